/*
 * Runtime-retained annotation for types and fields that carries one Class value, which reflection
 * can read.
 */
package config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ClassTarget {
    Class<?> value();
}
