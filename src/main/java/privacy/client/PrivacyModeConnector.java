/*
 * Holds one mode-switch request: connect stores the flag and callback, then binds the external
 * service by explicit component. The connection sends applyMode with resultBinder, and that
 * binder's reply triggers unbinding on a shared thread.
 */
package privacy.client;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;

public class PrivacyModeConnector {

    boolean privacyEnabled;
    PrivacyModeManager.PrivacyModeCallback callback = null;
    PrivacyModeResult.PrivacyModeResultStub resultBinder = new ModeResultBinder(this);
    private static Handler sHandler;
    private static HandlerThread sHandlerThread;
    PrivacyModeService service;
    private Context context;
    private ServiceConnection connection = new PrivacyServiceConnection(this);

    public PrivacyModeConnector(Context context) {
        this.context = context;
    }

    private void bindPrivacyService() {
        Intent intent = new Intent();
        intent.setClassName("com.ralsalia.privacymode", "com.ralsalia.privacymode.PrivacyModeService");
        this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Lazily creates one process-wide handler thread; the class-level lock keeps concurrent first
     * calls from starting two threads.
     */
    static synchronized Handler getHandler() {
        if(sHandler == null) {
            sHandlerThread = new HandlerThread("Unbind Thread");
            sHandlerThread.start();
            sHandler = new Handler(sHandlerThread.getLooper());
        }

        return sHandler;
    }

    /**
     * unbindService throws when the connection is not bound, so a repeated or early call is
     * absorbed here.
     */
    final void unbindPrivacyService() {
        try {
            this.context.unbindService(this.connection);
        } catch (Exception e) {
            // the service may not be bound
        }

    }

    /**
     * Both fields must be set before binding, since the connection reads them once the service
     * connects.
     */
    public void connect(boolean enabled, PrivacyModeManager.PrivacyModeCallback callback) {
        this.privacyEnabled = enabled;
        this.callback = callback;
        this.bindPrivacyService();
    }
}
