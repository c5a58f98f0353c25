/*
 * Drawer fragment that lets the user pick product classes for an enquiry search and writes the
 * choice into the BaseFilter passed in its arguments. On view creation it parses the class tree
 * through Helper and shows it in a FiterAdapter. Each tap updates the checked flags on the model
 * objects and the checkedItems set, then rebuilds every row from the models. The selection may
 * hold the universal item alone, or up to MAX_COUNT items from one industry. Confirming copies the
 * ids, names and industry into the filter, notifies the callback and closes the fragment.
 */
package com.mivovio.sixin.ui.enquiry.searchenquiries.productclass;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.BaseFilter;
import com.mivovio.sixin.ui.enquiry.searchenquiries.productclass.bean.Group;
import com.mivovio.sixin.ui.enquiry.searchenquiries.productclass.bean.GroupItem;
import com.mivovio.sixin.ui.enquiry.searchenquiries.productclass.bean.Item;
import com.mivovio.sixin.ui.enquiry.searchenquiries.productclass.bean.SimpleItem;
import com.mivovio.sixin.ui.enquiry.searchenquiries.productclass.bean.UniversalItem;
import com.mivovio.sixin.ui.microservice.adapter.FiterAdapter;
import com.mivovio.sixin.ui.microservice.model.MenuModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

import app.filter.BaseFilterFragment;

public class ProductClassFilterFragment extends BaseFilterFragment implements View.OnClickListener {

    private static final String ARG_BASE_FILTER = "ARG_BASE_FILTER";
    /**
     * Upper limit on items checked at once within one industry; a tap that would exceed it is
     * refused with a toast.
     */
    private static final int MAX_COUNT = 3;

    private BaseFilter baseFilter;
    /**
     * Industry shared by the current selection, or null when nothing is selected. When a tapped
     * item's industry differs from it, the click handler clears the selection instead of mixing
     * industries.
     */
    private Integer industryId;
    private ListView listView;

    private BaseFilterFragment.OnFilterSelectedCallBack mCallBack;

    List<Group> groupList;
    UniversalItem universalItem;
    FiterAdapter fiterAdapter;

    /**
     * Current selection. Items added here have check() called on them, and they are unchecked when
     * the set is cleared, so the set and the flags that the row builder reads stay in step.
     */
    Set<Item> checkedItems = new HashSet<>();

    public void setCallBack(BaseFilterFragment.OnFilterSelectedCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * The filter travels as a Serializable argument and is read back in onViewCreated, so the
     * fragment must be created through this method.
     */
    public static ProductClassFilterFragment newInstance(BaseFilter baseFilter) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_BASE_FILTER, baseFilter);
        ProductClassFilterFragment fragment = new ProductClassFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.product_class_filter_fragment, container, false);
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list_selection_drawer);

        TextView cancelTV = (TextView) view.findViewById(R.id.cancel_micro_selection);
        ImageView cancelIV = (ImageView) view.findViewById(R.id.cancel_micro_selection_pic);
        cancelTV.setVisibility(View.GONE);
        cancelIV.setVisibility(View.VISIBLE);
        cancelIV.setOnClickListener(this);
        TextView agreeTV = (TextView) view.findViewById(R.id.agree);
        agreeTV.setVisibility(View.VISIBLE);
        agreeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmFilter();
            }
        });
    }

    /**
     * With no industry chosen, the filter is left untouched and the fragment simply closes.
     * Otherwise, ids and names are joined with commas, and the callback receives the names as its
     * tips text together with the code 2.
     */
    private void confirmFilter() {
        if (industryId != null) {
            List<Integer> itemIds = new ArrayList<>();
            List<String> itemNames = new ArrayList<>();
            for (Item tempItem : checkedItems) {
                itemIds.add(tempItem.id);
                itemNames.add(tempItem.name);
            }
            // Ids and names both come from one pass over a HashSet, so their positions match each
            // other but follow the set's iteration order rather than the order of the taps.
            String tips = TextUtils.join(",", itemNames);
            baseFilter.setProduct_class(TextUtils.join(",", itemIds));
            baseFilter.setProduct_str(tips);
            baseFilter.setIndustry(industryId + "");
            if (mCallBack != null) {
                mCallBack.onFilter(baseFilter, 2, tips);
            }
        }
        // The fragment closes on every confirm, whether or not a filter was applied.
        back();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        baseFilter = (BaseFilter) getArguments().getSerializable(ARG_BASE_FILTER);
        initView(view);

        try {
            // A parse failure is only printed, which leaves universalItem and groupList unset for
            // the adapter setup below.
            Pair<UniversalItem, List<Group>> pair = Helper.parseProductClassGroups(getActivity());
            universalItem = pair.first;
            groupList = pair.second;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        fiterAdapter = new FiterAdapter(getContext(), Helper.convertToMenuModels(universalItem, groupList));
        listView.setAdapter(fiterAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuModel menuModel = fiterAdapter.getItem(position);

                // Tapping a group header only flips its expanded flag; the rebuild at the end of
                // the handler then adds or removes its child rows.
                if (menuModel.optionalObject instanceof Group) {
                    Group group = (Group) menuModel.optionalObject;
                    group.isExpanded = !group.isExpanded;

                } else if (menuModel.optionalObject instanceof UniversalItem) {

                    UniversalItem universalItem = (UniversalItem) menuModel.optionalObject;
                    universalItem.check();

                    for (Item tempItem : checkedItems) {
                        tempItem.unCheck();
                    }
                    checkedItems.clear();

                    // Choosing the universal item discards any other selection and makes it the
                    // only entry.
                    industryId = universalItem.getIndustryId();
                    checkedItems.add(universalItem);

                    // Selecting the universal item applies the filter on its own after 250 ms,
                    // which lets the rebuilt list show the check before the fragment closes.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            confirmFilter();
                        }
                    }, 250);

                } else if (menuModel.optionalObject instanceof GroupItem) {
                    GroupItem groupItem = (GroupItem) menuModel.optionalObject;
                    if (groupItem.isChecked) {
                        groupItem.unCheck();

                        checkedItems.remove(groupItem);
                        if (checkedItems.isEmpty()) {
                            industryId = null;
                        }
                    } else {
                        // These are the checked children of this same group. Checking the group
                        // item replaces them, so they do not count against the limit.
                        Set<SimpleItem> removedItems = checkedSimpleItemInGroup(groupItem, checkedItems);
                        // Three cases lead here: the group item belongs to another industry; or
                        // the selection is at the limit with no children of this group to replace.
                        // For example, in industry 5 with {A, B, C} checked and A and B in this
                        // group, the count stays under the limit and the else branch runs.
                        if (industryId != null && (industryId != groupItem.getIndustryId() || (checkedItems.size() >= MAX_COUNT && removedItems.isEmpty()))) {

                            // Same industry at the limit means nothing can be freed, so the tap is
                            // refused and the return skips the rebuild. Reaching the code below
                            // means a different industry, so the old selection is dropped.
                            if (industryId == groupItem.getIndustryId() && checkedItems.size() >= MAX_COUNT) {
                                showToast("只能选择" + MAX_COUNT + "项哦");
                                return;
                            }

                            for (Item tempItem : checkedItems) {
                                tempItem.unCheck();
                            }
                            checkedItems.clear();

                            groupItem.check();
                            checkedItems.add(groupItem);
                            industryId = groupItem.getIndustryId();
                        } else {
                            // The group's checked children are taken out of the set and the group
                            // item takes their place. In the example above, {A, B, C} becomes {C,
                            // group item}.
                            groupItem.check();
                            checkedItems.removeAll(removedItems);
                            checkedItems.add(groupItem);
                            industryId = groupItem.getIndustryId();
                        }
                    }

                } else {
                    // Any row that is not a group, the universal item or a group item is treated
                    // as a SimpleItem, the only other type that convertToMenuModels puts in
                    // optionalObject.
                    SimpleItem item = (SimpleItem) menuModel.optionalObject;

                    if (item.isChecked) {
                        item.unCheck();

                        checkedItems.remove(item);
                        if (checkedItems.isEmpty()) {
                            industryId = null;
                        }
                    } else {

                        // An item that isPassivelyChecked reports ignores the tap and leaves the
                        // list unchanged.
                        if (item.isPassivelyChecked()) {
                            return;
                        }

                        // Same rule as for group items, without the replacement allowance. In
                        // industry 5 with three items checked, tapping another industry-5 item
                        // shows the toast; tapping an industry-7 item clears everything and
                        // selects only that item.
                        if (industryId != null && (industryId != item.getIndustryId() || checkedItems.size() >= MAX_COUNT)) {

                            if (industryId == item.getIndustryId() && checkedItems.size() >= MAX_COUNT) {
                                showToast("只能选择" + MAX_COUNT + "项哦");
                                return;
                            }

                            for (Item tempItem : checkedItems) {
                                tempItem.unCheck();
                            }
                            checkedItems.clear();

                            item.check();
                            checkedItems.add(item);
                            industryId = item.getIndustryId();
                        } else {
                            item.check();
                            checkedItems.add(item);
                            industryId = item.getIndustryId();
                        }
                    }

                }

                // Rows are rebuilt from the model objects after each tap, so the check marks, the
                // enabled states and the expanded groups all come from the flags changed above.
                fiterAdapter.setData(Helper.convertToMenuModels(universalItem, groupList));
            }
        });
    }

    /**
     * Compares groups by reference, which matches because the parser gives each SimpleItem and
     * GroupItem of a group the same Group instance.
     */
    private Set<SimpleItem> checkedSimpleItemInGroup(GroupItem groupItem, Set<Item> checkedItems) {
        Set<SimpleItem> result = new HashSet<>();
        for (Item item : checkedItems) {
            if (item instanceof SimpleItem) {
                SimpleItem simpleItem = (SimpleItem) item;
                if (simpleItem.group == groupItem.group) {
                    result.add(simpleItem);
                }
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cancel icon closes the fragment without writing anything to the filter.
        if (id == R.id.cancel_micro_selection_pic) {
            back();
        }
    }
}
