/*
 * Runtime-visible class marker read by AMSUtil.isRoutable. Activities carrying it are launched
 * through the route activity, and @Inherited extends that to their subclasses.
 */
package com.ralsadex.mie.launcher.lscreen.hook;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Routable {
}
