package app.protocol;

import android.content.Context;

import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.framework.provider.intf.IStatusProvider;

/**
 * Process-wide access to the application context, the version of the shell that hosts the
 * modules, and the status module. The application sets the context and shell version when it
 * builds itself; providers are looked up through their ModuleName.
 */
public final class ProviderRegistry {
    private static Context appContext;
    private static int shellVersion;

    private ProviderRegistry() {
    }

    public static void init(Context context, int version) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        shellVersion = version;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getShellVersion() {
        return shellVersion;
    }

    public static IStatusProvider getStatusProvider() {
        return (IStatusProvider) IModuleProvider.ModuleName.status.getModule(IStatusProvider.class);
    }
}
