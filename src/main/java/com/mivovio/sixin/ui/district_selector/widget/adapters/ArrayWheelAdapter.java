/*
 * WheelView asks this adapter for getItemsCount and then calls getItem for each shown row index.
 * Each row is a centred TextView holding the element's text. The observable keeps the observers
 * that are registered and unregistered through it.
 */
package com.mivovio.sixin.ui.district_selector.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The rows of a WheelView from an array (missing from the first commit; written from its caller,
 * RegisterActivityThree): one centred text row per element.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;
    private final DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // The convertView is reused when it is a TextView; WheelView passes null, so it gets a new
        // view for every row on each redraw.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // String.valueOf shows a null element as "null", and an index outside 0 to length minus 1
        // throws.
        textView.setText(String.valueOf(items[index]));
        return textView;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // The empty row is a blank TextView, reused when one is passed in.
        return convertView instanceof TextView ? convertView : new TextView(context);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
