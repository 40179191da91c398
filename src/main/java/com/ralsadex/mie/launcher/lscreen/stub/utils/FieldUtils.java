package com.ralsadex.mie.launcher.lscreen.stub.utils;

import java.lang.reflect.Field;

/**
 * Writes a field found on the object's class or any superclass.
 */
public class FieldUtils {

    private FieldUtils() {
    }

    public static void writeField(Object target, String fieldName, Object value, boolean forceAccess)
            throws IllegalAccessException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                if (forceAccess) {
                    field.setAccessible(true);
                }
                field.set(target, value);
                return;
            } catch (NoSuchFieldException ignore) {
            }
        }
        throw new IllegalArgumentException("Cannot locate field " + fieldName + " on " + target.getClass());
    }
}
