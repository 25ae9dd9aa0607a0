package org.torvodor.sdks;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zalrobex.weplansdk.WeplanSdkKt;

import com.raltatia.sdk.domain.RaltatiaSdk;
import io.vallelin.consent.network.models.data.RecommendedUiJurisdiction;
import io.vallelin.consent.network.models.enums.ConsentType;
import io.vallelin.consent.network.models.specs.UiMetadataContract;
import io.vallelin.locs.initialize.AndroidValleLin;

import java.util.ArrayList;
import java.util.List;

import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedanalytics.lu.ClientInterface;

/**
 * Starts the embedded SDKs and passes consent and the advertising id on to them. Each SDK starts
 * only while its GeneralSettings flag is on (the network-statistics SDK also needs its Settings
 * switch); the SDK's own start goes into its place below.
 */
public class ExternalSDKs {

    /**
     * Called at application start (consentToPersonalization false: not asked yet) and again once
     * permissions or consent are granted (true).
     */
    public void initializeAllSDKs(Context context, boolean consentToPersonalization) {
        if (weplanActive(context)) {
            // com/zalrobex network statistics SDK
            WeplanSdkKt.enableWeplanSdk(context, metaData(context, "weplan_client_id"), metaData(context, "weplan_client_secret"));
        }
        if (GeneralSettings.externalSDKRaltaTia(context)) {
            // com/raltatia measurement SDK: it collects only with consent to personalization, and
            // keeps collecting until consent is withdrawn (setGDPRConsent).
            RaltatiaSdk.initialise(context, new RaltaTiaAppUpgradeReceiver().getClientKey());
            if (consentToPersonalization) {
                RaltatiaSdk.startDataCollection(context);
            }
        }
        if (GeneralSettings.externalSDKXMode(context)) {
            // io/vallelin location and consent SDK
            AndroidValleLin.initialize(context);
        }
        if (GeneralSettings.externalSDKMeasurementSys(context)) {
            // org/torvodor/speedanalytics analytics and location-collection SDK
            ClientInterface.setup(context.getApplicationContext(), metaData(context, "lcs_client_id"), metaData(context, "lcs_secret_key"));
        }
    }

    /** SDKs that need the main activity. */
    public void initializeActivityOnlySDKs(Activity activity) {
    }

    public void activityOnDestroy(Activity activity) {
    }

    /** Passes the consent decision on and starts the SDKs again with it. */
    public void setGDPRConsent(Activity activity, boolean consentToPersonalization, boolean analyticsConsent, boolean adConsent) {
        // The measurement SDK starts its collection here, or stops it where consent is withdrawn.
        initializeAllSDKs(activity, consentToPersonalization);
        if (!consentToPersonalization && GeneralSettings.externalSDKRaltaTia(activity)) {
            RaltatiaSdk.stopDataCollection(activity);
        }
        if (GeneralSettings.externalSDKXMode(activity)) {
            // The location SDK's consent service takes the decision for the consent elements that
            // its back end recommends where the device is.
            final Context context = activity.getApplicationContext();
            final ConsentType consentType = consentToPersonalization ? ConsentType.CONSENTED : ConsentType.NON_CONSENT;
            AndroidValleLin.getRecommendedUiInfo(context, info -> {
                if (info.getRecommendedUiJurisdictionList() != null) {
                    List<UiMetadataContract> shown = new ArrayList<>();
                    for (RecommendedUiJurisdiction jurisdiction : info.getRecommendedUiJurisdictionList()) {
                        shown.addAll(jurisdiction.getUiMetadataList());
                    }
                    AndroidValleLin.submitConsent(context, shown, consentType, result -> { });
                }
            });
        }
        if (GeneralSettings.externalSDKMeasurementSys(activity)) {
            // The analytics SDK collects locations only with consent.
            if (consentToPersonalization) {
                ClientInterface.enableLocationCollection();
            } else {
                ClientInterface.disableLocationCollection();
            }
        }
    }

    /**
     * The network-statistics SDK runs while its settings switch ("weplan" "active") and the
     * general settings both allow it.
     */
    public static boolean weplanActive(Context context) {
        return context.getSharedPreferences("weplan", Context.MODE_PRIVATE).getBoolean("active", false) && GeneralSettings.externalSDKWeplan(context);
    }

    /** Passes a newly read advertising id to the SDKs that use it. */
    public static void setAdvertisingID(Context context, String advertisingID) {
    }

    /** An SDK's client key from the manifest's meta-data; empty where none is given. */
    public static String metaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.getString(name) != null ? metaData.getString(name) : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
