/*
 * Supplies MP3 extractors to the media library through one shared instance. The no-argument form
 * returns the array from Mp3Extractor.a().
 */
package io.neun;

import android.net.Uri;

import io.bidmachine.media3.extractor.Extractor;
import io.bidmachine.media3.extractor.ExtractorsFactory;
import io.bidmachine.media3.extractor.mp3.Mp3Extractor;

import java.util.Map;

public final class Mp3ExtractorsFactory2 implements ExtractorsFactory {
    public static final Mp3ExtractorsFactory2 instance = new Mp3ExtractorsFactory2();

    @Override // io.bidmachine.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors() {
        return Mp3Extractor.a();
    }

    @Override // io.bidmachine.media3.extractor.ExtractorsFactory
    public Extractor[] createExtractors(Uri uri, Map map) {
        // Hands this factory itself to ExtractorFactoryHelper, together with the URI and map,
        // unchanged.
        return ExtractorFactoryHelper.createExtractors(this, uri, map);
    }
}
