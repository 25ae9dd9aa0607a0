package io.neun;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ReviewServiceCallbackStub extends Binder implements IInterface
{
    public ReviewServiceCallbackStub(final String descriptor) {
        super();
        // Registers under a fixed descriptor, which onTransact enforces on incoming calls.
        this.attachInterface((IInterface)this, "com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
    }
    
    @Override
    public final IBinder asBinder() {
        return (IBinder)this;
    }
    
    public boolean handleTransaction(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
        throw null;
    }
    
    @Override
    public final boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are handled by Binder itself.
        if (n > 16777215) {
            if (super.onTransact(n, parcel, parcel2, n2)) {
                return true;
            }
        }
        else {
            // Throws SecurityException if the caller's interface token differs from this
            // descriptor.
            parcel.enforceInterface(this.getInterfaceDescriptor());
        }
        // Reached for user-range codes and for higher codes that Binder did not handle.
        return this.handleTransaction(n, parcel, parcel2, n2);
    }
}
