/*
 * Static ExoPlayer extractor helpers: delegate to a factory, or return a fresh zero-length array.
 */
package io.neun;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.Map;

public final class ExtractorFactories {

    // Touches ExtractorsFactory.EMPTY when this class is initialized.
    static {
        ExtractorsFactory factory = ExtractorsFactory.EMPTY;
    }

    /**
     * The uri and map arguments are ignored; only the no-argument createExtractors is called.
     */
    public static Extractor[] createExtractors(ExtractorsFactory factory, Uri uri, Map map) {
        return factory.createExtractors();
    }

    public static Extractor[] emptyExtractors() {
        return new Extractor[] {};
    }
}
