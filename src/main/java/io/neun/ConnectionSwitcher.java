/*
 * Turns readings from a NetworkInfoProvider and a NetworkTypeProvider into an integer state code
 * for the latest connection transition. The constructor stores one reading in
 * currentNetworkConnectionType and currentNetworkType. Each later updateState call compares a
 * fresh reading against those fields. A change of connection type yields one of two codes. A
 * change of network type alone is mapped through MobileGenerations to an old and a new generation
 * and then to a code for that pair, with updateFromGenerationThree handling pairs that start from
 * THREE_G or THREE_POINT5_G.
 */
package io.neun;

public final class ConnectionSwitcher {
    public final NetworkInfoProvider networkInfoProvider;
    public final NetworkTypeProvider networkTypeProvider;

    /**
     * Both start at -1, but the constructor overwrites them with a first reading before
     * updateState runs.
     */
    public int currentNetworkConnectionType = -1;
    public int currentNetworkType = -1;
    /**
     * Stays 0 until updateState sees a reading that differs from the stored one.
     */
    public int currentState;

    public ConnectionSwitcher(NetworkInfoProvider networkInfoProvider, ProviderFactory networkTypeProviderFactory) {
        this.networkInfoProvider = networkInfoProvider;
        this.networkTypeProvider = networkTypeProviderFactory.create();

        currentNetworkConnectionType = networkInfoProvider.getNetworkConnectionType();
        currentNetworkType = networkTypeProvider.getNetworkType();

        // The return value is dropped. If the providers report the same values as the reads just
        // above, updateState takes its no-change path and currentState keeps its default of 0.
        updateState();

        Logger3.log("ConnectionSwitcher", "Init currentNetworkConnectionType: " + currentNetworkConnectionType);
        Logger3.log("ConnectionSwitcher", "Init currentNetworkType: " + currentNetworkType);
        Logger3.log("ConnectionSwitcher", "Init currentState: " + currentState);
    }

    // Returns the state code for the current connection; the previous code is kept when nothing changed.
    public final int updateState() {
        int newNetworkConnectionType = networkInfoProvider.getNetworkConnectionType();
        int newNetworkType = networkTypeProvider.getNetworkType();

        Logger3.log("ConnectionSwitcher", "networkType: old:" + currentNetworkType + " new:" + newNetworkType);
        Logger3.log("ConnectionSwitcher", "networkConnectionType: old:" + currentNetworkConnectionType + " new:" + newNetworkConnectionType);

        // Both values must match for the no-change path, which returns the stored code and leaves
        // all three fields untouched.
        if (newNetworkConnectionType == currentNetworkConnectionType && currentNetworkType == newNetworkType) {
            Logger3.log("ConnectionSwitcher", "Connection type has not changed. networkType: " + newNetworkType);
            return currentState;
        }

        int result;
        // A connection type change wins over a network type change, so with both changed only this
        // branch runs. A new connection type of 1 gives 9 and any other value gives 13; for
        // example, a change from -1 to 0 gives 13.
        if (newNetworkConnectionType != currentNetworkConnectionType) {
            Logger3.log("ConnectionSwitcher", "connectionChanged to " + newNetworkConnectionType);
            result = newNetworkConnectionType == 1 ? 9 : 13;
        } else {
            MobileGenerations.Generation oldGeneration = MobileGenerations.fromNetworkType(currentNetworkType);
            MobileGenerations.Generation newGeneration = MobileGenerations.fromNetworkType(newNetworkType);
            Logger3.log("ConnectionSwitcher", "mobileGenerationChanged() with [" + oldGeneration + " , " + newGeneration + "]");

            // An old generation other than TWO_G, FOUR_G, THREE_G or THREE_POINT5_G falls to
            // default and gives 8, whatever the new generation is. For example, THREE_G to FOUR_G
            // goes through updateFromGenerationThree and gives 6.
            switch (oldGeneration) {
                case TWO_G:
                    Logger3.log("ConnectionSwitcher", "updateFromGenerationTwo() with [" + newGeneration + "]");
                    switch (newGeneration) {
                        case FOUR_G:
                            result = 7;
                            break;
                        case THREE_G:
                        case THREE_POINT5_G:
                            result = 5;
                            break;
                        case TWO_G:
                            result = 2;
                            break;
                        default:
                            result = 8;
                            break;
                    }
                    break;
                case FOUR_G:
                    Logger3.log("ConnectionSwitcher", "updateFromGenerationFour()  [" + oldGeneration + " , " + newGeneration + "]");
                    switch (newGeneration) {
                        case FOUR_G:
                            Logger3.log("ConnectionSwitcher", "updateFromGenerationFour() incoherent Scenario = [" + oldGeneration + ", " + newGeneration + "] How can this be possible?!");
                            // Two different network types that both map to FOUR_G keep the
                            // previous code instead of producing a new one.
                            result = currentState;
                            break;
                        case THREE_G:
                        case THREE_POINT5_G:
                            result = 11;
                            break;
                        case TWO_G:
                            result = 12;
                            break;
                        default:
                            result = 8;
                            break;
                    }
                    break;
                case THREE_G:
                case THREE_POINT5_G:
                    result = updateFromGenerationThree(newGeneration);
                    break;
                default:
                    result = 8;
                    break;
            }
        }
        // These fields are stored only on the change path, so the next call compares against this
        // reading, and repeating the same reading returns this same result.
        currentNetworkConnectionType = newNetworkConnectionType;
        currentNetworkType = newNetworkType;
        currentState = result;
        return result;
    }

    /**
     * Maps a transition out of a third-generation network: FOUR_G gives 6, THREE_G or
     * THREE_POINT5_G gives 3, TWO_G gives 10, and anything else gives 8. It reads and writes no
     * fields; updateState stores what it returns.
     */
    public final int updateFromGenerationThree(MobileGenerations.Generation newGeneration) {
        Logger3.log("ConnectionSwitcher", "updateFromGenerationThree() with [" + newGeneration + "]");
        int result;
        switch (newGeneration) {
            case FOUR_G:
                result = 6;
                break;
            case THREE_G:
            case THREE_POINT5_G:
                result = 3;
                break;
            case TWO_G:
                result = 10;
                break;
            default:
                result = 8;
                break;
        }
        return result;
    }

}
