package com.mivovio.sixin.ui.mivovio.model;

/**
 * Plain holder for one row: a first-row flag, an icon resource id, a name and an action. All are
 * public and mutable.
 */
public class MeRow {
    public boolean isFirst;
    public int iconRes;
    public String name;
    public String action;

    public MeRow(boolean isFirst, int iconRes, String name, String action) {
        this.isFirst = isFirst;
        this.iconRes = iconRes;
        this.name = name;
        this.action = action;
    }

}
