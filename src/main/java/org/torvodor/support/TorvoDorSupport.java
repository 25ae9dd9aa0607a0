/*
 * Chooses how Interval is started from a settings flag and the GDPR consent. When externalSDKXMode
 * is on, Interval.request gets Connection.ADSL with consent or Connection.LAG without it, both
 * with the same five Reception values. Nothing is called while no consent choice is stored.
 * Otherwise Interval.iCMP is called instead, and multiprocess passes the application to
 * Interval.reliability separately.
 */
package org.torvodor.support;

import android.app.Application;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.torvodor.gdpr.GDPRSettings;
import org.torvodor.settings.GeneralSettings;

public class TorvoDorSupport {

    public void initialize(Context context, boolean gdprChecked) {
        initializePrivate(context);
    }

    public void multiprocess(Application application) {
        Interval.reliability(application);
    }

    private void initializePrivate(Context context) {
        if (GeneralSettings.externalSDKXMode(context)) {
            if (GDPRSettings.isConsentSet(context)) {
                if (GDPRSettings.hasGDPRConsent(context)) {
                    Interval.request(context, Connection.ADSL, factsList());
                } else {
                    Interval.request(context, Connection.LAG, factsList());
                }
            }
        } else {
            Interval.iCMP(context);
        }
    }

    private List<Reception> factsList() {
        return Arrays.asList(Reception.ISP, Reception.COVERAGE, Reception.OUTPUT, Reception.DELAY, Reception.CARRIER);
    }
}
