/*
 * Handles one ConsentInformation variant per call: b resets the UMP consent information for the
 * context, and a runs ConsentUpdateBlock through the background dispatcher. Any Throwable thrown
 * on either path is returned as Result.failure instead of propagating.
 */
package io.neun

import android.content.Context
import com.appodeal.consent.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

class ConsentInitializer {
    suspend fun initializeConsent(
        context: Context, information: ConsentInformation, parameters: ConsentParameters
    ): Result<Unit> {
        return try {
            when (information) {
                is ConsentInformation.b -> UserMessagingPlatform.getConsentInformation(context)
                    .reset()
                is ConsentInformation.a -> {
                    CoroutineLauncher.withContext(AppDispatchers.background(), ConsentUpdateBlock(parameters, context, null))
                }
            }
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
