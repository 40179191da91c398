package com.selrorix;

import com.selrorix.common.lib.abs.AbstractApplication;
import com.selrorix.framework.provider.intf.IModuleProvider.ModuleName;

/**
 * The module host of this app: the modules whose providers are built into it.
 */
public class FenrovelApplication extends AbstractApplication {
    private static final ModuleName[] MODULES = { ModuleName.status, ModuleName.document, ModuleName.server,
            ModuleName.database, ModuleName.statistics, ModuleName.task_service, ModuleName.push };

    @Override
    protected ModuleName[] getModules() {
        return MODULES;
    }

    @Override
    protected int getShellVersion() {
        return 0;
    }

    @Override
    public String getSdkName() {
        return "selrorix_";
    }
}
