/*
 * Converts playback statistics to and from JSONObject. Serializing takes the stats object's own
 * JSON string and parses it. Deserializing reads the shared header fields, then builds either a
 * progress event or a final result, depending on is_progress_result. Any failure, including
 * checked JSON exceptions, is rethrown unchanged rather than wrapped.
 */
package io.neun;

import org.json.JSONObject;

public final class StatsJsonConverter extends JsonConverter {
    @Override
    public final Object serialize(final Object obj) {
        try {
            // A non-PlaybackStats argument fails with ClassCastException, which is rethrown as is.
            final PlaybackStats stats = (PlaybackStats)obj;
            return new JSONObject(stats.toJson());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    public final Object deserialize(final Object obj) {
        try {
            final JSONObject json = (JSONObject)obj;
            final CommonFields common = this.readCommon(json);
            // A missing is_progress_result throws JSONException, so both record shapes must carry
            // it.
            final boolean boolean1 = json.getBoolean("is_progress_result");
            // Keys read with get* throw JSONException when they are absent. The EXOPLAYER_ keys
            // and KEY_IGNORE_SCREEN_RESOLUTION use opt* instead, which returns an empty string or
            // false, so records without them still parse. Beyond the common fields, the progress
            // shape reads only position and duration.
            return boolean1 ? new PlaybackStats.ProgressEvent(common.recordedAt, common.sentAt, common.sessionKey, common.deviceKey, common.appKey, common.sessionLength, json.getLong("video_current_position"), json.getLong("KEY_RESOURCE_DURATION")) : new PlaybackStats.FinalResult(common.recordedAt, common.sentAt, common.sessionKey, common.deviceKey, common.appKey, common.sessionLength, json.getLong("KEY_INITIALISATION_TIME"), json.getLong("KEY_TIME_TO_FIRST_FRAME"), json.getLong("KEY_BUFFERING_TIME"), json.getLong("KEY_BUFFERING_COUNTER"), json.getLong("KEY_SEEKING_TIME"), json.getLong("KEY_SEEKING_COUNTER"), json.getString("KEY_EVENTS"), json.getString("KEY_TRAFFIC"), json.getString("KEY_PLATFORM_TESTED"), json.getString("KEY_INTERFACE_USED"), json.getString("KEY_RESOURCE_USED"), json.getLong("KEY_RESOURCE_DURATION"), json.getBoolean("KEY_NETWORK_CHANGED"), json.getString("KEY_REQUESTED_QUALITY"), json.getBoolean("KEY_QUALITY_CHANGED"), json.getString("KEY_HOST"), json.getString("KEY_IP"), json.getLong("KEY_TEST_DURATION"), json.getLong("KEY_BITRATE"), json.getString("KEY_MIME"), json.getInt("KEY_VIDEO_WIDTH"), json.getInt("KEY_VIDEO_HEIGHT"), json.getString("KEY_CODEC"), json.getInt("KEY_PROFILE"), json.getInt("KEY_LEVEL"), json.getDouble("KEY_INITIAL_BUFFER_TIME"), json.getDouble("KEY_STALLING_RATIO"), json.getDouble("KEY_VIDEO_PLAY_DURATION"), json.getInt("KEY_VIDEO_RESOLUTION"), json.getInt("KEY_VIDEO_CODE"), json.getInt("KEY_VIDEO_CODE_PROFILE"), json.getString("KEY_BUFFERING_UPDATES"), json.getInt("KEY_TIMEOUT_REASON"), json.getLong("KEY_REQUESTED_VIDEO_LENGTH"), json.getString("KEY_SCREEN_INFO"), json.optString("EXOPLAYER_VERSION"), json.optBoolean("EXOPLAYER_DASH_AVAILABLE"), json.optString("EXOPLAYER_DASH_INFERRED_VERSION"), json.optBoolean("EXOPLAYER_HLS_AVAILABLE"), json.optString("EXOPLAYER_HLS_INFERRED_VERSION"), json.optBoolean("KEY_IGNORE_SCREEN_RESOLUTION"));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked JSON exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to the type variable is unchecked and erased, so the original throwable escapes
        // unchanged. The RuntimeException return type only lets callers write throw and is never
        // actually returned.
        throw (T) thrown;
    }
}
