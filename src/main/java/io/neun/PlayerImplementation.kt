/*
 * Pairs each player variant with the fully qualified name of its ExoPlayer class.
 */
package io.neun

enum class PlayerImplementation(val className: String) {
    EXOPLAYER("com.google.android.exoplayer2.ExoPlayer"),
    EXOPLAYER_DASH("com.google.android.exoplayer2.source.dash.DashMediaSource"),
    EXOPLAYER_HLS("com.google.android.exoplayer2.source.hls.HlsMediaSource")
}
