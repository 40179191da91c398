/*
 * Method annotation, kept at run time so reflection can read it, that attaches a required name to
 * a method.
 */
package app.protocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RemoteMethod {
	String name();
}
