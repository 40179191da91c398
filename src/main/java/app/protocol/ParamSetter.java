/*
 * Forwards an int parameter across IPC by wrapping the key and value in a nested "paramBundle"
 * under an action name. The bundle is sent through the host client's IPC wrapper.
 */
package app.protocol;

import android.os.Bundle;
import android.os.RemoteException;

class ParamSetter implements IntParamSetter {
    final IpcHttpClient hostService;

    ParamSetter(IpcHttpClient hostService) {
        this.hostService = hostService;
    }

    @Override
    public void setIntParameter(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "set_int_parameter");
        Bundle bundle2 = new Bundle();
        bundle2.putString("key", key);
        bundle2.putInt("value", value);
        bundle.putBundle("paramBundle", bundle2);
        try {
            hostService.ipcWrapper.sendBundle(bundle);
        } catch (RemoteException e) {
            // A RemoteException is logged and not rethrown, so the caller cannot tell that the
            // send failed.
            IpcHttpClient.LOG.error(LogTag.xushenglai, e);
        }
    }

}
