/*
 * AdUnit extension that receives error messages, load results, a rating value and a show
 * notification.
 */
package io.neun;

import com.appodeal.ads.AdUnit;

public interface AdUnitCallbacks extends AdUnit {
    void onError(String message);

    void onLoad(AdLoadResult result);

    void onRating(double value);

    void onShow();
}
