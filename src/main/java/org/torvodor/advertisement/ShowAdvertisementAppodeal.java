/*
 * Drives Appodeal ads through one shared instance. initialize sets up the SDK once ads are active
 * and consent allows, places a banner at the bottom of the ad container and registers a local
 * broadcast receiver that shows interstitials on request. Interstitial requests are throttled to
 * one per ten seconds and are dropped within three seconds of a speed test start. Closing an
 * interstitial may open the remove-ads funnel. Lifecycle methods re-show or hide the banner, and a
 * loaded native ad can be appended to a result list.
 */
package org.torvodor.advertisement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerView;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.native_ad.views.NativeAdViewContentStream;

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.gdpr.GDPRSettings;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtestfragment.SpeedtestResultViews;

import java.util.List;

public class ShowAdvertisementAppodeal
{
    /**
     * Created eagerly, so every caller of getInstance shares the same flags, timestamps and
     * current activity.
     */
    private static final ShowAdvertisementAppodeal ourInstance = new ShowAdvertisementAppodeal();

    final GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();

    private boolean initialized = false;
    /**
     * The last activity passed to initialize, stored even when setup is skipped; the receiver, the
     * interstitial callbacks and showInterstitial all act on it.
     */
    Activity currentActivity;

    /**
     * Time in milliseconds of the last accepted interstitial request; with minimalShowGap it
     * enforces the ten second throttle.
     */
    long lastShowCall = 0L;
    long minimalShowGap = 10000L;
    long lastShowCallActual = 0L;

    /**
     * Handles "showInterstitialAds" broadcasts; the "Show" extra must be a Boolean, and only true
     * triggers a show. With lastShowCall at 1000, a request at 11000 is rejected because 11000 <
     * 11000 is false, while one at 11001 passes.
     */
    private BroadcastReceiver showInterstitialAdsReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (currentActivity != null && ! currentActivity.isFinishing())
            {
                if (intent.getSerializableExtra("Show") != null && (boolean)intent.getSerializableExtra("Show"))
                {
                    if (lastShowCall + minimalShowGap < System.currentTimeMillis())
                    {
                        // The timestamp is taken before showInterstitial, so a request later
                        // dropped by the speed test check still starts a new ten second gap.
                        lastShowCall = System.currentTimeMillis();
                        showInterstitial();
                    }
                }
            }
        }
    };
    private ShowAdvertisementAppodeal()
    {
    }

    public static ShowAdvertisementAppodeal getInstance()
    {
        return ourInstance;
    }

    public void initialize(final Activity activity)
    {
        // Assigned before the guard, so even a call that does no setup changes the activity used
        // by later broadcasts.
        currentActivity = activity;

        // Setup happens once, only for a live activity with ads active, and only when consent is
        // recorded or the device runs an API level below 23.
        if (activity != null && ! activity.isFinishing() && generalAdvertisementInfos.advertisementActive(activity) && ! initialized && (GDPRSettings.isConsentSet(activity) || Build.VERSION.SDK_INT < 23))
        {
            LocalBroadcastManager.getInstance(activity).registerReceiver(showInterstitialAdsReceiver, new IntentFilter("showInterstitialAds"));

            // The stored GDPR consent is passed to the SDK along with the banner, interstitial and
            // native ad types.
            Appodeal.initialize(activity,activity.getResources().getString(R.string.appodealAPIKey), Appodeal.BANNER | Appodeal.INTERSTITIAL | Appodeal.NATIVE,GDPRSettings.hasGDPRConsent(activity));
            Appodeal.setRequiredNativeMediaAssetType(Native.MediaAssetType.ALL);
            Appodeal.setNativeAdType(Native.NativeAdType.Auto);
            Appodeal.cache(activity, Appodeal.BANNER | Appodeal.INTERSTITIAL | Appodeal.NATIVE);
            BannerView bannerView = Appodeal.getBannerView(activity);

            // The activity must contain a FrameLayout with this id; if it is absent, findViewById
            // returns null and addView fails.
            FrameLayout layout = (FrameLayout) activity.findViewById(R.id.fragment_container_ads);

            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,  FrameLayout.LayoutParams.WRAP_CONTENT);
            bannerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            layout.addView(bannerView, bannerParams);

            Appodeal.show(activity, Appodeal.BANNER_VIEW);
            AnalyticsEvent.log(activity,AnalyticsEventNames.ads_banner_appodeal,null);

            // Of these callbacks, only closing an interstitial has an effect, and then only while
            // the current activity is alive.
            Appodeal.setInterstitialCallbacks(new InterstitialCallbacks()
            {
                @Override
                public void onInterstitialLoaded(boolean b)
                {
                    // Called when interstitial was loaded and is ready to be shown.
                }

                @Override
                public void onInterstitialFailedToLoad()
                {
                    // Called when interstitial failed to load.
                }

                @Override
                public void onInterstitialShown()
                {
                    // Called when interstitial was shown.
                }

                @Override
                public void onInterstitialClosed()
                {
                    // Called when interstitial was closed.
                    if (currentActivity != null && ! currentActivity.isFinishing())
                        popupDialogs(currentActivity);
                }

                @Override
                public void onInterstitialClicked()
                {
                    // Called when interstitial is clicked.
                }

                @Override
                public void onInterstitialExpired()
                {
                    // Called when interstitial was expired.
                }

                @Override
                public void onInterstitialShowFailed()
                {
                    // Called when interstitial failed to show.
                }
            });

            // Set only at the end of a successful setup, so a rejected call leaves the next
            // initialize free to try again.
            initialized = true;
        }
    }

    public void forwardGDPRAccepted(Context context)
    {
    }

    public void forwardGDPRDeclined(Context context)
    {
    }

    /**
     * Lets a later event retry a setup that the guard in initialize skipped earlier.
     */
    public void changeLocationPermissions(Activity activity)
    {
        if (! initialized)
            initialize(activity);
    }

    /**
     * Shows the banner again on resume when ads are still active and setup has run; otherwise
     * hides it.
     */
    public void resumeActivity(Activity activity)
    {
        if (generalAdvertisementInfos.advertisementActive(activity))
        {
            if (initialized)
                Appodeal.show(activity, Appodeal.BANNER);
        }
        else
            deactivateAds(activity);
    }

    public void pauseActivity(Activity activity)
    {
        if (! generalAdvertisementInfos.advertisementActive(activity))
            deactivateAds(activity);
    }

    public void deactivateAds(Activity activity)
    {
        Appodeal.hide(activity, Appodeal.BANNER);
    }

    /**
     * Shows an interstitial unless a speed test began within the last three seconds. When setup
     * never ran, it logs an analytics event in place of the ad.
     */
    private void showInterstitial()
    {
        if (! isMyServiceRunning())
        {
            if (initialized)
            {
                Appodeal.show(currentActivity, Appodeal.INTERSTITIAL);
                if (currentActivity != null && ! currentActivity.isFinishing())
                    AnalyticsEvent.log(currentActivity, AnalyticsEventNames.ads_interstitial_appodeal, null);
            }
            else if (currentActivity != null && ! currentActivity.isFinishing())
                AnalyticsEvent.log(currentActivity, AnalyticsEventNames.appodeal_not_initialized, null);
        }
    }

    // True while a speed test was started within the last 3 seconds.
    private boolean isMyServiceRunning()
    {
        // With a test started at 5000, interstitials stay suppressed up to and including 8000.
        return (lastStartedSpeedTest + 3000L >= System.currentTimeMillis());
    }

    long lastStartedSpeedTest = 0L;

    public void speedTestStarted()
    {
        lastStartedSpeedTest = System.currentTimeMillis();
    }

    /**
     * Starts the remove-ads funnel when ads are active, the popup is enabled, it has not been
     * shown yet, and the number of successful tests has reached the configured threshold.
     */
    private void popupDialogs(final Activity activity)
    {
        int testCount = AnalyticsEvent.numberOfSuccessfulTests(activity);
        if (generalAdvertisementInfos.advertisementActive(activity) && GeneralSettings.removeAdsPopup(activity))
        {
            if (! generalAdvertisementInfos.getRateToRemoveAdsPopupShown(activity) && testCount >= GeneralSettings.removeAdsPopupAfterTests(activity))
            {
                new AdsRemoveFunnelEntry().startFunnel(activity,false);
            }
        }
    }

    /**
     * Does nothing when no native ad is loaded. Otherwise it adds a spacer and then the ad view,
     * with its call-to-action in the app's blue, to the end of the given layout.
     */
    public void addNativeAdsToView(Activity activity, LinearLayout linearLayout)
    {
        NativeAd nativeAd = getNativeAd();
        if (nativeAd != null)
        {
            SpeedtestResultViews speedtestResultViews = new SpeedtestResultViews();
            speedtestResultViews.addSpacer(activity,linearLayout);
            NativeAdViewContentStream nativeAdView =
                    new NativeAdViewContentStream(activity, nativeAd);
            nativeAdView.setCallToActionColor(activity.getResources().getColor(R.color.torvoDorBlue));
            linearLayout.addView(nativeAdView);
        }
    }

    private NativeAd getNativeAd()
    {
        // Asks the SDK for a single ad only after isLoaded reports native ads ready, and returns
        // the first element of that list.
        if (Appodeal.isLoaded(Appodeal.NATIVE))
        {
            List<NativeAd> nativeAds = Appodeal.getNativeAds(1);
            return nativeAds.get(0);
        }
        else
            return null;
    }
}
