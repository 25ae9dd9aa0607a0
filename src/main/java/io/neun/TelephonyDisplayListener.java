/*
 * Declares four callbacks in two pairs, one pair for TelephonyDisplayInfo and one for
 * InternalServiceState, each with a handle method and an on-changed method.
 */
package io.neun;

import android.telephony.TelephonyDisplayInfo;

public interface TelephonyDisplayListener {
   void handleDisplayInfo(TelephonyDisplayInfo displayInfo);

   void onServiceStateChanged(InternalServiceState serviceState);

   void onDisplayInfoChanged(TelephonyDisplayInfo displayInfo);

   void handleServiceState(InternalServiceState serviceState);
}
