/*
 * Sends the pending request once the bind completes. It wraps the binder, stores it on the
 * connector, and calls applyMode with the connector's flag and result binder.
 */
package privacy.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

class PrivacyServiceConnection implements ServiceConnection {
    final PrivacyModeConnector connector;

    PrivacyServiceConnection(PrivacyModeConnector connector) {
        this.connector = connector;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        this.connector.service = PrivacyModeService.PrivacyModeServiceStub.asInterface(binder);

        try {
            this.connector.service.applyMode(this.connector.privacyEnabled, this.connector.resultBinder);
        } catch (RemoteException e) {
            if(this.connector.callback != null) {
                this.connector.callback.onResult(1);
                Log.i("==Test==", "onResult failed");
            }
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
