/*
 * Stateless marker type with a shared instance in INSTANCE.
 */
package com.mivovio.sixin.ui.mivovio.workbench.model;

public final class NoExpressHint {
    public static final NoExpressHint INSTANCE = new NoExpressHint();
}
