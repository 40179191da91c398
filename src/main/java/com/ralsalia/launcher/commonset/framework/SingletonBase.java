package com.ralsalia.launcher.commonset.framework;

import android.content.Context;

import com.ralsalia.launcher.commonset.utils.CommonApplicationUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the launcher's singletons: one instance per class, made on first {@link #instance}
 * (private constructors are allowed), dropped again by {@link #destroy}. Subclasses read the
 * application context from sContext, which is set from the running Application before each
 * instance is made.
 */
public abstract class SingletonBase {

    protected static Context sContext;

    private static final Map<Class<?>, SingletonBase> sInstances = new HashMap<Class<?>, SingletonBase>();

    @SuppressWarnings("unchecked")
    protected static <T extends SingletonBase> T instance(Class<T> clazz) {
        synchronized (sInstances) {
            SingletonBase instance = sInstances.get(clazz);
            if (instance == null) {
                Context context = CommonApplicationUtils.getCommonApplicationContext();
                if (context != null) {
                    sContext = context;
                }
                try {
                    Constructor<T> constructor = clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    instance = constructor.newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Cannot create singleton " + clazz.getName(), e);
                }
                sInstances.put(clazz, instance);
            }
            return (T) instance;
        }
    }

    /**
     * Releases the instance and forgets it, so the next getInstance makes a new one.
     */
    public static void destroy(SingletonBase instance) {
        if (instance == null) {
            return;
        }
        synchronized (sInstances) {
            if (sInstances.get(instance.getClass()) == instance) {
                sInstances.remove(instance.getClass());
            }
        }
        instance.release();
    }

    /**
     * Frees what the instance holds; called by {@link #destroy}.
     */
    public void release() {
    }
}
