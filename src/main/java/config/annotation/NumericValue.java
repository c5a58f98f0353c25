/*
 * Runtime-retained annotation for fields and types that carries one double value, which reflection
 * can read.
 */
package config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface NumericValue {
    double value();
}
