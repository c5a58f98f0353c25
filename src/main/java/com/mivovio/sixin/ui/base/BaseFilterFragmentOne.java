/*
 * Shows a first-level filter list inside a drawer, built from the FilterBean rows passed as the
 * "filter" argument, and keeps a separate snapshot of those rows for resetting. Tapping a row
 * opens a second-level fragment in drawer_content. Its callback replaces selectedData and writes
 * the chosen text into the row with the matching type. The agree view hands selectedData to the
 * callback set by setFilterCallBack, the clear button restores the rows from the snapshot and
 * clears selectedData, and cancel closes the drawer.
 */
package com.mivovio.sixin.ui.base;

import android.graphics.Color;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.FilterBean;
import com.mivovio.sixin.ui.enquiry.searchenquiries.productclass.ProductClassFilterFragment;
import app.filter.BaseFilterFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseFilterFragmentOne extends BaseFilterFragment {

    private List<FilterBean> data;
    private ListAdapter adapter;
    private DrawerLayout mDrawerLayout;
    private FrameLayout drawer_content;
    private BaseFilter selectedData;
    private FilterCallBack<BaseFilter> mCallBack;
    /**
     * Snapshot of the initial rows, filled once in onViewCreated and never displayed; the clear
     * button copies it back into data.
     */
    private List<FilterBean> firstData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_base_filter_fragment,null);
        // Created here so it exists before the listeners set up in onViewCreated read it; row
        // selections later replace it with clones.
        selectedData = new BaseFilter();
        return view;
    }

    public void setFilterCallBack(FilterCallBack<BaseFilter> callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null or this line throws; a bundle without the "filter" key
        // leaves an empty list.
        data = (List<FilterBean>) getArguments().getSerializable("filter");
        if (data == null) {
            data = new ArrayList<>();
        }
        // Copies the fields into new FilterBean objects, so later setContent calls on data rows do
        // not change firstData.
        copyFromData(data, firstData);
        adapter = new ListAdapter();
        Button clear_micro_selection = (Button) view.findViewById(R.id.clear_micro_selection1);
        // Both drawer views come from the host activity; requireActivity throws if the fragment is
        // not attached.
        mDrawerLayout = (DrawerLayout) requireActivity().findViewById(R.id.drawer_layout);
        drawer_content = (FrameLayout) requireActivity().findViewById(R.id.drawer_content);

        TextView cancel_micro_selection = (TextView) view.findViewById(R.id.cancel_micro_selection);

        TextView agree = (TextView) view.findViewById(R.id.agree);

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack != null) {
                    // Nothing is delivered until setFilterCallBack has been called; the current
                    // selectedData instance itself is passed.
                    mCallBack.onResult(selectedData);
                }
            }
        });
        clear_micro_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //恢复数据
                copyFromData(firstData,data);
                // Rows are restored first and the selection cleared second, so the redraw below
                // shows the default texts.
                selectedData.clearAll();
                adapter.notifyDataSetChanged();
            }
        });
        ListView list_selection_drawer = (ListView) view.findViewById(R.id.list_selection_drawer);
        list_selection_drawer.setAdapter(adapter);
        list_selection_drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                OnFilterSelectedCallBack callBack = new OnFilterSelectedCallBack() {
                    @Override
                    public void onFilter(BaseFilter filter, int currentFilter, String content) {
                        // Keeps a clone of the returned filter rather than the instance the second
                        // level holds. Only the first row whose type equals currentFilter gets the
                        // new content; if none matches, no row text changes but the selection is
                        // still replaced.
                        selectedData = filter.clone();
                        //更新界面
                        for (FilterBean bean : data) {
                            if (bean.getType() == currentFilter) {
                                bean.setContent(content);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                };
                // position 1 is the product class filter, the others open the generic second level
                if(i != 1) {
                    BaseFilterFragmentTwo secondLevel = new BaseFilterFragmentTwo();
                    secondLevel.setSelectedCallBack(callBack);
                    Bundle bundle = new Bundle();
                    // The second level gets the tapped row and the current selection, while the
                    // product class branch below gets only the selection.
                    bundle.putSerializable("filter", (Serializable) data.get(i));
                    bundle.putSerializable("selectedData",selectedData);
                    showNext(secondLevel, R.id.drawer_content, bundle);
                }else {
                    ProductClassFilterFragment productClassFilterFragment = ProductClassFilterFragment.newInstance(selectedData);
                    productClassFilterFragment.setCallBack(callBack);
                    showNext(productClassFilterFragment, R.id.drawer_content, null);
                }
            }
        });
        cancel_micro_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(drawer_content);
            }
        });

    }

    /**
     * When to is empty and from is not, to first grows to from's size, then seven fields are
     * copied index by index up to to's size. For example, 3 source rows and an empty target give 3
     * new beans, each filled. A target longer than the source makes from.get throw, and a shorter
     * non-empty target ignores the extra source rows.
     */
    private void copyFromData(@NonNull List<FilterBean> from, @NonNull List<FilterBean> to) {
        if (from.size() != 0 && to.size() == 0) {
            for (int i=0; i<from.size(); i++) {
                to.add(new FilterBean());
            }
        }
        for (int j=0;j<to.size();j++) {
            FilterBean bean = from.get(j);
            to.get(j).setContent(bean.getContent());
            to.get(j).setTitle(bean.getTitle());
            to.get(j).setHasChild(bean.isHasChild());
            to.get(j).setChildName(bean.getChildName());
            to.get(j).setType(bean.getType());
            to.get(j).setJson(bean.getJson());
            to.get(j).setMaxCount(bean.getMaxCount());
        }
    }

    class ListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The row count follows data, so clear and the row callbacks only need
            // notifyDataSetChanged to redraw.
            return  data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.item_microservice_menu,null);
            TextView title_selection = (TextView) layout.findViewById(R.id.title_selection);
            title_selection.setText(data.get(i).getTitle());
            TextView content_selection = (TextView) layout.findViewById(R.id.content_selection);
            String cont = data.get(i).getContent();
            String defaltCont = data.get(i).getDefaltContent();
            // An empty content falls back to the default text. The colour test compares the
            // displayed text, so content equal to the default text is also drawn in the second
            // colour. For example, an empty content shows the default text in the second colour,
            // while a chosen value shows it in the first colour.
            content_selection.setText(TextUtils.isEmpty(cont)?defaltCont:cont);
            if (!content_selection.getText().toString().equals(defaltCont)) {
                content_selection.setTextColor(Color.parseColor("#3545a6"));
            }else {
                content_selection.setTextColor(Color.parseColor("#a3a3a3"));
            }
            return layout;
        }
    }

}
