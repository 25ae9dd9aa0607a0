/*
 * Holds the measurements of one video playback. Unset numbers default to -1 (endTime to 0) and
 * unset strings to empty. The play duration is derived from these fields.
 */
package io.neun;

import androidx.annotation.Nullable;

public final class VideoMeasurementInfo {
    public String title;
    public String errorMessage;
    public long startTimestamp = -1L;
    public long pausedDuration = -1L;
    public long bufferDuration = -1L;
    public long firstFrameTime = -1L;
    public long stallDuration = -1L;
    public long loadTime = -1L;
    public String videoId = "";
    public String videoUrl = "";
    public String videoTitle = "";
    public String videoHost = "";
    public long contentLength = -1L;
    public boolean isMuted = false;
    public String sessionId = "";
    public String adId = "";
    public long endTime = 0L;
    public long positionMs = -1L;
    public String playerName = "";
    public int width = -1;
    public int height = -1;
    public String codec = "";
    public int bitrate = -1;
    public int frameRate = -1;
    public long totalBytes = -1L;
    public boolean isFullscreen = false;
    public boolean isCompleted = false;
    @Nullable
    public ErrorInfo error = null;
    public String sourceKind = VideoPlatform.UNKNOWN.getValue();
    public int retryCount = 0;
    public String qualityLabel = "HD_720";

    public final long calculateVideoPlayDuration() {
        // Worked example: end 10000, start 1000, buffer 500, stall 300 and paused 200 give 8000.
        // Each duration still at -1 adds 1 to the result instead of 0.
        long j = (((this.endTime - this.bufferDuration) - this.stallDuration) - this.startTimestamp) - this.pausedDuration;
        Logger3.log("VideoMeasurementInfo", "calculateVideoPlayDuration(): " + j);
        return j;
    }
}
