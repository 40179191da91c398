package app.protocol;

import android.content.Context;

import com.selrorix.common.lib.abs.AbstractApplication;
import com.selrorix.common.lib.intf.provider.IDBProvider;
import com.selrorix.common.lib.intf.provider.IDocumentProvider;
import com.selrorix.common.lib.intf.provider.IServerProvider;
import com.selrorix.common.lib.intf.provider.ITaskServiceProvider;
import com.selrorix.component.push.intf.IPushProvider;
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

    /** The status module under the names the code asks for it by. */
    public static IStatusProvider getDeviceConfig() {
        return getStatusProvider();
    }

    public static IStatusProvider getEnvironment() {
        return getStatusProvider();
    }

    public static IStatusProvider getAppProvider() {
        return getStatusProvider();
    }

    /** The server connection module. */
    public static IServerProvider getApplication() {
        return (IServerProvider) IModuleProvider.ModuleName.server.getModule(IServerProvider.class);
    }

    public static IServerProvider getAppSettings() {
        return getApplication();
    }

    /** The document module: response reader, document crypto and stored documents. */
    public static IDocumentProvider getDocumentProvider() {
        return (IDocumentProvider) IModuleProvider.ModuleName.document.getModule(IDocumentProvider.class);
    }

    public static IDocumentProvider getParserFactory() {
        return getDocumentProvider();
    }

    public static IDocumentProvider getParser() {
        return getDocumentProvider();
    }

    public static IDocumentProvider getCrypto() {
        return getDocumentProvider();
    }

    /** The task service module, which also takes the wake triggers. */
    public static ITaskServiceProvider getTaskServiceProvider() {
        return (ITaskServiceProvider) IModuleProvider.ModuleName.task_service.getModule(ITaskServiceProvider.class);
    }

    public static ITaskServiceProvider getTaskProvider() {
        return getTaskServiceProvider();
    }

    public static ITaskServiceProvider getTriggerProvider() {
        return getTaskServiceProvider();
    }

    public static ITaskServiceProvider getServiceFactory() {
        return getTaskServiceProvider();
    }

    /** The push module, which sends the UA once a device registered. */
    public static IPushProvider getUaHelper() {
        return (IPushProvider) IModuleProvider.ModuleName.push.getModule(IPushProvider.class);
    }

    /** The lock screen module; this build carries none, so it answers as a disabled no-op. */
    public static IModuleProvider getLockScreenProvider() {
        return IModuleProvider.ModuleName.lockscreen.getModule(IModuleProvider.class);
    }
}
