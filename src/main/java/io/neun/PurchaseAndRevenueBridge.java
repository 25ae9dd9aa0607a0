/*
 * Contract for logging and tracking events, reporting ad revenue and validating in-app purchases,
 * plus getBufferedEvents, which returns a raw ArrayList. Those four operations take a Kotlin
 * Continuation and return Object, the shape Kotlin gives suspend functions, so Kotlin callers can
 * call them from coroutines. ServiceCallback is a separate listener for readiness and for each
 * connected Service.
 */
package io.neun;

import com.appodeal.ads.inapp.InAppPurchase;
import com.appodeal.ads.inapp.InAppPurchaseValidateCallback;
import com.appodeal.ads.modules.common.internal.service.Service;
import com.appodeal.ads.revenue.RevenueInfo;

import java.util.ArrayList;
import java.util.Map;

import kotlin.coroutines.Continuation;

public interface PurchaseAndRevenueBridge {
    ArrayList getBufferedEvents();

    Object logEvent(String str, Map<String, ? extends Object> map, Continuation<? super u28> continuation);

    Object reportRevenue(RevenueInfo revenueInfo, Continuation<? super u28> continuation);

    Object trackEvent(String str, String str2, Map<String, ? extends Object> map, Continuation<? super u28> continuation);

    /**
     * Takes both the InAppPurchaseValidateCallback and a PurchaseValidation.ValidationListener for
     * the same purchase, besides the Continuation.
     */
    Object validatePurchase(InAppPurchase inAppPurchase, InAppPurchaseValidateCallback inAppPurchaseValidateCallback, PurchaseValidation.ValidationListener validationListener, Continuation continuation);

    interface ServiceCallback {
        void onReady();

        /**
         * Unlike onReady, it returns a u28 value to the caller.
         */
        u28 onServiceConnected(Service service);
    }

}
