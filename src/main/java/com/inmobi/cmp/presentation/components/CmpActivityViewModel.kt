/*
 * Exposes the repository's choice style sheet to the activity through one suspend call.
 */
package com.inmobi.cmp.presentation.components

import androidx.lifecycle.ViewModel
import com.inmobi.cmp.data.model.ChoiceStyleSheet
import com.inmobi.cmp.data.repository.ChoiceStyleSheetRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CmpActivityViewModel(
    private val choiceStyleSheetRepository: ChoiceStyleSheetRepository
) : ViewModel() {

    /**
     * Runs the repository lookup on Dispatchers.Default, so a caller on the main thread suspends
     * instead of blocking.
     */
    suspend fun loadChoiceStyleSheet(): ChoiceStyleSheet = withContext(Dispatchers.Default) {
        choiceStyleSheetRepository.getStyleSheet()
    }
}
