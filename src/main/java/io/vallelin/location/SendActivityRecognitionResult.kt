package io.vallelin.location

import android.content.Intent

import com.google.android.gms.location.ActivityRecognitionResult

/**
 * Extracts the activity recognition result carried by [intent], if any,
 * and sends it to this channel.
 */
internal suspend fun BaseActivityRecognitionChannel
        .sendActivityRecognitionResult(intent: Intent) {

    // extractResult yields null for intents without a result; those are dropped and nothing is
    // sent.
    ActivityRecognitionResult.extractResult(intent)
            ?.let { sendElementSafely(*arrayOf(it)) }
}
