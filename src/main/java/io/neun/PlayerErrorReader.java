/*
 * Returns the player's current playback error, or null while it has none.
 */
package io.neun;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;

public final class PlayerErrorReader {
    @Nullable
    public static PlaybackException getPlayerError(ExoPlayer player) {
        return player.getPlayerError();
    }
}
