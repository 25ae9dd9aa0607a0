package org.torvodor.speedtestfragment;

/**
 * The host of the Wi-Fi hotspot wizard's pages: moves to the next or the previous page.
 */
public interface AddWiFiInterface {

    void next();

    void back();
}
