/*
 * Runnable that first logs an AdViewRender analytics event built from the request, ad unit and
 * stats. It then hands all the captured objects to the static com.appodeal.ads.i.l call, with
 * false as the final argument. Every field is set once in the constructor and only read in run.
 */
package io.neun;

import android.app.Activity;

import com.appodeal.ads.analytics.AppodealAnalytics;
import com.appodeal.ads.analytics.models.AdImpressionEvent;
import com.appodeal.ads.analytics.models.GeneralAdImpressionParams;
import com.appodeal.ads.v;

public final class ImpressionRenderTask implements Runnable {

    public final com.appodeal.ads.i host;
    public final AdRequestInfo request;
    public final AdUnitInfo adUnit;
    public final AdStats stats;
    public final Activity activity;
    public final AdCallback firstCallback;
    public final AdCallback secondCallback;
    public final v listener;

    public ImpressionRenderTask(com.appodeal.ads.i host, AdRequestInfo request, AdUnitInfo adUnit, AdStats stats, Activity activity, AdCallback firstCallback, AdCallback secondCallback, v listener) {
        this.host = host;
        this.request = request;
        this.adUnit = adUnit;
        this.stats = stats;
        this.activity = activity;
        this.firstCallback = firstCallback;
        this.secondCallback = secondCallback;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // request is read through its AdUnitNode type for the ad type, network name and placement.
        // A null placement and a null ad unit name become empty strings, and stats.value is sent
        // in its String.valueOf form.
        AdUnitNode requestInfo = this.request;
        AdUnitInfo adUnit = this.adUnit;
        AdStats stats = this.stats;
        String adUnitName;
        AppodealAnalytics.INSTANCE.log(new AdImpressionEvent.AdViewRender(
                new GeneralAdImpressionParams(
                        requestInfo.getAdType(),
                        requestInfo.getNetworkName(),
                        requestInfo.placement != null ? requestInfo.placement : "",
                        String.valueOf(stats.value),
                        adUnit.getStatus(),
                        adUnit.getId(),
                        (adUnitName = adUnit.getAdUnitName()) != null ? adUnitName : "",
                        adUnit.getEcpm()
                )
        ));
        // This runs after the event is logged, so the render event always comes before this call.
        com.appodeal.ads.i.l(this.host, this.activity, this.request, this.adUnit, this.firstCallback, this.secondCallback, this.listener, false);
    }
}
