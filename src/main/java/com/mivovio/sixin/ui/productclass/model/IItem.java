/*
 * Common view of a selectable entry, implemented by Group and Item.
 */
package com.mivovio.sixin.ui.productclass.model;

public interface IItem {
    String getName();

    boolean isSelected();
}
