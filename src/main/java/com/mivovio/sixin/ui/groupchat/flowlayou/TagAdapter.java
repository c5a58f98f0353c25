package com.mivovio.sixin.ui.groupchat.flowlayou;

import android.view.View;

/**
 * The tags of a TagFlowLayout: one view for each item (missing from the first commit; written from
 * its callers, KeyWord_input and ExpandableListAdapter).
 */
public abstract class TagAdapter<T> {

    private final T[] datas;

    public TagAdapter(T[] datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.length;
    }

    public T getItem(int position) {
        return datas[position];
    }

    /** The view of the tag at position; parent is the layout it goes into. */
    public abstract View getView(FlowLayout parent, int position, T t);
}
