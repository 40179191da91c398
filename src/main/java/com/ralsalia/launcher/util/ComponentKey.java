package com.ralsalia.launcher.util;

import android.content.ComponentName;

import com.ralsalia.launcher.compat.UserHandleCompat;

/**
 * Identifies an app by its component and its user; usable as a map key.
 */
public class ComponentKey {

    public final ComponentName componentName;
    public final UserHandleCompat user;
    private final int mHashCode;

    public ComponentKey(ComponentName componentName, UserHandleCompat user) {
        this.componentName = componentName;
        this.user = user;
        mHashCode = java.util.Arrays.hashCode(new Object[]{componentName, user});
    }

    @Override
    public int hashCode() {
        return mHashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ComponentKey)) {
            return false;
        }
        ComponentKey other = (ComponentKey) o;
        return other.componentName.equals(componentName) && other.user.equals(user);
    }

    @Override
    public String toString() {
        return componentName.flattenToString() + "#" + user;
    }
}
