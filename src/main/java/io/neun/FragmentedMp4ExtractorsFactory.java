/*
 * Provides a shared ExtractorsFactory whose plain createExtractors returns the extractors from
 * FragmentedMp4Extractor.a(), while the Uri-and-map overload passes this factory, the Uri and the
 * map to ExtractorFactoryHelper.
 */
package io.neun;

import android.net.Uri;

import io.bidmachine.media3.extractor.Extractor;
import io.bidmachine.media3.extractor.ExtractorsFactory;
import io.bidmachine.media3.extractor.mp4.FragmentedMp4Extractor;

import java.util.Map;

public final class FragmentedMp4ExtractorsFactory implements ExtractorsFactory {
    /**
     * The class has no fields, so one instance serves every caller.
     */
    public static final FragmentedMp4ExtractorsFactory INSTANCE = new FragmentedMp4ExtractorsFactory();

    @Override
    public final Extractor[] createExtractors() {
        return FragmentedMp4Extractor.a();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorFactoryHelper.createExtractors(this, uri, map);
    }
}
