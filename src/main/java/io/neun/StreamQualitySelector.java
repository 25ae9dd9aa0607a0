/*
 * Picks a video quality level once in the constructor, and for specific labels an audio level as
 * well, then turns a source URL into a playable resource. buildSource asks the parser for a map
 * from level ids to URLs and looks up the chosen levels in it. A DualResource needs valid video
 * and audio URLs. A VideoResource needs only a valid video URL, when no audio level was chosen.
 * Every other case, including an empty source, yields an EmptyResource.
 */
package io.neun;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * Picks a stream quality from a quality label and stream type, and resolves sources for it.
 */
public class StreamQualitySelector extends ResourceGetter {
    public final SourceMapProvider urlParser;
    public QualityLevel videoQuality;
    public QualityLevel audioQuality;

    public StreamQualitySelector(@NonNull NetworkConfig settings, @NonNull ResourceFactory provider, @NonNull String quality, StreamSpec streamSpec, SourceMapProvider parser, @NonNull RetryPolicy retryPolicy) {
        super(settings, provider, retryPolicy);
        urlParser = parser;
        // An empty or null quality keeps HD720 audio-video and leaves audioQuality null.
        if (TextUtils.isEmpty(quality)) {
            videoQuality = QualityLevel.HD720_AUDIOVIDEO_MP4;
            return;
        }
        // HLS and LIVE are tested before DASH and ADAPTIVE, so an HLS spec with an ADAPTIVE label
        // still gets LIVE.
        if (isHls(streamSpec) || isLive(quality)) {
            videoQuality = QualityLevel.LIVE;
        } else if (isDash(streamSpec) || isAdaptive(quality)) {
            videoQuality = QualityLevel.ADAPTIVE;
        } else {
            // For HD_1080, the default step first gives HD720 audio-video; the label lookup then
            // replaces it with HD1080 video and sets AUDIO_MP4. SD and HD stop after the default
            // step.
            selectDefaultQuality(quality);
            if (!isDefaultLabel(quality)) {
                selectQualityFromLabel(quality);
            }
        }

    }

    @Override
    public VideoResource resolveSource (@NonNull String source) {
        if (TextUtils.isEmpty(source)) {
            return new EmptyResource();
        }
        return buildSource(source);
    }

    public final void selectDefaultQuality(@NonNull String quality) {
        switch (quality) {
            case "SD":
                videoQuality = QualityLevel.SD360_AUDIOVIDEO_MP4;
                break;
            default:
                videoQuality = QualityLevel.HD720_AUDIOVIDEO_MP4;
                break;
        }
    }

    public final void selectQualityFromLabel(@NonNull String quality) {
        switch (quality) {
            case "SD_144":
                videoQuality = QualityLevel.SD144_VIDEO_MP4;
                break;
            case "SD_240":
                videoQuality = QualityLevel.SD240_VIDEO_MP4;
                break;
            case "SD_360":
                videoQuality = QualityLevel.SD360_VIDEO_MP4;
                break;
            case "SD_480":
                videoQuality = QualityLevel.SD480_VIDEO_MP4;
                break;
            case "HD_1080":
                videoQuality = QualityLevel.HD1080_VIDEO_MP4;
                break;
            case "HD_1440":
                videoQuality = QualityLevel.HD1440_VIDEO_MP4;
                break;
            case "HD_2160":
                videoQuality = QualityLevel.HD4K_VIDEO_WEBM;
                break;
            case "HD_4320":
                videoQuality = QualityLevel.HD8K_VIDEO_WEBM;
                break;
            case "HD_720":
            // Unrecognized labels also land here, giving HD720 video, and still get AUDIO_MP4
            // below.
            default:
                videoQuality = QualityLevel.HD720_VIDEO_MP4;
                break;
        }
        audioQuality = QualityLevel.AUDIO_MP4;
    }

    public final VideoResource buildSource(@NonNull String url) {
        HashMap<Integer, String> streams = urlParser.parse(url);

        String videoUrl = streams.get(videoQuality.getId());
        if (isValidUrl(videoUrl)) {
            // Once an audio level is set, a missing or invalid audio URL gives EmptyResource even
            // when the video URL is valid.
            if (audioQuality != null) {
                String audioUrl = streams.get(audioQuality.getId());
                if (isValidUrl(audioUrl))
                    return new DualResource(videoUrl, audioUrl);
            } else {
                return new VideoResource(videoUrl);
            }
        }
        return new EmptyResource();
    }

    public final boolean isDash(StreamSpec streamSpec) {
        return StreamSpec.DASH == streamSpec;
    }

    public final boolean isHls(StreamSpec streamSpec) {
        return StreamSpec.HLS == streamSpec;
    }

    public final boolean isAdaptive(String quality) {
        // contains is case-sensitive and matches anywhere in the label, so a label such as SD_LIVE
        // also counts.
        return quality.contains("ADAPTIVE");
    }

    public final boolean isLive(String quality) {
        return quality.contains("LIVE");
    }

    public final boolean isDefaultLabel(@NonNull String quality) {
        return quality.equals("SD") || quality.equals("HD");
    }
}
