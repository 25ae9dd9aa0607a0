/*
 * Republishes resource ids from R.id as fields of one class, so screens refer to views and
 * destinations through ViewIds. Each field holds exactly the int of the R.id entry with the same
 * name.
 */
package io.neun;

/**
 * View and navigation ids that the screens look up.
 */
public final class ViewIds {
    /**
     * Fields are kept in case-sensitive alphabetical order, so downPercent sits before
     * downloadSpeed because capital P sorts before lowercase l. Renaming an id in a layout means
     * renaming the matching R.id reference here as well.
     */
    public static final int actionOpenResult = R.id.actionOpenResult;
    public static final int backButton = R.id.backButton;
    public static final int bearing = R.id.bearing;
    public static final int buttonLayout = R.id.buttonLayout;
    public static final int cellIcon = R.id.cellIcon;
    public static final int closeButton = R.id.closeButton;
    public static final int consentDestination = R.id.consentDestination;
    /**
     * downChart, downPercent and downloadSpeed mirror upChart, upPercent and uploadSpeed further
     * down; keep the two sets in step when adding or renaming one.
     */
    public static final int downChart = R.id.downChart;
    public static final int downPercent = R.id.downPercent;
    public static final int downloadSpeed = R.id.downloadSpeed;
    public static final int ethernetIcon = R.id.ethernetIcon;
    public static final int featureList = R.id.featureList;
    public static final int geofenceIcon = R.id.geofenceIcon;
    public static final int graphLayout = R.id.graphLayout;
    public static final int headerLayout = R.id.headerLayout;
    public static final int historyHeader = R.id.historyHeader;
    public static final int historyList = R.id.historyList;
    public static final int itemBackground = R.id.itemBackground;
    /**
     * The lifetime, monthly and yearly groups each have a card, a check and a price label id, so a
     * new plan needs all three fields to match the other groups.
     */
    public static final int lifetimeCard = R.id.lifetimeCard;
    public static final int lifetimeCheck = R.id.lifetimeCheck;
    public static final int lifetimePriceLabel = R.id.lifetimePriceLabel;
    public static final int monitorDetails = R.id.monitorDetails;
    public static final int monitorSwitch = R.id.monitorSwitch;
    public static final int monthlyCard = R.id.monthlyCard;
    public static final int monthlyCheck = R.id.monthlyCheck;
    public static final int monthlyPriceLabel = R.id.monthlyPriceLabel;
    public static final int networkIcon = R.id.networkIcon;
    public static final int networkName = R.id.networkName;
    public static final int noHistoryView = R.id.noHistoryView;
    public static final int planPrice = R.id.planPrice;
    public static final int planTitle = R.id.planTitle;
    public static final int proImage = R.id.proImage;
    public static final int progressBar = R.id.progressBar;
    public static final int purchaseButton = R.id.purchaseButton;
    public static final int recordDate = R.id.recordDate;
    public static final int repetitionText = R.id.repetitionText;
    public static final int rowIndexKey = R.id.rowIndexKey;
    public static final int speedTestResultDestination = R.id.speedTestResultDestination;
    public static final int ssidText = R.id.ssidText;
    public static final int tabLayout = R.id.tabLayout;
    public static final int upChart = R.id.upChart;
    public static final int upPercent = R.id.upPercent;
    public static final int uploadSpeed = R.id.uploadSpeed;
    public static final int wifiIcon = R.id.wifiIcon;
    public static final int yearlyCard = R.id.yearlyCard;
    public static final int yearlyCheck = R.id.yearlyCheck;
    public static final int yearlyPriceLabel = R.id.yearlyPriceLabel;
}
