package app.protocol;

import android.content.Context;

import com.selrorix.common.lib.abs.AbstractApplication;
import com.selrorix.common.lib.intf.provider.IDBProvider;
import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.framework.provider.intf.IStatusProvider;

/**
 * Short-hand accessors for the context, the module host and the module providers, each looked up through its
 * ModuleName, so an absent module answers as a no-op proxy of the asked type.
 */
public final class AppContext {
    private AppContext() {
    }

    public static Context getContext() {
        return ProviderRegistry.getAppContext();
    }

    private static AbstractApplication instance;

    public static void setInstance(AbstractApplication application) {
        instance = application;
    }

    /** The module host built by AbstractApplication.buildApplication, null before that. */
    public static AbstractApplication getInstance() {
        return instance;
    }

    public static IStatusProvider get() {
        return getStatusProvider();
    }

    public static IStatusProvider getStatusProvider() {
        return ProviderRegistry.getStatusProvider();
    }

    public static IDBProvider getDatabaseProvider() {
        return (IDBProvider) IModuleProvider.ModuleName.database.getModule(IDBProvider.class);
    }
}
