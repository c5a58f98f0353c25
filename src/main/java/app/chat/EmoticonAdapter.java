/*
 * Backs a grid of emoticon images. Each cell shows the drawable resource of the EmoticonItem at
 * its position, and getItem returns that item so a click handler can read its token. Cells are
 * reused when the grid passes back an old view.
 */
package app.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivovio.sixin.view.SquareImageView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class EmoticonAdapter extends BaseAdapter {

    public LayoutInflater inflater;

    public List<EmoticonItem> items;

    /**
     * The list is kept by reference, so later changes to it show up in the adapter.
     */
    public EmoticonAdapter(FragmentActivity activity, ArrayList items) {
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // The root of this layout must be a SquareImageView, because the view is cast to that
            // type below.
            view = inflater.inflate(2131493043, viewGroup, false);
        }
        ((SquareImageView) view).setImageResource(items.get(i).resId);
        return view;
    }

    /**
     * text holds the "{{name}}" token and resId holds the drawable shown for it.
     */
    public static final class EmoticonItem {
        public String text;
        public int resId;

        public EmoticonItem(String text, int resId) {
            this.text = text;
            this.resId = resId;
        }
    }

}
