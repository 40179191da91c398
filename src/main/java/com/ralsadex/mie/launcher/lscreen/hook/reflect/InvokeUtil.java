package com.ralsadex.mie.launcher.lscreen.hook.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers reaching hidden fields and methods, looked up through the class and its
 * supertypes. A reflective failure is thrown as an unchecked exception.
 */
public class InvokeUtil {

    private InvokeUtil() {
    }

    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignore) {
            }
        }
        throw new NoSuchFieldException(name + " in " + cls);
    }

    public static Object valueOfField(Object target, String name) {
        try {
            return findField(target.getClass(), name).get(target);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setValueOfField(Object target, String name, Object value) {
        try {
            findField(target.getClass(), name).set(target, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the method of that name whose parameter count and types fit the arguments. */
    public static Object invokeMethod(Object target, String name, Object... args) {
        Object[] actual = args == null ? new Object[0] : args;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(name) || m.getParameterTypes().length != actual.length) {
                    continue;
                }
                if (!fits(m.getParameterTypes(), actual)) {
                    continue;
                }
                try {
                    m.setAccessible(true);
                    return m.invoke(target, actual);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException(new NoSuchMethodException(name));
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
                continue;
            }
            Class<?> t = types[i].isPrimitive() ? box(types[i]) : types[i];
            if (!t.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> p) {
        if (p == int.class) return Integer.class;
        if (p == long.class) return Long.class;
        if (p == boolean.class) return Boolean.class;
        if (p == float.class) return Float.class;
        if (p == double.class) return Double.class;
        if (p == short.class) return Short.class;
        if (p == byte.class) return Byte.class;
        return Character.class;
    }

    /** Every interface the class and its supertypes implement, each once. */
    public static List<Class<?>> getAllInterfaces(Class<?> cls) {
        List<Class<?>> result = new ArrayList<Class<?>>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                addInterface(result, i);
            }
        }
        return result;
    }

    private static void addInterface(List<Class<?>> result, Class<?> i) {
        if (!result.contains(i)) {
            result.add(i);
            for (Class<?> sup : i.getInterfaces()) {
                addInterface(result, sup);
            }
        }
    }
}
