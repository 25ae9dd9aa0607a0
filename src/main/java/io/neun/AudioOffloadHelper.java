/*
 * Static hooks for the pause, resume and sleep events of an ExoPlayer audio offload listener; each
 * takes the listener and a flag, and its body performs no action.
 */
package io.neun;

import io.bidmachine.media3.exoplayer.ExoPlayer;

public final class AudioOffloadHelper {
    public static void onOffloadPause(ExoPlayer.AudioOffloadListener audioOffloadListener, boolean z) {
    }

    public static void onOffloadResume(ExoPlayer.AudioOffloadListener audioOffloadListener, boolean z) {
    }

    public static void onOffloadSleep(ExoPlayer.AudioOffloadListener audioOffloadListener, boolean z) {
    }
}
