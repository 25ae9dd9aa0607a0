package io.neun

import android.content.Context
import org.torvodor.firebaseanalytics.UserProperty

/**
 * Sets a user property of the event log, such as "advertisement" with the reason ads were
 * removed. It is set through the older generation's [UserProperty].
 */
class UserPropertyTracker {

    fun setProperty(context: Context, name: String, value: String) {
        UserProperty.set(context, name, value)
    }
}
