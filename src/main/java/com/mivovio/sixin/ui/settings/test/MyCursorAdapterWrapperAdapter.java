/*
 * Presents the rows of a CursorAdapter followed by the rows of a footer adapter as one list. A
 * position below the cursor count goes to the cursor adapter; any other position is shifted down
 * by that count and goes to the footer. Footer view types are offset by the cursor adapter's type
 * count so the two ranges never overlap. Observers are registered on both adapters, so a change in
 * either one reaches the list.
 */
package com.mivovio.sixin.ui.settings.test;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.cursoradapter.widget.CursorAdapter;

public class MyCursorAdapterWrapperAdapter extends BaseAdapter{


    private CursorAdapter mCursorAdapter;
    private BaseAdapter mFooterAdapter;

    public MyCursorAdapterWrapperAdapter(CursorAdapter cursorAdapter, BaseAdapter footerAdapter){
        mCursorAdapter = cursorAdapter;
        mFooterAdapter = footerAdapter;
    }


    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Forwarding the observer to both adapters is what lets a cursor swap or a footer change
        // refresh the combined list.
        mCursorAdapter.registerDataSetObserver(observer);
        mFooterAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mCursorAdapter.unregisterDataSetObserver(observer);
        mFooterAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        // The cursor count is read fresh on every call, so the boundary between cursor rows and
        // footer rows moves as soon as the cursor changes.
        return mCursorAdapter.getCount() + mFooterAdapter.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mCursorAdapter.getCount()){
            return mCursorAdapter.getItemViewType(position);
        }else{
            // Example: with 5 cursor rows and 2 cursor view types, position 7 maps to footer
            // position 2, and a footer type of 0 is reported as 2.
            return mFooterAdapter.getItemViewType(position - mCursorAdapter.getCount()) + mCursorAdapter.getViewTypeCount();
        }
    }


    @Override
    public int getViewTypeCount() {
        return mCursorAdapter.getViewTypeCount() + mFooterAdapter.getViewTypeCount();
    }

    @Override
    public Object getItem(int position) {
        if (position < mCursorAdapter.getCount()){
            return mCursorAdapter.getItem(position);
        }else{
            return mFooterAdapter.getItem(position - mCursorAdapter.getCount());
        }
    }

    @Override
    public long getItemId(int position) {
        if (position < mCursorAdapter.getCount()){
            return mCursorAdapter.getItemId(position);
        }else{
            return mFooterAdapter.getItemId(position - mCursorAdapter.getCount());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < mCursorAdapter.getCount()){
            return mCursorAdapter.getView(position, convertView, parent);
        }else{
            return mFooterAdapter.getView(position - mCursorAdapter.getCount(), convertView, parent);
        }
    }




    /**
     * Only the cursor side is replaced; the list is told of the change through the observer
     * registered on the cursor adapter.
     */
    public void swapCursor(Cursor newCursor){
        mCursorAdapter.swapCursor(newCursor);
    }
}
