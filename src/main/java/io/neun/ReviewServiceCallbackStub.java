/*
 * Binder stub that receives calls on a fixed review-callback interface descriptor. onTransact
 * checks the caller's interface token, then passes each call to handleTransaction, which
 * subclasses override to decode the parcel.
 */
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
        this.attachInterface(this, "com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
    }
    
    @Override
    public final IBinder asBinder() {
        return this;
    }
    
    public boolean handleTransaction(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        throw null;
    }
    
    @Override
    public final boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are handled by Binder itself.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        }
        else {
            // enforceInterface throws SecurityException when the parcel's token does not match the
            // descriptor, so such calls never reach handleTransaction.
            data.enforceInterface(this.getInterfaceDescriptor());
        }
        return this.handleTransaction(code, data, reply, flags);
    }
}
