package org.torvodor.sdks;

import android.app.Activity;
import android.content.Context;

import com.raltatia.sdk.domain.RaltatiaSdk;
import io.vallelin.locs.initialize.AndroidValleLin;

import org.torvodor.settings.GeneralSettings;

/**
 * Starts the embedded SDKs and passes consent and the advertising id on to them. Each SDK starts
 * only while its GeneralSettings flag is on; the SDK's own start goes into its place below.
 */
public class ExternalSDKs {

    /**
     * Called at application start (consentToPersonalization false) and again once permissions or
     * consent are granted (true).
     */
    public void initializeAllSDKs(Context context, boolean consentToPersonalization) {
        if (GeneralSettings.externalSDKWeplan(context)) {
            // com/zalrobex network statistics SDK
        }
        if (GeneralSettings.externalSDKRaltaTia(context)) {
            // com/raltatia measurement SDK: it collects only with consent to personalization.
            RaltatiaSdk.initialise(context, new RaltaTiaAppUpgradeReceiver().getClientKey());
            if (consentToPersonalization) {
                RaltatiaSdk.startDataCollection(context);
            } else {
                RaltatiaSdk.stopDataCollection(context);
            }
        }
        if (GeneralSettings.externalSDKXMode(context)) {
            // io/vallelin location and consent SDK
            AndroidValleLin.initialize(context);
        }
    }

    /** SDKs that need the main activity. */
    public void initializeActivityOnlySDKs(Activity activity) {
    }

    public void activityOnDestroy(Activity activity) {
    }

    /** Passes the consent decision on and starts the SDKs again with it. */
    public void setGDPRConsent(Activity activity, boolean consentToPersonalization, boolean analyticsConsent, boolean adConsent) {
        initializeAllSDKs(activity, consentToPersonalization);
    }

    /** Passes a newly read advertising id to the SDKs that use it. */
    public static void setAdvertisingID(Context context, String advertisingID) {
    }
}
