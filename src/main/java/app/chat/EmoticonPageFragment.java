/*
 * Shows one page of the shared emoticon list in a grid and reports a tapped emoticon to a
 * listener. onViewCreated slices Emoticons.emoticons using the "page" argument and a page size of
 * column count times row count, both read from integer resources. It then hands the slice to an
 * EmoticonAdapter. onAttach looks for the listener on the fragment two levels up, and the item
 * click handler calls it.
 */
package app.chat;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import app.policy.Logger;

import androidx.fragment.app.Fragment;

import com.mivovio.sixin.R;

import java.util.ArrayList;

public class EmoticonPageFragment extends Fragment {

    public static final String TAG = EmoticonPageFragment.class.getSimpleName();

    public interface OnEmoticonSelectedListener {
        void onEmoticonSelected(EmoticonAdapter.EmoticonItem emoticonItem);
    }

    public OnEmoticonSelectedListener listener;

    public GridView gridView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(2131493072, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        gridView = (GridView) view.findViewById(R.id.gridview);
        // The page number is zero-based, so page 0 starts at index 0 of the shared list.
        int curPage = getArguments().getInt("page");
        Resources resources = getResources();
        ArrayList emoticons = Emoticons.emoticons;
        int columnCount = resources.getInteger(2131361797);
        int rowCount = resources.getInteger(2131361798);
        // Example: with 7 columns and 3 rows, pageSize is 21 and page 2 covers indices 42 to 62.
        // The loop below stops at the list size, so with 56 emoticons that page gets 14.
        int pageSize = columnCount * rowCount;
        int startIndex = curPage * pageSize;
        int endIndex = startIndex + pageSize;
        ArrayList items = new ArrayList();
        // Both bounds are checked, so the last page may be short and a page past the end gives an
        // empty grid.
        while (startIndex < Emoticons.emoticons.size() && startIndex < endIndex) {
            items.add((EmoticonAdapter.EmoticonItem) Emoticons.emoticons.get(startIndex));
            startIndex++;
        }
        EmoticonAdapter emoticonAdapter = new EmoticonAdapter(getActivity(), items);
        gridView.setAdapter(emoticonAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView<?> adapterview, View view, int i, long
                    l) {
                // The position is passed back to the adapter, which returns the EmoticonItem at
                // that index of this page's slice, not of the full list.
                EmoticonAdapter.EmoticonItem emoticonItem = (EmoticonAdapter.EmoticonItem) adapterview
                        .getItemAtPosition(i);
                listener.onEmoticonSelected(emoticonItem);
            }

        });

    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // listener is assigned only when the grandparent fragment implements OnEmoticonSelectedListener and
            // otherwise stays null.
            Fragment fragment = getParentFragment().getParentFragment();
            if (fragment instanceof OnEmoticonSelectedListener) {
                listener = (OnEmoticonSelectedListener) fragment;
            }
        } catch (ClassCastException e) {
            Logger.error(TAG, "bad", e);
        }

    }
}
