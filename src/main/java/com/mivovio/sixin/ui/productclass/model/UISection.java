/*
 * Section header whose name is always the same fixed label string.
 */
package com.mivovio.sixin.ui.productclass.model;

public final class UISection implements ISection {
    private final String name = "行业类别";

    @Override
    public final String getName() {
        return this.name;
    }
}
