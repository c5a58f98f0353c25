/*
 * Reserves space after each RecyclerView row for the divider drawable, and gives rows held by a
 * WorkerHolder no space at all. With the vertical orientation set in the constructor, a row gets a
 * bottom inset equal to the drawable's intrinsic height, so a 2px drawable adds 2px below the row.
 * Without a drawable, every row gets zero offsets.
 */
package workbench;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import kotlin.jvm.internal.Intrinsics;

public final class DividerDecoration extends DividerItemDecoration {
    public final int orientation;

    public DividerDecoration(Context context) {
        super(context, VERTICAL);
        this.orientation = VERTICAL;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(rect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        Drawable drawable = getDrawable();
        if (drawable == null) {
            rect.set(0, 0, 0, 0);
        } else if (this.orientation == VERTICAL) {
            rect.set(0, 0, 0, drawable.getIntrinsicHeight());
        } else {
            rect.set(0, 0, drawable.getIntrinsicWidth(), 0);
        }
        // findContainingItemView returns null when the view is not inside a row; holder is then
        // null, instanceof is false, and the inset set above is kept.
        View child = recyclerView.findContainingItemView(view);
        RecyclerView.ViewHolder holder = child == null ? null : recyclerView.getChildViewHolder(child);
        // the worker row draws no divider
        if (holder instanceof WorkerHolder) {
            rect.set(0, 0, 0, 0);
        }
    }
}
