/*
 * No-argument action that asks the native ad to process a click, handing it a ClickTrackListener
 * tied to the callback; NativeAdCallback passes one into each NativeAdWrapper it builds.
 */
package io.neun;

import com.appodeal.ads.unified.UnifiedNativeAd;

import kotlin.jvm.functions.Function0;

public final class ProcessClickAction extends LambdaBase implements Function0 {

    public final UnifiedNativeAd ad;
    public final NativeAdCallback callback;

    public ProcessClickAction(UnifiedNativeAd ad, NativeAdCallback callback) {
        super(0);
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        ad.processClick(new ClickTrackListener(callback));
        return UnitValue.INSTANCE;
    }
}
