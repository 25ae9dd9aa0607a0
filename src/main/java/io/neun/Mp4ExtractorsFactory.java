/*
 * Shared ExoPlayer extractors factory for MP4: the no-argument method returns the extractor array
 * obtained from Mp4Extractor, and the URI-and-headers overload hands this factory, the URI and the
 * headers to ExtractorFactories.
 */
package io.neun;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;

import java.util.Map;

public final class Mp4ExtractorsFactory implements ExtractorsFactory {

    public static final Mp4ExtractorsFactory INSTANCE = new Mp4ExtractorsFactory();

    @Override
    public final Extractor[] createExtractors() {
        return Mp4Extractor.b();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        return ExtractorFactories.createExtractors(this, uri, responseHeaders);
    }

}
