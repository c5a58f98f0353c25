/*
 * Item click listener that ignores every click; UserMicroServiceActivity sets it on its service
 * list before setting its own listener.
 */
package com.mivovio.sixin.ui.user;

import android.view.View;
import android.widget.AdapterView;

public final class EmptyItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(final AdapterView<?> parent,
                            final View view,
                            final int position,
                            final long id) {
        // intentionally does nothing
    }
}
