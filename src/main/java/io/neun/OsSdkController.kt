package io.neun

import android.content.Context
import com.raltatia.sdk.data.task.TaskServiceInternal

/** The app's call into the measurement SDK after the app was upgraded. */
object OsSdkController {

    /**
     * Pokes the SDK, which initialises again with the client key it stored at its first start
     * (the same clientKey) when it finds the app upgraded.
     */
    @JvmStatic
    fun loadApiKeys(context: Context, clientKey: String) {
        TaskServiceInternal.upgradeSdk(context)
    }
}
