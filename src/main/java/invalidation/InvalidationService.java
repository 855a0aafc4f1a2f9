/*
 * Defines a Binder interface for registering callbacks, unregistering them and broadcasting
 * changed table names, under the descriptor androidx.room.IMultiInstanceInvalidationService. Proxy
 * packs each call into a Parcel with transaction code 1 for register, 2 for unregister and 3 for
 * broadcastInvalidation, and Stub unpacks those codes into the abstract methods in the same field
 * order. register returns an int id, and the other two calls take an id.
 */
package invalidation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InvalidationService extends IInterface {
    void broadcastInvalidation(int clientId, String[] tables) throws RemoteException;

    int register(InvalidationCallback invalidationCallback, String name) throws RemoteException;

    void unregister(InvalidationCallback invalidationCallback, int clientId);

    public static abstract class Stub extends Binder implements InvalidationService {
        public Stub() {
            attachInterface(this, "androidx.room.IMultiInstanceInvalidationService");
        }

        /**
         * Same-process binders return the local object directly, remote ones get a Proxy, and null
         * gives null.
         */
        public static InvalidationService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationService");
            if (localInterface != null && (localInterface instanceof InvalidationService)) {
                return (InvalidationService) localInterface;
            }
            return new Proxy(binder);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes in the user call range must carry a matching interface token, or
            // enforceInterface throws before any argument is read.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
            }
            if (code != 1598968902) {
                if (code != 1) {
                    if (code != 2) {
                        if (code != 3) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        // Writes nothing to the reply because the proxy sends this code one-way
                        // with no reply parcel.
                        broadcastInvalidation(data.readInt(), data.createStringArray());
                    } else {
                        // Reads the callback binder and then the id, the order the proxy wrote
                        // them; writeNoException lets the proxy's readException succeed.
                        unregister(InvalidationCallback.Stub.asInterface(data.readStrongBinder()), data.readInt());
                        reply.writeNoException();
                    }
                } else {
                    // Reads the callback and name in proxy order, then writes the no-exception
                    // header before the id, since the proxy calls readException before readInt.
                    int clientId = register(InvalidationCallback.Stub.asInterface(data.readStrongBinder()), data.readString());
                    reply.writeNoException();
                    reply.writeInt(clientId);
                }
                return true;
            }
            reply.writeString("androidx.room.IMultiInstanceInvalidationService");
            return true;
        }

        private static class Proxy implements InvalidationService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // invalidation.InvalidationService
            public int register(InvalidationCallback invalidationCallback, String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
                    data.writeStrongInterface(invalidationCallback);
                    data.writeString(name);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // invalidation.InvalidationService
            public void unregister(InvalidationCallback invalidationCallback, int clientId) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
                    data.writeStrongInterface(invalidationCallback);
                    data.writeInt(clientId);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // invalidation.InvalidationService
            public void broadcastInvalidation(int clientId, String[] tables) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
                    data.writeInt(clientId);
                    data.writeStringArray(tables);
                    this.remote.transact(3, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
