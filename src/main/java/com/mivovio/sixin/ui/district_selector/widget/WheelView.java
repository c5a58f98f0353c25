package com.mivovio.sixin.ui.district_selector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mivovio.sixin.ui.district_selector.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The province, city and district picker of the older sign-up (missing from the first commit;
 * written from its caller, RegisterActivityThree): a column of the adapter's rows around the
 * current item; tapping a row makes it current and tells the changing listeners.
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The current item stays as it is (it may have been set before the adapter). */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        showItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        showItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Kept within the adapter's items; a change is told to the changing listeners. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            showItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    /** Sets the current item from loaded data, before or without an adapter, telling no listener. */
    public void setCurrentItemForNet(int index) {
        currentItem = index;
        showItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void showItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int first = Math.max(0, Math.min(currentItem - visibleItems / 2, count - visibleItems));
        for (int i = first; i < count && i < first + visibleItems; i++) {
            final int index = i;
            View item = viewAdapter.getItem(i, null, this);
            item.setSelected(i == currentItem);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            addView(item);
        }
    }
}
