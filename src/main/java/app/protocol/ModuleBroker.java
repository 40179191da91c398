package app.protocol;

import com.selrorix.framework.provider.intf.IModuleProvider;

/**
 * Announces a change of a module's exist or enable state. Nothing in this build subscribes, so
 * the announcement is only logged.
 */
public class ModuleBroker {
    private static final Logger LOG = LoggerFactory.getLogger(ModuleBroker.class);

    public void notifyExist(IModuleProvider.ModuleName module, boolean exist) {
        LOG.debug("module:{} exist:{}", module, exist);
    }

    public void notifyEnable(IModuleProvider.ModuleName module, boolean enable) {
        LOG.debug("module:{} enable:{}", module, enable);
    }
}
