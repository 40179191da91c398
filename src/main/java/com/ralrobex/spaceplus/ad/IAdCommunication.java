/*
 * A Binder interface for passing ad data between processes, in the form the AIDL tool produces.
 * Stub runs on the serving side and turns each incoming transaction code into a call on the
 * implementation. Proxy runs on the calling side and packs each call into a Parcel sent with
 * transact. Both sides must agree on DESCRIPTOR, the transaction codes and the argument order,
 * because Parcels are read by position. asInterface returns the object itself when the binder
 * lives in this process, which skips parceling, and a Proxy otherwise.
 */
package com.ralrobex.spaceplus.ad;

public interface IAdCommunication extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements IAdCommunication {
        /**
         * Every proxy call writes this as its interface token and the stub checks it with
         * enforceInterface; a mismatched token makes the stub throw SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "com.ralrobex.spaceplus.ad.IAdCommunication";

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface finds it when the
            // caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAdCommunication asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface instead of a Proxy that would fail on its first
            // call.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAdCommunication))) {
                return ((IAdCommunication) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            AdCommunicationData cloudData;
            switch (code) {
                // Answers the standard descriptor query by writing DESCRIPTOR with no interface
                // check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getCloudData:
                    data.enforceInterface(DESCRIPTOR);
                    cloudData = this.getCloudData();
                    reply.writeNoException();
                    // A leading int says whether a value follows: 0 for null, 1 for a written
                    // AdCommunicationData; Proxy.getCloudData reads the same int and returns null
                    // on 0.
                    if ((cloudData == null)) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        cloudData.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    return true;
                // The arguments are read in the order Proxy.notifyAd writes them, operation first
                // and then error.
                case TRANSACTION_notifyAd: {
                    data.enforceInterface(DESCRIPTOR);
                    int operation = data.readInt();
                    int error = data.readInt();
                    this.notifyAd(operation, error);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyWindowStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int operation = data.readInt();
                    int status = data.readInt();
                    this.notifyWindowStatus(operation, status);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Wraps a binder from another process. Each call obtains two Parcels and recycles them in
         * finally, so they go back to the pool even when transact or readException throws.
         */
        private static class Proxy implements IAdCommunication {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public AdCommunicationData getCloudData() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                AdCommunicationData result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a two-way call, so the caller waits until the service has
                    // written its reply.
                    mRemote.transact(Stub.TRANSACTION_getCloudData, data, reply, 0);
                    // Rethrows any exception the serving side wrote, before the reply body is
                    // read.
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        result = AdCommunicationData.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void notifyAd(int operation, int error) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(operation);
                    data.writeInt(error);
                    // Two-way even though nothing is returned, so the caller blocks until the
                    // service's notifyAd finishes.
                    mRemote.transact(Stub.TRANSACTION_notifyAd, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyWindowStatus(int operation, int status) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(operation);
                    data.writeInt(status);
                    mRemote.transact(Stub.TRANSACTION_notifyWindowStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * The codes start at FIRST_CALL_TRANSACTION and follow the order in which the methods are
         * declared; a change here must match the code on the other side of the binder.
         */
        static final int TRANSACTION_getCloudData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_notifyAd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_notifyWindowStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    AdCommunicationData getCloudData() throws android.os.RemoteException;

    void notifyAd(int operation, int error) throws android.os.RemoteException;

    void notifyWindowStatus(int operation, int status) throws android.os.RemoteException;
}
