/*
 * Selectable entry with an id and a name that belongs to a Section through the public section
 * field. That field has no initial value and must be assigned before getFirstItem or
 * isFirstInSection is called; otherwise both throw UninitializedPropertyAccessException.
 */
package com.mivovio.sixin.ui.productclass.model;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class Item implements IItem {
    private final String id;
    private final String name;
    private boolean isSelected;
    public Section section;

    public final Item getFirstItem() {
        Section section = this.section;
        if (section != null) {
            // Throws NoSuchElementException when the section's item list is empty.
            return CollectionsKt.first(section.getItems());
        }
        Intrinsics.throwUninitializedPropertyAccessException("section");
        throw null;
    }

    public final boolean isFirstInSection() {
        Section section = this.section;
        if (section != null) {
            List items = section.getItems();
            Intrinsics.checkNotNullParameter(items, "<this>");
            // Item does not override equals, so this is an identity check: it is true only for the
            // very object at index 0, and an empty list gives false.
            return Intrinsics.areEqual(!items.isEmpty() ? items.get(0) : null, this);
        }
        Intrinsics.throwUninitializedPropertyAccessException("section");
        throw null;
    }

    public Item(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public final boolean isSelected() {
        return this.isSelected;
    }

    public final String getId() {
        return this.id;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public final String getName() {
        return this.name;
    }
}
