/*
 * Method annotation kept at runtime so reflection can read it. It carries a required
 * DependencyType plus an optional message and method name, both defaulting to empty.
 */
package co.fentenex.plankton.annotations;

import co.fentenex.plankton.DependencyType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreIfNotIncluded {
    DependencyType type();

    String message() default "";

    String methodName() default "";
}
