/*
 * Runs the app's startup and main-activity lifecycle work: SDK initialization, speed test API
 * connection, settings refresh, job scheduling, version bookkeeping and analytics user properties.
 * generalApplicationStartupItems handles Application start. generalMainActivityStartupItems
 * handles each main activity creation, and the static pause, resume and destroy hooks cover the
 * matching lifecycle callbacks. Static fields hold the action bar and the currently registered
 * "ChangeTab" receiver, so tab-change broadcasts act on the action bar passed by the latest
 * startup call. Version tracking lives in the Statistics preferences, where a stored VersionCode
 * of -1, meaning absent, marks a first run.
 */
package org.torvodor.support;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.torvodor.advertisement.AdsRemoveFunnelEntry;
import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.backgroundSpeedTest.GetBackgroundTestServerSettings;
import org.torvodor.backgroundSpeedTest.RepeatingSpeedTest;
import org.torvodor.backgroundSpeedTest.TorvoDorJobScheduler;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.UserProperty;
import org.torvodor.firebaseanalytics.UserPropertyNames;
import org.torvodor.gdpr.GDPRSettings;
import org.torvodor.general.SelectThemeDialog;
import org.torvodor.iap.IAPAdvertisement;
import org.torvodor.locationservices.LocationPermissions;
import org.torvodor.notifications.CreateAnalyticsEvent;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.settings.GetGeneralSettings;
import org.torvodor.speedtest.Identifier;
import org.torvodor.speedtest.NetworkInformation;

public class SpeedCheckStartup {

    /**
     * Shared across instances and read by changeTabsReceiver. It points at the action bar from the
     * most recent generalMainActivityStartupItems call, or is null if that call passed null, in
     * which case broadcasts are ignored.
     */
    private static ActionBar actionBar = null;

    /** The tab receiver registered last and the activity that registered it. */
    private static BroadcastReceiver registeredTabsReceiver = null;
    private static Activity tabsReceiverActivity = null;

    /**
     * The process check keeps analytics setup and the speed test connection to the main process,
     * while SDK initialization runs in every process. The false flag to initializeAllSDKs sets
     * this call apart from the permission-result path, which passes true.
     */
    public void generalApplicationStartupItems(Application application) {
        if (new CheckProcess().isMainProcess(application)) {
            CreateAnalyticsEvent.INSTANCE.initialize(application);
        }

        InitializeExternalSDKs initializeExternalSDKs = new InitializeExternalSDKs();
        initializeExternalSDKs.initializeAllSDKs(application, false);
        initializeExternalSDKs.applicationOnCreate(application);

        if (new CheckProcess().isMainProcess(application)) {
            String appIdentifier = new Identifier().appIdentifier(application);
            if (appIdentifier != null) {
                // Only these three identifiers connect; any other identifier, or null, leaves the
                // speed test API unconnected here. Only "a-scp-1" passes true as the second
                // argument.
                if (appIdentifier.equalsIgnoreCase("a-sc-1")) {
                    new ConnectToSpeedTestApi().connectToSpeedTestAPI(application, false);
                } else if (appIdentifier.equalsIgnoreCase("a-ssc-1")) {
                    new ConnectToSpeedTestApi().connectToSpeedTestAPI(application, false);
                } else if (appIdentifier.equalsIgnoreCase("a-scp-1")) {
                    new ConnectToSpeedTestApi().connectToSpeedTestAPI(application, true);
                }
            }
        }
        CrashlyticsHelper.CrashlyticsLog("startup - done");
    }

    /**
     * newStart gates the one-time work: settings refresh, job scheduling, preloading and the crash
     * flag reset. Everything else, including all user properties, runs on every call.
     * generalActionbar becomes the static target for tab broadcasts.
     */
    public void generalMainActivityStartupItems(final FragmentActivity activity, boolean newStart, ActionBar generalActionbar) {
        CrashlyticsHelper.CrashlyticsLog("startup - MainActivity");

        Survey.initSurveySDK(activity);

        UserProperty.setTests(activity, null);

        actionBar = generalActionbar;

        // The previous receiver is unregistered before registering again, so repeated calls such
        // as after activity recreation keep a single receiver tracked by this class. The activity
        // is remembered so onMainActivityOnDestroy can tell whether it owns the registration.
        if (registeredTabsReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(registeredTabsReceiver);
        }
        registeredTabsReceiver = changeTabsReceiver;
        tabsReceiverActivity = activity;
        LocalBroadcastManager.getInstance(activity).registerReceiver(
                changeTabsReceiver,
                new IntentFilter("ChangeTab"));

        final CreateAnalyticsEvent analyticsEventHelper = CreateAnalyticsEvent.INSTANCE;
        final GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();

        activity.getSharedPreferences("Screenshot", Context.MODE_PRIVATE).edit().putInt("Settings", 0).apply();

        // The helper's context is switched to the activity before initialize. It was first
        // initialized with the Application in generalApplicationStartupItems.
        analyticsEventHelper.context = activity;
        analyticsEventHelper.initialize(activity);

        // Runs on every call but writes only when the stored VersionCode differs from the
        // installed one, so in effect once per install or update.
        checkNewVersionAndSetSettings(activity);

        // Checked here against the settings already stored, and again in onDone once fresh
        // settings arrive, so a maintenance state can appear both before and after the refresh.
        MaintenanceDialog.checkAndStartDialog(activity);

        if (newStart) {
            activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putLong("lastOpenedInMills", System.currentTimeMillis()).apply(); //save current time as last opened

            // UI work in the callback is posted with runOnUiThread. A null maintenance value
            // counts as no maintenance, so the theme and ads popups still run.
            new GetGeneralSettings().checkIfUpdateNecessaryAndDo(activity, activity, null, new GetGeneralSettings.GetGeneralSettingsListener() {
                @Override
                public void onDone() {
                    Boolean maintenance = GeneralSettings.maintenance(activity);

                    if (activity != null && (maintenance == null || !maintenance)) { //only check this if no maintenance
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (GeneralSettings.themePopup(activity)) {
                                    new SelectThemeDialog().selectTheme(activity);
                                }
                                if (generalAdvertisementInfos.advertisementActive(activity)) {
                                    if (GeneralSettings.removeAdsPopupStartup(activity)) {
                                        int successfulTests = AnalyticsEvent.numberOfSuccessfulTests(activity);
                                        // A count of 0 or 1 successful tests shows the remove-ads
                                        // funnel; from 2 tests on it is skipped. The check is only
                                        // reached when ads are active and the
                                        // removeAdsPopupStartup setting is on.
                                        if (successfulTests <= 1) { //only on first open
                                            AdsRemoveFunnelEntry removeFunnelEntry = new AdsRemoveFunnelEntry();
                                            removeFunnelEntry.startFunnel(activity, false);
                                        }
                                    }

                                }
                            }
                        });
                    }

                    // With maintenance on, the dialog check is reposted on the UI thread; when it
                    // is off or null, any open maintenance dialog is stopped.
                    if (maintenance != null && maintenance) {
                        if (activity != null && maintenance != null && maintenance) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MaintenanceDialog.checkAndStartDialog(activity);
                                }
                            });
                        }
                    } else {
                        MaintenanceDialog.stopDialog();
                    }
                }
            });

            // Both schedulers run on a new start right after the settings request is started,
            // without waiting for its callback.
            new UpdateJobScheduler().scheduleUpdate(activity);

            new TorvoDorJobScheduler().scheduleBSTs(activity);
        }

        // Ad initialization runs on every call, not only on new starts, whenever ads are active.
        if (generalAdvertisementInfos.advertisementActive(activity)) {
            generalAdvertisementInfos.initialize(activity);
        }

        if (newStart) {
            Identifier identifier = new Identifier();

            new GetBackgroundTestServerSettings().checkIfUpdateNecessaryAndDo(activity, true);

            NetworkInformation networkInformation = new NetworkInformation(activity);
            // Server and IP preloading only starts when one of these three connection types is
            // reported.
            if (networkInformation.connectionIsWiFi() || networkInformation.connectionIsCellular() || networkInformation.connectionIsEthernet()) {
                new PreloadServerAndIP(activity).execute("");
            }

            new GetAdvertisingID().execute(activity);

            // Scheduled repeating tests are reactivated only for the "a-scp-1" identifier, the
            // same one that connects with true in generalApplicationStartupItems.
            if (identifier.appIdentifier(activity).equalsIgnoreCase("a-scp-1")) {
                new RepeatingSpeedTest().reactivateAllScheduledTests(activity);
            }

            new AppCrashed().setAppCrashed(activity, false);
        }

        // The user properties below are re-sent on every call, so they follow the current state
        // rather than only the first launch.
        if (activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getBoolean("Rated", false)) {
            UserProperty.set(activity, UserPropertyNames.rated, "rated");
        } else {
            UserProperty.set(activity, UserPropertyNames.rated, "not_rated");
        }

        LocationPermissions locationPermissions = new LocationPermissions();
        if (locationPermissions.permissionsGranted(activity)) {
            UserProperty.set(activity, UserPropertyNames.locationPermissions, "granted");
        } else {
            UserProperty.set(activity, UserPropertyNames.locationPermissions, "denied");
        }

        // No gdpr property is set until a consent choice has been stored.
        if (GDPRSettings.isConsentSet(activity)) {
            if (GDPRSettings.hasGDPRConsent(activity)) {
                UserProperty.set(activity, UserPropertyNames.gdpr, "consented");
            } else {
                UserProperty.set(activity, UserPropertyNames.gdpr, "declined");
            }
        }

        // The advertisement property is set only once per install, because AdsSet stops later
        // calls; a later change of the ad state is not reported from here. The stored string
        // mirrors the property value.
        if (!activity.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).getBoolean("AdsSet", false)) {
            if (new GeneralAdvertisementInfos().advertisementActive(activity)) {
                UserProperty.set(activity, UserPropertyNames.advertisement, "advertisement");
                activity.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).edit().putBoolean("AdsSet", true).apply();
                activity.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).edit().putString("advertisement", "advertisement").apply();
            } else {
                UserProperty.set(activity, UserPropertyNames.advertisement, "ads_removed");
                activity.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).edit().putBoolean("AdsSet", true).apply();
                activity.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).edit().putString("advertisement", "ads_removed").apply();
            }
        }

        new InitializeExternalSDKs().initializeActivityOnlySDKs(activity);

        // Falls back to "Default" when no theme was saved.
        String theme = activity.getSharedPreferences("Theme", Context.MODE_PRIVATE).getString("Theme", "Default");
        UserProperty.set(activity, UserPropertyNames.theme, theme);

        CrashlyticsHelper.CrashlyticsLog("startup - MainActivity - done");
    }

    /**
     * Unregisters only when the activity being destroyed is the one that registered last.
     * Destroying an older instance after a newer one has started leaves the newer receiver in
     * place.
     */
    public static void onMainActivityOnDestroy(final Activity activity) {
        CrashlyticsHelper.CrashlyticsLog("MainActivity - onDestroy");
        if (activity == tabsReceiverActivity && registeredTabsReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(registeredTabsReceiver);
            registeredTabsReceiver = null;
            tabsReceiverActivity = null;
        }
        new InitializeExternalSDKs().activityOnDestroy(activity);
    }

    /**
     * Pause and resume mirror each other: both notify MainActivityForeground and forward to
     * GeneralAdvertisementInfos, and resume also runs the IAP advertisement check.
     */
    public static void onMainActivityPause(final Activity activity) {
        CrashlyticsHelper.CrashlyticsLog("MainActivity - pause");
        MainActivityForeground.onMainActivityPause();

        final GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();
        generalAdvertisementInfos.pause(activity);
    }

    public static void onMainActivityResume(Activity activity) {
        CrashlyticsHelper.CrashlyticsLog("MainActivity - resumeActivity");
        MainActivityForeground.onMainActivityResume();

        new IAPAdvertisement().checkIAPAdvertisement(activity);

        final GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();
        generalAdvertisementInfos.resume(activity);
    }

    /**
     * Compares the installed versionCode with the stored VersionCode. If the package lookup fails,
     * versionCode stays -1 and versionName null. When no VersionCode is stored,
     * checkNewVersionAndSetSettingsOldNewOrUpdate decides between a new install and an install
     * that already holds a float VersionNumber.
     */
    private void checkNewVersionAndSetSettings(Activity activity) {
        int versionCode = -1;
        String versionName = null;
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionCode = pInfo.versionCode; //new version code
            versionName = pInfo.versionName; //new version name
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getInt("VersionCode", -1) != versionCode) {
            Long now = System.currentTimeMillis();
            // -1 means no VersionCode has ever been stored.
            if (activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getInt("VersionCode", -1) == -1) {
                // True only when no VersionNumber float was stored either, so nothing
                // version-related existed before.
                if (checkNewVersionAndSetSettingsOldNewOrUpdate(activity)) { //new Install
                    activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putLong("firstOpenedAllVersionsInMills", now).apply();
                    activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putLong("lastAskedInMills", now).apply();
                    activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putInt("FirstVersionCode", versionCode).apply();
                    if (versionName != null) {
                        activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putString("FirstVersionName", versionName).apply();
                        UserProperty.set(activity, UserPropertyNames.first_version, versionName);
                    } else {
                        activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putString("FirstVersionName", "0.0.0").apply();
                    }
                    activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putBoolean("NewInstall", true).apply();
                } else { //Update
                    // A VersionNumber existed without a VersionCode, so the first version is
                    // unknown and is stored as 0 and "0.0.0".
                    activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putInt("FirstVersionCode", 0).apply();
                    activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putString("FirstVersionName", "0.0.0").apply();
                    activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putBoolean("NewInstall", false).apply();
                }
            } else { //Update
                activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putBoolean("NewInstall", false).apply();
            }
            // Reset on every version change, unlike firstOpenedAllVersionsInMills, which is
            // written only on a new install.
            activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putLong("firstOpenedInMills", now).apply();
            activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putInt("VersionCode", versionCode).apply();
            activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putString("VersionName", versionName).apply();
            // The UUID is written once and kept across later version changes.
            if (activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getString("UUID", null) == null) {
                activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putString("UUID", User.getUuid(activity)).apply();
            }
        }
    }

    /**
     * Parses versionName into a float and compares it with the stored VersionNumber. It returns
     * true only when none was stored, after saving the value as both FirstVersion and
     * VersionNumber. Example: "4.2.0" becomes "4-2-0", splits into 4, 2 and 0, and is rebuilt as
     * "4.20", giving 4.2f.
     */
    private boolean checkNewVersionAndSetSettingsOldNewOrUpdate(Activity activity) {
        float versionNumber = 0;
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String versionString = pInfo.versionName;
            versionString = versionString.replace(".", "-");
            String[] versionNumbers = versionString.split("-", 0);
            // The first part becomes the integer part and all other parts are concatenated as
            // decimals, so "4.2.10" yields "4.210".
            if (!pInfo.versionName.equalsIgnoreCase(versionString) && versionNumbers.length > 2) { //zb. 4-2-0 (3 stellen)
                versionString = versionNumbers[0] + "."; //4.
                for (int i = 1; i < versionNumbers.length; i++) {
                    versionString = versionString + versionNumbers[i];
                }
            }
            versionNumber = Float.parseFloat(versionString);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A stored -1 means absent and gives true. Any other stored value that differs is
        // overwritten and gives false.
        if (activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getFloat("VersionNumber", -1) != versionNumber) {
            Long now = System.currentTimeMillis();
            if (activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getFloat("VersionNumber", -1) == -1) {
                activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putFloat("FirstVersion", versionNumber).apply();
                activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putFloat("VersionNumber", versionNumber).apply();
                return true;
            } else {
                activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putFloat("VersionNumber", versionNumber).apply();
                return false;
            }
        } else {
            if (versionNumber != -1) {
                activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putFloat("VersionNumber", versionNumber).apply();
            }
            return false;
        }
    }

    /**
     * An instance field whose registration is tracked statically. It reads the static actionBar
     * and selects the tab from the "tab" extra, defaulting to 0. Any exception from
     * setSelectedNavigationItem is caught and printed.
     */
    private BroadcastReceiver changeTabsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (actionBar != null) {
                try {
                    int tabNumber = intent.getIntExtra("tab", 0);
                    actionBar.setSelectedNavigationItem(tabNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
