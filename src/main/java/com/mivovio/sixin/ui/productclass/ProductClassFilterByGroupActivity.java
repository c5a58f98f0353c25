/*
 * Inflates the layout by hand, looks up two buttons and two recycler views, and throws if any of
 * them is missing. It then wires a group list and an item list to a view model built from the
 * "filter" extra, observing its items and selectedItems. Clicks from both adapters arrive in
 * onResult. A Group click goes to selectGroup. An Item click edits the selected group's own list
 * in place and reports it, with a copy taken before the click, through updateSelectedItems. No
 * root id check is made here, so an unselected item joins the existing ones once its linked items
 * are dropped, as long as fewer than three remain.
 */
package com.mivovio.sixin.ui.productclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.fragment.BaseActivity;
import app.callback.ResultCallback;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.mivovio.sixin.ui.productclass.model.FilterParam;
import com.mivovio.sixin.ui.productclass.model.Group;
import com.mivovio.sixin.ui.productclass.model.Item;
import layouts.ActivityProductClassFilterByGroupBinding;
import workbench.FilterClickListener;
import workbench.MultiCallback;
import workbench.SwitchObserver;
import workbench.WorkbenchClickListener;
import app.ui.productclass.ProductClassAdapter;
import app.ui.productclass.ProductClassViewModel;
import kotlin.collections.CollectionsKt;
import androidx.viewbinding.ViewBindings;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Two-level picker with a group list and the items of the selected group. Up to three items can be
 * chosen per group. Both adapters send their clicks to onResult through clickHandler.
 */
public final class ProductClassFilterByGroupActivity extends BaseActivity implements ResultCallback<Object> {
    public final static int DEFAULT_INDEX = 0;
    /**
     * Both adapters share one click handler, and onResult tells their clicks apart only by the
     * clicked object's type, Group or Item.
     */
    public final ProductClassAdapter groupAdapter = new ProductClassAdapter();
    public final ProductClassAdapter itemAdapter = new ProductClassAdapter();
    public ActivityProductClassFilterByGroupBinding binding;

    /**
     * Assigned only after every view lookup succeeds. onResult depends on it.
     */
    public ProductClassViewModel viewModel;

    public ProductClassFilterByGroupActivity() {
        groupAdapter.clickHandler = this;
        itemAdapter.clickHandler = this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(2131492951, null, false);
        // Id of the first required child view that could not be found
        int missingId = 2131296423;
        Button firstButton = (Button) ViewBindings.findChildViewById(view, 2131296423);
        if (firstButton != null) {
            // Each lookup first stores its id in missingId, so when findChildViewById returns null
            // the thrown message names that exact view.
            missingId = 2131296427;
            Button secondButton = (Button) ViewBindings.findChildViewById(view, 2131296427);
            if (secondButton != null) {
                missingId = 2131296681;
                RecyclerView groupRecyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131296681);
                if (groupRecyclerView != null) {
                    missingId = 2131296746;
                    RecyclerView itemRecyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131296746);
                    if (itemRecyclerView != null) {
                        // Reached only when all four lookups succeed. The root must be a
                        // LinearLayout, or the cast throws ClassCastException.
                        LinearLayout root = (LinearLayout) view;
                        binding = new ActivityProductClassFilterByGroupBinding(root, firstButton, secondButton, groupRecyclerView, itemRecyclerView);
                        setContentView(root);

                        // A LayoutManager can be attached to only one RecyclerView, so each list
                        // gets its own.
                        FlexboxLayoutManager groupLayoutManager = new FlexboxLayoutManager(this);
                        groupLayoutManager.setFlexWrap(FlexWrap.WRAP);
                        binding.groupRecyclerView.setLayoutManager(groupLayoutManager);
                        binding.groupRecyclerView.setAdapter(groupAdapter);
                        RecyclerView.ItemAnimator groupItemAnimator = binding.groupRecyclerView.getItemAnimator();
                        if (groupItemAnimator instanceof SimpleItemAnimator) {
                            ((SimpleItemAnimator) groupItemAnimator).setSupportsChangeAnimations(false);
                        }

                        FlexboxLayoutManager itemLayoutManager = new FlexboxLayoutManager(this);
                        itemLayoutManager.setFlexWrap(FlexWrap.WRAP);
                        binding.itemRecyclerView.setLayoutManager(itemLayoutManager);
                        binding.itemRecyclerView.setAdapter(itemAdapter);
                        RecyclerView.ItemAnimator itemItemAnimator = binding.itemRecyclerView.getItemAnimator();
                        if (itemItemAnimator instanceof SimpleItemAnimator) {
                            ((SimpleItemAnimator) itemItemAnimator).setSupportsChangeAnimations(false);
                        }

                        binding.secondButton.setOnClickListener(new WorkbenchClickListener(3, this));
                        binding.firstButton.setOnClickListener(new FilterClickListener(3, this));


                        Intent intent = getIntent();
                        FilterParam filterParam = intent.getParcelableExtra("filter");
                        ProductClassViewModel viewModel =
                                ViewModelProviders.of(this, new ProductClassViewModel.FilterParamFactory(filterParam))
                                        .get(ProductClassViewModel.class);
                        this.viewModel = viewModel;

                        // Both LiveData are observed with this activity as lifecycle owner, so
                        // values stop arriving once it is destroyed.
                        viewModel.items.observe(this, new SwitchObserver(3, this));

                        viewModel.selectedItems.observe(this, new MultiCallback(3, this));
                        // This return is the only way to skip the throw below. A failed lookup
                        // falls through to it.
                        return;
                    }
                }
            }
        }
        // getResourceName turns the recorded id into a readable name for the message, and throws
        // if the resources do not know the id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onResult(Object data) {
        if (data instanceof Group) {
            ProductClassViewModel viewModel = this.viewModel;

            // Group clicks skip the limit logic and never show the toast.
            viewModel.selectGroup((Group) data);

        } else if (data instanceof Item) {
            ProductClassViewModel viewModel = this.viewModel;

            Item item = (Item) data;
            // When selectedGroup is null, success stays false, so an item click changes nothing
            // and shows the limit toast.
            Group selectedGroup = viewModel.selectedGroup;
            boolean success = false;
            if (selectedGroup != null) {
                // The group's own list is edited in place. The copy taken next is what
                // updateSelectedItems receives alongside the group.
                List<Item> selectedItems = selectedGroup.getSelectedItems();
                List<Item> selectedItemsBackup = CollectionsKt.toList(selectedItems);
                if (item.isSelected()) {
                    selectedItems.remove(item);
                    viewModel.updateSelectedItems(selectedGroup, selectedItemsBackup);
                    success = true;
                } else {
                    // An empty group selection accepts any item without the limit check.
                    if (selectedItems.isEmpty()) {
                        selectedItems.add(item);
                        viewModel.updateSelectedItems(selectedGroup, selectedItemsBackup);
                        success = true;
                    } else {
                        // Selected items linked to the clicked one through their first item are replaced by it
                        List<Item> targets = selectedItems.stream()
                                .filter(
                                        it -> {
                                            // Matching is by identity. With a section's first item
                                            // H and another item C under it, and C selected,
                                            // clicking H removes C. With H selected, clicking C
                                            // removes H.
                                            if (item.isFirstInSection()) {
                                                return it.getFirstItem() == item;
                                            } else {
                                                return item.getFirstItem() == it;
                                            }
                                        }
                                )
                                .collect(Collectors.toList());
                        selectedItems.removeAll(targets);
                        // The count is checked after the linked items are removed. With three
                        // selected, a linked click gives 2 < 3 and adds the item. An unlinked
                        // click keeps 3, so nothing is added, updateSelectedItems is not called
                        // and the toast is shown.
                        if (selectedItems.size() < 3) {
                            selectedItems.add(item);
                            viewModel.updateSelectedItems(selectedGroup, selectedItemsBackup);
                            success = true;
                        }
                    }

                }
            }
            // Reached with success false either because no group was selected or because the group
            // already had three unlinked items.
            if (!success) {
                showToast("只能选择3项哦");
            }
        }
    }


}
