/*
 * Integer drawable ids for icons: four fixed literal ids, then R references for the first to third
 * measurement symbols, for the wifi, cellular and ethernet connection symbols, and for a default
 * network icon.
 */
package io.neun;

public final class DrawableIds {
    public static final int iconFirst = 2130837534;
    public static final int iconSecond = 2130837535;
    public static final int iconThird = 2130837536;
    public static final int iconFourth = 2130837537;
    public static final int firstMeasurementIcon = R.drawable.symbol_circle;
    public static final int secondMeasurementIcon = R.drawable.symbol_doublecircle;
    public static final int thirdMeasurementIcon = R.drawable.symbol_triplecircle;
    public static final int wifiIcon = R.drawable.connection_wifi_blue;
    public static final int cellIcon = R.drawable.connection_cellular_blue;
    public static final int ethernetIcon = R.drawable.connection_ethernet_blue;
    public static final int defaultNetworkIcon = R.drawable.ic_null;
}
