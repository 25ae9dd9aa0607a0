package com.zalrobex.weplansdk.domain.controller.data.internet.repository;

import com.zalrobex.utils.date.WeplanDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The phone's internet consumption per app, from the system's network statistics: today's mobile
 * and Wi-Fi totals and the usage of a period.
 */
public interface InternetDataDetailRepository {

    /**
     * Without usage data the answer is a consumption with no apps.
     */
    default InternetConsumption<?> getUsageData(WeplanDate startDate, WeplanDate endDate) {
        return new InternetConsumption<AppUsageData>() { };
    }

    InternetConsumption<?> getMobileInternetData(WeplanDate date);

    InternetConsumption<?> getWifiInternetData(WeplanDate date);

    String getLatestAppPackage();

    /**
     * The traffic of one app (uid).
     */
    interface AppUsageData {

        int getUid();

        long getBytesIn();

        long getBytesOut();
    }

    /**
     * The consumption of each app by uid; the totals add up the apps.
     */
    interface InternetConsumption<T extends AppUsageData> {

        default WeplanDate getInternetDate() {
            return new WeplanDate();
        }

        default WeplanDate getUsageDate() {
            return new WeplanDate();
        }

        default Map<Integer, T> getAppConsumptionMap() {
            return Collections.emptyMap();
        }

        default List<T> getAppConsumptionList() {
            return new ArrayList<>(getAppConsumptionMap().values());
        }

        default long getTotalBytesIn() {
            long total = 0;
            for (T app : getAppConsumptionMap().values()) {
                total += app.getBytesIn();
            }
            return total;
        }

        default long getTotalBytesOut() {
            long total = 0;
            for (T app : getAppConsumptionMap().values()) {
                total += app.getBytesOut();
            }
            return total;
        }
    }
}
