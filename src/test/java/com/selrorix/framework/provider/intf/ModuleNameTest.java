package com.selrorix.framework.provider.intf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selrorix.common.lib.intf.provider.IDBProvider;
import com.selrorix.framework.provider.intf.IModuleProvider.ModuleName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How a module is looked up: a module that is not marked existing, or whose provider class is
 * missing from the build, answers as a no-op proxy; a module without any class name has none.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleNameTest {

    @Test
    public void missingModulesAnswerAsNoOpProxies() {
        // Not marked existing: a proxy of the asked type, the same one on every lookup.
        IDBProvider first = (IDBProvider) ModuleName.alert.getModule(IDBProvider.class);
        assertSame(first, ModuleName.alert.getModule(IDBProvider.class));
        assertFalse(first.initDB("x", null));
        assertNull(first.getContext());

        // Marked existing but neither provider class is in the build: an untyped proxy.
        IModuleProvider user = ModuleName.user.setExist(true);
        assertNotNull(user);
        assertFalse(user instanceof IDBProvider);
        assertTrue(ModuleName.user.isExist());
        assertFalse(ModuleName.user.getModule(IDBProvider.class) instanceof com.fenrovel.component.database.DatabaseProvider);

        // No class name at all: nothing to build.
        assertNull(ModuleName.ua_agent.setExist(true));
    }

    @Test
    public void anExistingModuleHandsOutOneProvider() {
        // Providers are created on lookup and read the module host, so it is built first.
        new com.selrorix.FenrovelApplication().buildApplication(org.robolectric.RuntimeEnvironment.getApplication(),
                new com.selrorix.FenrovelApplication());
        IModuleProvider provider = ModuleName.database.setExist(true);
        assertEquals(ModuleName.database, provider.moduleName());
        assertSame(provider, ModuleName.database.getModule(IDBProvider.class));
        assertSame(provider, ModuleName.database.setExist(true));
        ModuleName.database.setEnable(false);
        assertFalse(provider.isEnable());
        ModuleName.database.setEnable(true);
        assertTrue(provider.isEnable());
    }
}
