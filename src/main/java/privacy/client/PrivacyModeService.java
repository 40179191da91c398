/*
 * Binder interface the client uses to ask the external service to apply or leave privacy mode,
 * passing a binder for the result. The client side uses the proxy returned by asInterface. The
 * stub's onTransact decodes the same parcel layout for an implementation in the same or another
 * process. Writes and reads must keep one order: interface token, enabled as an int, then the
 * result binder.
 */
package privacy.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PrivacyModeService extends IInterface
{
    abstract class PrivacyModeServiceStub extends Binder implements PrivacyModeService
    {
        private static final String DESCRIPTOR = "tct.util.privacymode.ITctPrivacyModeService";
        static final int TRANSACTION_applyMode = 1;

        public PrivacyModeServiceStub()
        {
            // Registers this object under the descriptor so asInterface can find it locally.
            this.attachInterface(this, "tct.util.privacymode.ITctPrivacyModeService");
        }

        public static PrivacyModeService asInterface(IBinder binder)
        {
          if(binder == null)
          {
            return null;
          } else {
            IInterface localInterface = binder.queryLocalInterface("tct.util.privacymode.ITctPrivacyModeService");
            // Same-process callers get the object itself, and others get a proxy over the binder.
            return localInterface != null && localInterface instanceof PrivacyModeService?(PrivacyModeService)localInterface:new PrivacyModeServiceProxy(binder);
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
          default:
            return super.onTransact(code, data, reply, flags);
          case TRANSACTION_applyMode:
            data.enforceInterface("tct.util.privacymode.ITctPrivacyModeService");
            boolean enabled;
            // Any nonzero int reads as true, matching the proxy's 1 for true and 0 for false.
            if(data.readInt() != 0)
            {
                enabled = true;
            } else {
                enabled = false;
            }

            // The binder is read after the flag because the proxy writes it second; it reaches
            // applyMode as a raw IBinder.
            this.applyMode(enabled, data.readStrongBinder());
            reply.writeNoException();
            return true;
          case IBinder.INTERFACE_TRANSACTION:
            reply.writeString("tct.util.privacymode.ITctPrivacyModeService");
            return true;
          }
        }

        private static class PrivacyModeServiceProxy implements PrivacyModeService {
            private IBinder remote;

            PrivacyModeServiceProxy(IBinder remote)
            {
              this.remote = remote;
            }

            @Override
            public void applyMode(boolean enabled, IBinder resultBinder) throws RemoteException
            {
              Parcel data = Parcel.obtain();
              Parcel reply = Parcel.obtain();

              try
              {
                data.writeInterfaceToken("tct.util.privacymode.ITctPrivacyModeService");
                int enabledValue;
                if(enabled)
                {
                  enabledValue = 1;
                } else {
                  enabledValue = 0;
                }

                data.writeInt(enabledValue);
                // writeStrongBinder passes the binder by reference, so the remote side can call
                // back into it.
                data.writeStrongBinder(resultBinder);
                // Flag 0 waits for the reply, and readException rethrows a remote failure as an
                // exception here.
                this.remote.transact(TRANSACTION_applyMode, data, reply, 0);
                reply.readException();
              }
              finally
              {
                // Parcels are recycled whether or not the call succeeded.
                reply.recycle();
                data.recycle();
              }
            }

            @Override
            public IBinder asBinder()
            {
              return this.remote;
            }

            public String getInterfaceDescriptor()
            {
              return "tct.util.privacymode.ITctPrivacyModeService";
            }
        }
    }

    void applyMode(boolean enabled, IBinder resultBinder) throws RemoteException;
}
