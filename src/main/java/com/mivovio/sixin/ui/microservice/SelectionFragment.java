/*
 * Lists the strings passed in the "more" argument, each beside a checkbox, and records which are
 * checked. onCreateView reads the arguments and sizes state_checked before onViewCreated attaches
 * the adapter, so every row's index already has a slot. state_checked is public and parallel to
 * more_data, so whoever holds the fragment can read the selections by index.
 */
package com.mivovio.sixin.ui.microservice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovio.sixin.R;
import app.fragment.BaseFragment;

/**
 *
 * 更多分类中 每个一级目录点击以后生成的二级界面
 */

public class SelectionFragment extends BaseFragment {
    private String [] more_data;
    /**
     * state_checked[i] holds the check state of more_data[i]; both arrays always have the same
     * length.
     */
    public boolean [] state_checked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Precondition: arguments containing a String array under "more"; a missing bundle or key
        // fails with a null dereference on the next lines.
        Bundle bundle = getArguments();
        more_data = bundle.getStringArray("more");
        // A new array starts all false and is rebuilt on each onCreateView, so earlier selections
        // are lost whenever the view is recreated.
        state_checked = new boolean[more_data.length];
        View view = inflater.inflate(R.layout.fragment_type_selection, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) view.findViewById(R.id.more_selection);
        listView.setAdapter(new TypeAdapter());
    }

    class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per string, including element 0 of the array.
            return more_data.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_more_selection, null);
            TextView textView = (TextView) v.findViewById(R.id.title_type_selection);
            CheckBox checkBox = (CheckBox) v.findViewById(R.id.check_type_selection);
            // show the stored state before listening, so a newly inflated row keeps its selection
            checkBox.setChecked(state_checked[position]);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The final position captured from getView ties this listener to its own row's
                    // slot, even though rows are re-inflated.
                    state_checked[position] = isChecked;
                }
            });
            textView.setText(more_data[position]);
            return v;
        }
    }
}
