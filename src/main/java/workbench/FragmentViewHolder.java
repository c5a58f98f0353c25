/*
 * Row holder that keeps the owning Fragment next to its LinearLayout root, so click code such as
 * ClickHandler type 0 can get a Context from the fragment.
 */
package workbench;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

public final class FragmentViewHolder extends RecyclerView.ViewHolder
{

    public final Fragment fragment;
    public final ViewGroup layout;

    public FragmentViewHolder(Fragment fragment1, LinearLayout linearlayout)
    {
        super(linearlayout);
        fragment = fragment1;
        layout = linearlayout;
    }
}
