package workbench;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.i_2;

public final class DividerDecoration extends i_2 {
    public DividerDecoration(Context context) {
        super(context);
    }

    /**
     * Space goes below the row when b is 1 and to its right otherwise. With no drawable, no space
     * is reserved.
     */
    @Override
    public final void d(Rect rect, View view, RecyclerView recyclerView, RecyclerView.w_2 state) {
        y5.a_2.c(rect, "outRect");
        y5.a_2.c(view, "view");
        y5.a_2.c(recyclerView, "parent");
        y5.a_2.c(state, "state");
        Drawable drawable = this.a;
        if (drawable == null) {
            rect.set(0, 0, 0, 0);
        } else if (this.b == 1) {
            rect.set(0, 0, 0, drawable.getIntrinsicHeight());
        } else {
            rect.set(0, 0, drawable.getIntrinsicWidth(), 0);
        }
        View child = recyclerView.y(view);
        RecyclerView.z_2 holder = child == null ? null : recyclerView.D(child);
        // the worker row draws no divider
        if (holder instanceof WorkerHolder) {
            rect.set(0, 0, 0, 0);
        }
    }
}
