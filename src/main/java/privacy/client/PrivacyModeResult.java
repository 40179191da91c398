/*
 * Binder interface through which the service reports an int result back to this client. The stub
 * registers itself under the descriptor, so asInterface returns the local object in the same
 * process and a proxy otherwise. The proxy and onTransact must agree on the transaction code, the
 * interface token and the single int.
 */
package privacy.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PrivacyModeResult extends IInterface
{
    abstract class PrivacyModeResultStub extends Binder implements PrivacyModeResult
    {
        private static final String DESCRIPTOR = "tct.util.privacymode.ITctPrivacyModeResult";
        static final int TRANSACTION_reportResult = 1;

        public PrivacyModeResultStub()
        {
            // Must equal the descriptor used in queryLocalInterface and enforceInterface, or local
            // lookup and token checks fail.
            this.attachInterface(this, "tct.util.privacymode.ITctPrivacyModeResult");
        }

        public static PrivacyModeResult asInterface(IBinder binder)
        {
          if(binder == null)
          {
            return null;
          } else {
            IInterface localInterface = binder.queryLocalInterface("tct.util.privacymode.ITctPrivacyModeResult");
            // A local object of another interface type still gets a proxy.
            return localInterface != null && localInterface instanceof PrivacyModeResult?(PrivacyModeResult)localInterface:new PrivacyModeResultProxy(binder);
          }
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
          switch(code)
          {
          // Unknown codes fall through to Binder's default handling.
          default:
            return super.onTransact(code, data, reply, flags);
          case TRANSACTION_reportResult:
            // Rejects a parcel whose interface token does not match, before reading the int.
            data.enforceInterface("tct.util.privacymode.ITctPrivacyModeResult");
            this.reportResult(data.readInt());
            reply.writeNoException();
            return true;
          // Answers a remote request for this interface's descriptor.
          case IBinder.INTERFACE_TRANSACTION:
            reply.writeString("tct.util.privacymode.ITctPrivacyModeResult");
            return true;
          }
        }

        private static class PrivacyModeResultProxy implements PrivacyModeResult {
            private IBinder remote;

            PrivacyModeResultProxy(IBinder remote)
            {
              this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
              return this.remote;
            }

            public String getInterfaceDescriptor()
            {
              return "tct.util.privacymode.ITctPrivacyModeResult";
            }

            @Override
            public void reportResult(int result) throws RemoteException
            {
              Parcel data = Parcel.obtain();
              Parcel reply = Parcel.obtain();

              try
              {
                data.writeInterfaceToken("tct.util.privacymode.ITctPrivacyModeResult");
                data.writeInt(result);
                // Flag 0 makes the call synchronous, and readException rethrows any exception the
                // receiving side wrote.
                this.remote.transact(TRANSACTION_reportResult, data, reply, 0);
                reply.readException();
              }
              finally
              {
                // Runs even when transact throws, returning both parcels to the pool.
                reply.recycle();
                data.recycle();
              }
            }
        }
    }

    void reportResult(int result) throws RemoteException;
}
