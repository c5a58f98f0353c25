/*
 * First page of a filter drawer: a two-row menu showing the current product-category and region
 * selection from the shared `FilterFactoryTool` singleton. Tapping a row opens a
 * `TowFitrerFragment` in the drawer container, passing the row position and this fragment's "json"
 * argument. The clear button resets the singleton to its first values and redraws; cancel closes
 * the drawer. The host activity must contain the `drawer_layout` and `drawer_content` views.
 */
package com.mivovio.sixin.ui.search_factory;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.microservice.Fiter.FilterBaseFragment;
import com.mivovio.sixin.ui.microservice.Fiter.TowFitrerFragment;

public class FilterFactoryFragment extends FilterBaseFragment {

    private DrawerLayout mDrawerLayout;
    private FrameLayout drawer_content;
    private ListView lv;
    private ListAdapter adapter;
    private Button clearButton;
    private TextView cancel;
    private FilterFactoryTool tool;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the XML root's layout params are not resolved against a
        // parent.
        View view = inflater.inflate(R.layout.fiter_fragment_1, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The singleton outlives this fragment, so selections made on later pages show here when
        // the rows are redrawn.
        tool=FilterFactoryTool.getInstance();
        adapter = new ListAdapter();

        clearButton = (Button) view.findViewById(R.id.clear_micro_selection);
        // These two views are looked up in the host activity, not in this fragment's view.
        // `requireActivity` throws if the fragment is not attached.
        mDrawerLayout = (DrawerLayout) requireActivity().findViewById(R.id.drawer_layout);
        drawer_content = (FrameLayout) requireActivity().findViewById(R.id.drawer_content);
        cancel = (TextView) view.findViewById(R.id.cancel_micro_selection);
        lv = (ListView) view.findViewById(R.id.list_selection_drawer);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position tells the next page which row was tapped: 0 is product category, 1
                // is region. Arguments must exist and hold "json", because `getArguments()` is
                // dereferenced directly.
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putString("json", getArguments().getString("json"));
                FilterBaseFragment filterBaseFragment = new TowFitrerFragment();
                showNext(filterBaseFragment, R.id.drawer_content, bundle);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `clearData` only changes the singleton's fields, so the list must be told to
                // redraw to show the reset values.
                tool.clearData();
                adapter.notifyDataSetChanged();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(drawer_content);
            }
        });

    }

    /**
     * A fixed two-row menu with no backing items. Each `getView` inflates a new view and ignores
     * `convertView`.
     */
    class ListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_microservice_menu, null);
            TextView title = (TextView) view.findViewById(R.id.title_selection);
            title.setText(position == 0 ? "产品分类" : "地区");
            TextView content = (TextView) view.findViewById(R.id.content_selection);

                // Row 0 shows `pName`, or "全部" when empty. Row 1 shows `city`, falling back to
                // `firstCity` and then "全部". Example: `city` empty and `firstCity` "A" shows "A".
                content.setText(  position == 0 ? (!TextUtils.isEmpty(tool.getpName())?tool.getpName():"全部") :
                        (!TextUtils.isEmpty(tool.getCity())?tool.getCity():
                                (!TextUtils.isEmpty(tool.getFirstCity())?tool.getFirstCity():"全部")));

            // Any value other than the "全部" placeholder counts as a real selection and gets the
            // highlight color.
            if (!content.getText().toString().equals("全部")) {
                content.setTextColor(Color.parseColor("#3545a6"));
            } else {
                content.setTextColor(Color.parseColor("#a3a3a3"));
            }
            return view;
        }
    }

}
