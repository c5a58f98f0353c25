package com.mivovio.sixin.ui.settings.test;

import android.database.Cursor;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * Several cursor adapters in slots, each slot's cursor swapped on its own (missing from the first
 * commit; written from its caller, TestCursorAdapterActivity).
 */
public class MultipleAdapterWrapperAdapter {

    private final CursorAdapter[] mAdapters;

    public MultipleAdapterWrapperAdapter(CursorAdapter... adapters) {
        mAdapters = adapters;
    }

    public void swapCursor(Cursor cursor, int slot) {
        mAdapters[slot].swapCursor(cursor);
    }
}
