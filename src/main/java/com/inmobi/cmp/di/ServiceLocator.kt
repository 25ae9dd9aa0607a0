package com.inmobi.cmp.di

import android.app.Application
import com.inmobi.cmp.core.model.TCModel
import com.inmobi.cmp.core.model.portalconfig.PortalConfig
import com.inmobi.cmp.core.model.tracking.Tracking
import com.inmobi.cmp.data.model.ChoiceFonts
import com.inmobi.cmp.data.model.ChoiceStyleSheet
import com.inmobi.cmp.data.storage.SharedStorage

/** The CMP's shared objects; init must run before the first use. */
object ServiceLocator {

    lateinit var application: Application
        private set

    fun init(application: Application) {
        this.application = application
    }

    val storage: SharedStorage by lazy { SharedStorage(application) }
    val trackingModule: Tracking by lazy { Tracking(storage) }
    val tcModel = TCModel()
    var portalConfig = PortalConfig()

    /** The publisher's fonts and colours; null keeps the layouts' own. */
    var choiceFonts: ChoiceFonts? = null
    var choiceStyleSheet: ChoiceStyleSheet? = null
}
