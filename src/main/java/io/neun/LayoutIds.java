/*
 * Collects layout resource ids as static int constants in one final holder class, so screens,
 * dialogs and bindings all reach their layouts through it. Names mix upper-case and camel-case
 * styles.
 */
package io.neun;

/**
 * Layout resources that the screens, dialogs and bindings inflate.
 */
public final class LayoutIds {
    /**
     * Each value here is read from the generated R.layout class, so it follows its layout when
     * resource ids are regenerated. The constant's name only labels the value in code.
     */
    public static final int ACTIVITY_MONITOR_HISTORY = R.layout.activity_monitor_history;
    public static final int DIALOG_WARNING = R.layout.dialog_warning;
    public static final int FRAGMENT_MONITOR = R.layout.fragment_monitor;
    public static final int FRAGMENT_SPEEDCHECK = R.layout.fragment_speedcheck;
    public static final int FRAGMENT_SPEEDCHECK_RESULT = R.layout.fragment_speedcheck_result;
    public static final int NOTIFICATION_MONITOR = R.layout.notification_monitor;
    public static final int SPEEDTEST_PROGRESS_MEASUREMENT = R.layout.speedtest_progress_measurement;
    public static final int SPEEDTEST_RESULT_CONNECTION = R.layout.speedtest_result_connection;
    public static final int SPEEDTEST_RESULT_GENERAL = R.layout.speedtest_result_general;
    public static final int SPEEDTEST_RESULT_LOCATION = R.layout.speedtest_result_location;
    public static final int SPEEDTEST_RESULT_PERFORMANCE = R.layout.speedtest_result_performance;
    public static final int accountDialog = R.layout.account_dialog;
    public static final int activityRemoveAds = R.layout.activity_remove_ads;
    public static final int customToast = R.layout.custom_toast;
    public static final int detailItem = R.layout.detail_item;
    public static final int fragmentOnboardingPermissions = R.layout.fragment_onboarding_permissions;
    public static final int fragmentOnboardingPrivacy = R.layout.fragment_onboarding_privacy;
    public static final int historyFragment = R.layout.history_fragment;
    public static final int loginDialog = R.layout.login_dialog;
    public static final int messageDialog = R.layout.message_dialog;
    public static final int monitorListItem = R.layout.monitor_list_item;
    public static final int proSubscription = R.layout.pro_subscription;
    public static final int rateDialog = R.layout.rate_dialog;
    public static final int signupDialog = R.layout.signup_dialog;
    /**
     * Holds the same id as SPEEDTEST_PROGRESS_MEASUREMENT, so the two constants compare equal and
     * inflate the same layout.
     */
    public static final int speedtest_progress_measurement = R.layout.speedtest_progress_measurement;
    public static final int summaryItem = R.layout.summary_item;
    public static final int supportDialog = R.layout.support_dialog;
    // Compile-time constants are inlined into callers, so changing a value needs those callers
    // rebuilt.
    public static final int layoutFirst = 2131230900;
    /**
     * Unlike the constants above, these three are written as literal numbers rather than read from
     * R.layout, so their values stay as written when resources are rebuilt.
     */
    public static final int layoutSecond = 2131230904;
    public static final int layoutThird = 2131230905;
}
