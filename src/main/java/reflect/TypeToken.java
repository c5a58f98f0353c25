/*
 * Captures a generic Java type as a value, either from the type argument of an anonymous subclass
 * or from a given Type. The type is canonicalized through Gson's internal type helpers, and its
 * raw class and hash are computed once at construction.
 */
package reflect;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    public final Type type;
    public final Class<? super T> rawType;
    public final int         hash;

    public TypeToken() {
        Type superclass = this.getClass().getGenericSuperclass();
        // A plain Class superclass means the token was created without a type argument, such as a
        // direct new TypeToken(), so there is no argument to capture.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            ParameterizedType parameterized = (ParameterizedType)superclass;
            this.type = $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
            this.rawType = (Class) $Gson$Types.getRawType(this.type);
            this.hash = this.type.hashCode();
        }
    }

    public TypeToken(Type type) {
        if (type == null) {
            throw new NullPointerException();
        } else {
            this.type = $Gson$Types.canonicalize(type);
            this.rawType = (Class) $Gson$Types.getRawType(this.type);
            this.hash = this.type.hashCode();
        }
    }

    public final boolean equals(Object o) {
        // Compares the canonical types structurally, so tokens for the same type built by either
        // constructor are equal.
        return o instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken)o).type);
    }

    public final int hashCode() {
        return this.hash;
    }

    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }
}
