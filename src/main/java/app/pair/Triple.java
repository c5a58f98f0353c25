/*
 * An immutable, serializable holder of three values. Two instances are equal when all three values
 * are equal, the hash combines all three, and the string form is "(first, second, third)".
 */
package app.pair;

import java.io.Serializable;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Triple<A, B, C> implements Serializable {
    public final A first;
    public final B second;
    public final C third;

    /**
     * Arguments are cast unchecked to the type parameters, and the first one has to be a List.
     */
    public Triple(List first, Object second, Object third) {
        this.first = (A) first;
        this.second = (B) second;
        this.third = (C) third;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Triple)) {
            return false;
        }
        Triple<?,?,?> triple = (Triple) other;
        return Intrinsics.areEqual(this.first, triple.first) && Intrinsics.areEqual(this.second, triple.second) && Intrinsics.areEqual(this.third, triple.third);
    }

    @Override
    public final int hashCode() {
        A a = this.first;
        int i = 0;
        // Combines as (h1 * 31 + h2) * 31 + h3, with null counted as 0; hashes 1, 2 and 3 give (31
        // + 2) * 31 + 3 = 1026.
        int hashCode = (a == null ? 0 : a.hashCode()) * 31;
        B b = this.second;
        int hashCode2 = (hashCode + (b == null ? 0 : b.hashCode())) * 31;
        C c = this.third;
        if (c != null) {
            i = c.hashCode();
        }
        return hashCode2 + i;
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ", " + this.third + ")";
    }
}
