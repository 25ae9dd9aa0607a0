/*
 * Thin front for speed test helpers: each method builds a new helper and hands the call to it, so
 * no state is kept between calls. The two shouldSpeedTestBePerformed overloads differ only in
 * passing null or the given hotel id list, and both give their answer through the
 * OnShouldSpeedTestBePerformed callback rather than a return value.
 */
package org.torvodor.speedspotapi;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.torvodor.speedtest.HotelIds;
import org.torvodor.speedtest.IsRelevantForSpeedTesting;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.speedtest.RegisterReceiversForBST;
import org.torvodor.speedtest.SpeedTestIntentService;

public class SpeedTestAPIExtras {
    public void registerBSTReceiver(Context context) {
        new RegisterReceiversForBST().registerBSTReceiver(context,true);
    }

    public void setHotelIds(Context context,List<Integer> hotelIds, Long nextIPLTest,long interval) {
        new HotelIds().setHotelIds(context,hotelIds,nextIPLTest,interval);
    }

    public void shouldSpeedTestBePerformed(Context context,OnShouldSpeedTestBePerformed onShouldSpeedTestBePerformed) {
        new IsRelevantForSpeedTesting().isRelevantForSpeedTesting(context,null,onShouldSpeedTestBePerformed);
    }

    /**
     * Returns true only when the context is non-null and the connection is WiFi; in that case
     * SpeedTestIntentService starts with ShowResults set to false. Otherwise nothing starts and
     * the method returns false.
     */
    public boolean startSpeedTestIfWiFiWithoutShowingResults(Context context) {
        if(context == null) {
            return false;
        }
        boolean connectionIsWiFi = new NetworkInformation(context).connectionIsWiFi();
        if(connectionIsWiFi) {
            Intent speedTest = new Intent(context, SpeedTestIntentService.class);
            speedTest.putExtra("ShowResults",false);
            context.startService(speedTest);
            return true;
        }else{
            return false;
        }
    }

    public void unregisterBSTReceiver(Context context) {
        new RegisterReceiversForBST().unregisterBSTReceiver(context);
    }

    public interface OnShouldSpeedTestBePerformed {
        void onResult(boolean performSpeedTest);
    }

    public void shouldSpeedTestBePerformed(Context context,List<Integer> hotelIds,OnShouldSpeedTestBePerformed onShouldSpeedTestBePerformed) {
        new IsRelevantForSpeedTesting().isRelevantForSpeedTesting(context,hotelIds,onShouldSpeedTestBePerformed);
    }
}
