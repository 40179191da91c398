package com.ralsadex.mig.commonframework.common.Inject;

import android.app.Activity;
import android.view.View;

import com.ralsadex.hawk.framework.util.InjectView;

import java.lang.reflect.Field;

/**
 * Fills the fields of an activity marked with {@link InjectView} with the views of those ids,
 * walking the class and its supertypes up to Activity.
 */
public class InjectUtility {

    private InjectUtility() {
    }

    public static void initInjectedView(Activity activity) {
        Class<?> cls = activity.getClass();
        while (cls != null && cls != Activity.class) {
            for (Field field : cls.getDeclaredFields()) {
                InjectView inject = field.getAnnotation(InjectView.class);
                if (inject == null) {
                    continue;
                }
                View view = activity.findViewById(inject.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(activity, view);
                } catch (IllegalAccessException ignore) {
                }
            }
            cls = cls.getSuperclass();
        }
    }
}
