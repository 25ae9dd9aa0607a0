package io.vallelin.locs.initialize

import android.util.Log

/**
 * Writes metadata feedback messages as warnings under the AndroidValleLin tag.
 */
private object MetaDataFeedbackLogger : (String) -> Unit {
    override fun invoke(it: String) {
        Log.w("AndroidValleLin", it)
    }
}

internal fun metaDataFeedbackLogAction(): (String) -> Unit = MetaDataFeedbackLogger
