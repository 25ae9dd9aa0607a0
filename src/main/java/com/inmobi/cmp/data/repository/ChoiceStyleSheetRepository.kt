package com.inmobi.cmp.data.repository

import com.inmobi.cmp.data.model.ChoiceStyleSheet
import com.inmobi.cmp.di.ServiceLocator

/** The publisher's colours for the consent screens; an empty sheet keeps the layouts' own. */
class ChoiceStyleSheetRepository {
    fun getStyleSheet(): ChoiceStyleSheet = ServiceLocator.choiceStyleSheet ?: ChoiceStyleSheet()
}
