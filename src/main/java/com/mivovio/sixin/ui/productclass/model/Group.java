/*
 * Top-level group with an id and a name that flattens its sections into one display list and keeps
 * its own selection flag and selected items. The constructor builds allItems once by copying the
 * current contents of each section's item list, so items added to a Section afterwards do not
 * appear here.
 */
package com.mivovio.sixin.ui.productclass.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Group implements IItem {
    private final List<Object> allItems;
    private final String id;
    private final String name;
    private boolean isSelected;
    /**
     * Starts as an empty list and is replaced as a whole by setSelectedItems.
     */
    private List<Item> selectedItems;

    public Group(String id, String name, List<Section> list) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.name = name;
        // Each section is followed by its own items in one flat list
        ArrayList arrayList = new ArrayList();
        // For sections A with items a1, a2 and B with b1, allItems becomes [A, a1, a2, B, b1]; a
        // section with no items appears on its own.
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Section section = (Section) it.next();
            ArrayList sectionEntries = new ArrayList();
            sectionEntries.add(section);
            sectionEntries.addAll(section.getItems());
            arrayList.addAll(sectionEntries);
        }
        this.allItems = arrayList;
        this.selectedItems = new ArrayList();
    }

    @Override
    public final boolean isSelected() {
        return this.isSelected;
    }

    public final List<Object> getAllItems() {
        return this.allItems;
    }

    public final String getId() {
        return this.id;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    public final List<Item> getSelectedItems() {
        return this.selectedItems;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public final void setSelectedItems(ArrayList selectedItems) {
        this.selectedItems = selectedItems;
    }
}
