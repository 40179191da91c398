/*
 * Receives the service's result over binder and hands it to the connector's callback when one is
 * set. It then queues unbinding on the shared handler thread, even if the callback throws.
 */
package privacy.client;

import android.os.RemoteException;

class ModeResultBinder extends PrivacyModeResult.PrivacyModeResultStub {
    final PrivacyModeConnector connector;

    ModeResultBinder(PrivacyModeConnector connector) {
        this.connector = connector;
    }

    @Override
    public void reportResult(int result) throws RemoteException {
        try {
            if(this.connector.callback != null) {
                this.connector.callback.onResult(result);
            }
        } finally {
            PrivacyModeConnector.getHandler().post(new UnbindTask(this));
        }

    }
}
