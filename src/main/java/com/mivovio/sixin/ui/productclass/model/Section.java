/*
 * Named section with an id, an optional parent id and the items listed under it, shown as a header
 * in a group's flat list.
 */
package com.mivovio.sixin.ui.productclass.model;

import java.util.List;

public final class Section implements ISection {
    private final String id;
    private final List<Item> items;
    private final String name;
    private final String parent_id;

    public Section(String id, String name, String parent_id, List<Item> items) {
        this.id = id;
        this.name = name;
        this.parent_id = parent_id;
        this.items = items;
    }

    public final String getId() {
        return this.id;
    }

    public final String getRootId() {
        boolean noParent;
        String rootId;
        String parentId = this.parent_id;
        // getRootId picks parent_id when it has text and the section's own id otherwise: id "7"
        // with parent "" gives "7", with parent "3" gives "3". It looks only one level up.
        if (parentId == null || parentId.length() == 0) {
            noParent = true;
        } else {
            noParent = false;
        }
        if (noParent) {
            rootId = this.id;
        } else {
            rootId = this.parent_id;
        }
        return rootId;
    }

    public final List<Item> getItems() {
        return this.items;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    public final String getParentId() {
        return this.parent_id;
    }
}
