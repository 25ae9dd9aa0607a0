// Stand-in for the Play Store's in-app billing AIDL interface (version 3, not served): no
// billing service is bound under the stand-in, so asInterface only wraps a real binder's absence.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    abstract class Stub {
        /** The interface of a bound billing service; null when nothing is bound. */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface("com.android.vending.billing.IInAppBillingService");
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }
    }
}
