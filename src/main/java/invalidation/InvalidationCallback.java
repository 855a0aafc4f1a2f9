/*
 * Defines a Binder interface with one call, notifyTables, that passes an array of table names
 * across processes under the descriptor androidx.room.IMultiInstanceInvalidationCallback. Stub is
 * the receiving side, unpacking transaction code 1 into notifyTables, and Proxy is the sending
 * side, packing the same array under that code.
 */
package invalidation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InvalidationCallback extends IInterface {
    void notifyTables(String[] tables) throws RemoteException;

    public static abstract class Stub extends Binder implements InvalidationCallback {
        public Stub() {
            attachInterface(this, "androidx.room.IMultiInstanceInvalidationCallback");
        }

        /**
         * Returns the local object itself when the binder lives in this process, so calls skip
         * marshalling; otherwise wraps the binder in a Proxy. A null binder gives null.
         */
        public static InvalidationCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback");
            if (localInterface != null && (localInterface instanceof InvalidationCallback)) {
                return (InvalidationCallback) localInterface;
            }
            return new Proxy(binder);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For codes in the user call range the token written by the sender must match the
            // descriptor, or enforceInterface throws.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("androidx.room.IMultiInstanceInvalidationCallback");
            }
            if (code != 1598968902) {
                if (code != 1) {
                    return super.onTransact(code, data, reply, flags);
                }
                notifyTables(data.createStringArray());
                return true;
            }
            reply.writeString("androidx.room.IMultiInstanceInvalidationCallback");
            return true;
        }

        private static class Proxy implements InvalidationCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // invalidation.InvalidationCallback
            public void notifyTables(String[] tables) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationCallback");
                    data.writeStringArray(tables);
                    // Flag 1 makes the call one-way with no reply parcel, so it returns without
                    // waiting for the remote notifyTables to run.
                    this.remote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
