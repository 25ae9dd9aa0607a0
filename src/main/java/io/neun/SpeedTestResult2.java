/*
 * Holds one speed test measurement for a NetworkTech. The identity fields are fixed by the
 * constructor, and the metric fields are set later, mostly through range-checked setters. Each
 * setter keeps an in-range value and replaces anything else with the rejected marker, except
 * setDataPoints, which falls back to 0. String fields start as the text [] or marker text, and the
 * two state fields start at the not-performed codes.
 */
package io.neun;

// Unset values hold -16384; rejected values are stored as -32768.
public final class SpeedTestResult2 {
    private static final String EMPTY_ARRAY = "[]";
    public final NetworkTech device;
    public int packetLoss = -16384;
    public int signalLevel = -16384;
    public int downloadSpeed = -16384;
    public int uploadSpeed = -16384;
    public int pingValue = -16384;
    public int jitterValue = -16384;
    public int bearerCode = -32768;
    public int pingCount = -16384;
    public int dataPoints = -16384;
    public int latencyMin = -16384;
    public int latencyMax = -16384;
    public int latencyAvg = -16384;
    public int rttValue = -16384;
    public int bufferSize = -16384;
    public int retryCount = -16384;
    public int timeoutValue = -16384;
    public int sampleCount = -16384;
    public int sessionId = -16384;
    public int threadCount = -16384;
    public int errorCode = -16384;
    public int warningCode = -16384;
    public int statusCode = -16384;
    public int cellId = -16384;
    public int lacCode = -16384;
    public String cellDetails = EMPTY_ARRAY;
    public String serverDetails = EMPTY_ARRAY;
    public int carrierCode = -16384;
    public int alarmLevel = -16384;
    public int restrictionState = CsgState.CSG_NOT_PERFORMED.getCode();
    public String extraInfo = "-16384";
    public int accessLevel = -16384;
    public int callerLevel = -16384;
    public String tagList = EMPTY_ARRAY;
    public int performanceState = TestState.NOT_PERFORMED.getCode();
    public final long timestamp;
    public final int networkType;
    public final String ispName;
    public final String serverName;
    public final int duration;

    public SpeedTestResult2(NetworkTech device, long timestamp, int networkType, String ispName, String serverName, int duration) {
        DefaultsHolder defaults = ValueDefaults.instance;
        this.device = device;
        // timestamp and networkType are passed through FieldValidator together with the device.
        // ispName and serverName become the rejected marker text when their checks fail.
        this.timestamp = FieldValidator.checkLong(timestamp, device);
        this.networkType = FieldValidator.checkInt(networkType, device);
        this.ispName = !FieldValidator.isValidText(ispName) ? "-32768" : ispName;
        this.serverName = !FieldValidator.isValidForTech(serverName, device) ? "-32768" : serverName;
        this.duration = duration;
    }

    public final void setExtraInfo(String value) {
        // Null and empty text are both rejected, so setExtraInfo("") stores "-32768".
        if (value == null || value.length() == 0) {
            DefaultsHolder defaults = ValueDefaults.instance;
            value = "-32768";
        }
        this.extraInfo = value;
    }

    public final void setAlarmLevel(int value) {
        // Both ends are inclusive, so 134217727 is kept, while 134217728 or -1 becomes -32768.
        if (value < 0 || value > 134217727) {
            DefaultsHolder defaults = ValueDefaults.instance;
            value = -32768;
        }
        this.alarmLevel = value;
    }

    public static boolean isValidForNetwork(int value, NetworkTech tech) {
        // The upper bound depends on the technology: 503 for _4G and 1007 otherwise. So 600 passes
        // on any other technology but fails on _4G.
        return tech == NetworkTech._4G ? value >= 0 && value <= 503 : value >= 0 && value <= 1007;
    }

    public final void setPingCount(int value) {
        // Accepts 0 through 99, so setPingCount(100) stores -32768.
        if (!(value >= 0 && value <= 99)) {
            DefaultsHolder defaults = ValueDefaults.instance;
            value = -32768;
        }
        this.pingCount = value;
    }

    public final void setRestricted(boolean restricted) {
        // Replaces the not-performed default with one of the two CSG codes.
        this.restrictionState = (restricted ? CsgState.CSG_RESTRICTED : CsgState.CSG_NOT_RESTRICTED).getCode();
    }

    public final void setDataPoints(int value) {
        // Out-of-range input falls back to 0 rather than the rejected marker, so setDataPoints(5)
        // stores 0.
        if (value < 0 || value > 4) {
            value = 0;
        }
        this.dataPoints = value;
    }

    public final void setRttValue(int value) {
        // Only Integer.MAX_VALUE is rejected, and any other value, negatives included, is stored
        // as given.
        if (value == Integer.MAX_VALUE) {
            DefaultsHolder defaults = ValueDefaults.instance;
            value = -32768;
        }
        this.rttValue = value;
    }

    public final void setCarrierCode(int value) {
        // Accepts -120 through -24, so -121 and 0 both become -32768.
        if (!(value >= -120 && value <= -24)) {
            DefaultsHolder defaults = ValueDefaults.instance;
            value = -32768;
        }
        this.carrierCode = value;
    }

    public final void setCellId(int value) {
        // Accepts -160 through -1, so zero or any positive value becomes -32768.
        if (!(value >= -160 && value <= -1)) {
            DefaultsHolder defaults = ValueDefaults.instance;
            value = -32768;
        }
        this.cellId = value;
    }
}
