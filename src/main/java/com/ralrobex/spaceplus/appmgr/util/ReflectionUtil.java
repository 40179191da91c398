package com.ralrobex.spaceplus.appmgr.util;

import java.lang.reflect.Field;

/**
 * Reads fields that the SDK hides from callers.
 */
public class ReflectionUtil {

    /**
     * The value of the named field of obj, searching its class and superclasses; null if there is
     * no such field or it can't be read.
     */
    public static Object getField(Object obj, String fieldName) {
        if (obj == null) {
            return null;
        }
        Class<?> clazz = obj.getClass();
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
