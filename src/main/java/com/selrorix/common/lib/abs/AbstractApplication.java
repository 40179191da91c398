package com.selrorix.common.lib.abs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.framework.provider.intf.IStatusProvider;

import app.protocol.AppContext;
import app.protocol.FeatureFlag;
import app.protocol.LogTag;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.ProviderRegistry;

/**
 * The module host of one process. buildApplication keeps the context for the providers, reads the
 * release type from the manifest's "release_type" meta-data (release when absent or unknown, as
 * the status module does), and marks each module this build carries as existing, so that
 * ModuleName.getModule hands out the real provider.
 */
public abstract class AbstractApplication {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractApplication.class);
    private IStatusProvider.SystemReleaseType systemReleaseType = IStatusProvider.SystemReleaseType.release;

    /** The modules this build carries, in the order they are created. */
    protected abstract IModuleProvider.ModuleName[] getModules();

    /** The version of the shell that hosts the modules. */
    protected abstract int getShellVersion();

    public abstract String getSdkName();

    /** Module services report their start and end to the host. */
    public void onServiceCreate(android.app.Service service) {
        LOG.debug("service created {}", service);
    }

    public void onServiceDestroy(android.app.Service service) {
        LOG.debug("service destroyed {}", service);
    }

    /** Whether another (shell) app hosts these modules and covers the app's own timing. */
    public boolean hasCoverApp() {
        return app.protocol.PackageChecker.isForeignPackage();
    }

    public IStatusProvider.SystemReleaseType getSystemReleaseType() {
        return systemReleaseType;
    }

    public void buildApplication(Context context, AbstractApplication application) {
        ProviderRegistry.init(context, application.getShellVersion());
        AppContext.setInstance(application);
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            String tmp = data == null ? null : data.getString("release_type");
            if (tmp != null) {
                application.systemReleaseType = IStatusProvider.SystemReleaseType.valueOf(tmp);
            }
        } catch (Exception e) {
            application.systemReleaseType = IStatusProvider.SystemReleaseType.release;
        }
        FeatureFlag.setGlobalStatus(application.systemReleaseType);
        for (IModuleProvider.ModuleName module : application.getModules()) {
            IModuleProvider provider = module.setExist(true);
            if (provider == null) {
                LOG.error(LogTag.nibaogang, "module {} missing", module);
            } else if (provider.isAutoCreate()) {
                provider.createModule();
            }
        }
    }
}
