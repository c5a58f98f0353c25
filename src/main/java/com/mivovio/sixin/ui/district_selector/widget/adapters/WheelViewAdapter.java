/*
 * Declares how a wheel view gets its data: an item count, a View for each index or for an empty
 * slot, each given a convertView and a parent, plus DataSetObserver registration.
 */
package com.mivovio.sixin.ui.district_selector.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图的数据适配器
 */
public interface WheelViewAdapter {

    View getItem(int index, View convertView, ViewGroup parent);

    int getItemsCount();

    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
