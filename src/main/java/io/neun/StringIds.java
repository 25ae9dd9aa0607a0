/*
 * Collects R.string ids under shorter field names in one class, so callers pass a field to
 * Context.getString or Resources.getString and get the text for the current configuration. The
 * fields hold ids, not text. Resource ids are assigned when the app is built, so an id saved by
 * one build may point at different text in another. Nothing here formats strings or chooses
 * between them.
 */
package io.neun;

/**
 * String resources that the screens and dialogs show.
 */
public final class StringIds {
    /**
     * These three use constant-style upper-case names while the rest are camelCase, but all of
     * them are plain ids of the same kind.
     */
    public static final int CANCEL = R.string.cancel;
    public static final int DELETE = R.string.delete;
    public static final int WARNING_MESSAGE = R.string.warning_message;
    public static final int accountMessage = R.string.account_message;
    public static final int accountTitle = R.string.account_title;
    public static final int adsRemovedText = R.string.ads_removed_text;
    public static final int backgroundLocationBullet = R.string.background_location_bullet;
    public static final int backgroundLocationBulletExtra = R.string.background_location_bullet_extra;
    /**
     * bullet1 to bullet4 are four separate resources with one field each. There is no array to
     * index, so code that wants them in order must list them one by one.
     */
    public static final int bullet1 = R.string.bullet1;
    public static final int bullet2 = R.string.bullet2;
    public static final int bullet3 = R.string.bullet3;
    public static final int bullet4 = R.string.bullet4;
    /**
     * Fields whose names end in Format point at resources. Whether those resources take format
     * arguments, and how many, is set by the resource text and not here.
     */
    public static final int buyPriceFormat = R.string.buy_price_format;
    public static final int closeLabel = R.string.close_label;
    public static final int contactSupport = R.string.contact_support;
    public static final int deleteAccountLabel = R.string.delete_account_label;
    public static final int deleteAccountMessage = R.string.delete_account_message;
    public static final int deleteAccountTitle = R.string.delete_account_title;
    public static final int deleteCancelLabel = R.string.delete_cancel_label;
    public static final int deleteConfirmLabel = R.string.delete_confirm_label;
    public static final int emailHint = R.string.email_hint;
    public static final int foregroundLocationBullet = R.string.foreground_location_bullet;
    public static final int foregroundLocationBulletExtra = R.string.foreground_location_bullet_extra;
    public static final int grantPermission = R.string.grant_permission;
    public static final int inactiveValueFormat = R.string.inactive_value_format;
    public static final int invalidEmailMessage = R.string.invalid_email_message;
    public static final int invalidInputTitle = R.string.invalid_input_title;
    public static final int lifetimeTitle = R.string.lifetime_title;
    public static final int likeQuestion = R.string.like_question;
    public static final int likeYes = R.string.like_yes;
    public static final int loginErrorTitle = R.string.login_error_title;
    public static final int loginLabel = R.string.login_label;
    public static final int logoutLabel = R.string.logout_label;
    public static final int missingInfoMessage = R.string.missing_info_message;
    /**
     * monthlyPrice, monthlyPriceNoCount and monthlyTitleWithCount are distinct resources, as are
     * the yearly ones below, so changing one wording leaves the others as they are.
     */
    public static final int monthlyPrice = R.string.monthly_price;
    public static final int monthlyPriceNoCount = R.string.monthly_price_no_count;
    public static final int monthlyTitleWithCount = R.string.monthly_title_with_count;
    public static final int noThanks = R.string.no_thanks;
    public static final int okLabel = R.string.ok_label;
    public static final int pingUnit = R.string.ping_unit;
    public static final int rate = R.string.rate;
    public static final int rateExtended = R.string.rate_extended;
    public static final int rateFiveStars = R.string.rate_five_stars;
    public static final int rateMessage = R.string.rate_message;
    public static final int removeAdsButtonTitle = R.string.remove_ads_button_title;
    public static final int removeAdsPriceFormat = R.string.remove_ads_price_format;
    public static final int resetEmailSentMessage = R.string.reset_email_sent_message;
    public static final int resetPasswordMessage = R.string.reset_password_message;
    public static final int resetPasswordTitle = R.string.reset_password_title;
    public static final int signupErrorTitle = R.string.signup_error_title;
    public static final int statusPrefix = R.string.status_prefix;
    public static final int themeDark = R.string.theme_dark;
    public static final int themeLight = R.string.theme_light;
    /**
     * The three unit labels are separate strings. Choosing one, and converting the measured value
     * to that unit, is left to the caller.
     */
    public static final int unitKilobytesPerSecond = R.string.unit_kilobytes_per_second;
    public static final int unitMegabitsPerSecond = R.string.unit_megabits_per_second;
    public static final int unitMegabytesPerSecond = R.string.unit_megabytes_per_second;
    public static final int valueFormat = R.string.value_format;
    public static final int yearlyPrice = R.string.yearly_price;
    public static final int yearlyPriceNoCount = R.string.yearly_price_no_count;
    public static final int yearlyPriceWithCount = R.string.yearly_price_with_count;
    public static final int yearlyTitle = R.string.yearly_title;
}
