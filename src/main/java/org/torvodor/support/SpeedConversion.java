/*
 * Converts speeds between Mbps, MB/s, kB/s and kb/s into the unit the user chose. The chosen unit
 * is cached in the static field unit, shared by all instances, and persisted under "Unit" in the
 * SpeedConversion preferences. getSpeedUnit reads the cache first, then the preferences, then the
 * "Mbps" default. convertSpeed uses decimal factors of 1000 and bit-to-byte factors of 8.
 */
package org.torvodor.support;

import android.content.Context;

public class SpeedConversion {

    String defaultUnit = "Mbps";
    static String unit = null;

    /**
     * A null context or unit leaves both the cache and the stored value unchanged.
     */
    public void setSpeedUnit(Context context, String unit) {
        if (context != null && unit != null) {
            SpeedConversion.unit = unit;
            context.getSharedPreferences("SpeedConversion", Context.MODE_PRIVATE).edit().putString("Unit", unit).apply();
        }
    }

    /**
     * A null context with an empty cache returns the default without caching it, so a later call
     * with a context still reads the preferences.
     */
    public String getSpeedUnit(Context context) {
        String unit = SpeedConversion.unit;
        if (unit != null) {
            return unit;
        } else {
            if (context != null) {
                unit = context.getSharedPreferences("SpeedConversion", Context.MODE_PRIVATE).getString("Unit", defaultUnit);
                SpeedConversion.unit = unit;
                return unit;
            } else {
                return defaultUnit;
            }
        }
    }

    /**
     * If either unit is null or not one of the four, measuredSpeed is returned unchanged. Example:
     * 80 Mbps with kB/s chosen gives 80 * 1000 / 8 = 10000.
     */
    public float convertSpeed(Context context, float measuredSpeed, String measuredUnit) {
        String unit = getSpeedUnit(context);

        //if both same then return
        if (measuredUnit != null && unit != null && measuredUnit.equals(unit)) {
            return measuredSpeed;
        }

        if (unit != null && measuredUnit != null && measuredUnit.equals("Mbps")) { //Mbps
            if (unit.equals("MB/s")) { //MB/s
                measuredSpeed = measuredSpeed / 8F;
            } else if (unit.equals("kB/s")) { //kB/s
                measuredSpeed = measuredSpeed * 1000F / 8F;
            } else if (unit.equals("kb/s")) { //kb/s
                measuredSpeed = measuredSpeed * 1000F;
            }
        } else if (unit != null && measuredUnit != null && measuredUnit.equals("MB/s")) { //MB/s
            if (unit.equals("Mbps")) { //Mbps
                measuredSpeed = measuredSpeed * 8F;
            } else if (unit.equals("kB/s")) { //kB/s
                measuredSpeed = measuredSpeed * 1000F;
            } else if (unit.equals("kb/s")) { //kb/s
                measuredSpeed = measuredSpeed * 1000F * 8F;
            }
        } else if (unit != null && measuredUnit != null && measuredUnit.equals("kB/s")) { //kB/s
            if (unit.equals("MB/s")) { //MB/s
                measuredSpeed = measuredSpeed / 1000F;
            } else if (unit.equals("Mbps")) { //Mbps
                // Example: 500 kB/s to Mbps gives 500 / 1000 * 8 = 4.
                measuredSpeed = measuredSpeed / 1000F * 8F;
            } else if (unit.equals("kb/s")) { //kb/s
                measuredSpeed = measuredSpeed * 8F;
            }
        } else if (unit != null && measuredUnit != null && measuredUnit.equals("kb/s")) { //kb/s
            if (unit.equals("MB/s")) { //MB/s
                measuredSpeed = measuredSpeed / 1000F / 8F;
            } else if (unit.equals("Mbps")) { //Mbps
                // Example: 2000 kb/s to Mbps gives 2000 / 1000 = 2.
                measuredSpeed = measuredSpeed / 1000F;
            } else if (unit.equals("kB/s")) { // kB/s
                measuredSpeed = measuredSpeed / 8F;
            }
        }

        return measuredSpeed;
    }
}
