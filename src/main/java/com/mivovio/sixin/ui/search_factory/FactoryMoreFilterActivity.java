/*
 * Lets the user pick filter items laid out in a wrapping flexbox grid, with item clicks reported
 * back to onResult. Two FilterParam extras seed a FactoryFilterViewModel, and its resultLiveData
 * is observed for the activity's lifetime. onResult edits the view model's selectedItems in place,
 * replacing a section's selection with a single item. It then calls updateSelection with a copy
 * taken before the edit.
 */
package com.mivovio.sixin.ui.search_factory;

import android.os.Bundle;
import android.widget.Button;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.fragment.BaseActivity;
import app.binding.OrderActionsBinding;
import app.callback.ResultCallback;

import kotlin.collections.CollectionsKt;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.mivovio.sixin.ui.productclass.model.FilterParam;
import com.mivovio.sixin.ui.productclass.model.Item;

import daldevo.FactoryFilterViewModel;

import app.filter2.ActionClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.enquiry.processing.CallbackDispatcher;

import app.ui.productclass.ProductClassAdapter;

import workbench.WorkbenchClickListener;

/**
 * Screen for choosing filters. List clicks come back through onResult, because the constructor
 * sets this activity as the adapter callback.
 */
public final class FactoryMoreFilterActivity extends BaseActivity implements ResultCallback<Object> {

    public static final int DEFAULT_VALUE;

    public final ProductClassAdapter adapter;

    public OrderActionsBinding binding;

    public FactoryFilterViewModel viewModel;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * The adapter is built in the constructor, before onCreate. That lets it be final and already
     * point at this activity when the RecyclerView attaches it.
     */
    public FactoryMoreFilterActivity() {
        ProductClassAdapter productClassAdapter = new ProductClassAdapter();
        productClassAdapter.clickHandler = this;
        adapter = productClassAdapter;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = OrderActionsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        RecyclerView recyclerView = (RecyclerView) binding.secondaryView;

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);

        // WRAP lets items flow onto a new line when a row is full.
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        recyclerView.setLayoutManager(layoutManager);
        ((RecyclerView) binding.secondaryView).setAdapter(adapter);
        RecyclerView.ItemAnimator itemAnimator = ((RecyclerView) binding.secondaryView).getItemAnimator();
        // Change animations are turned off so a refreshed item redraws in place instead of
        // cross-fading.
        if (itemAnimator instanceof SimpleItemAnimator) {
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) itemAnimator;
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }

        ((Button) binding.textView).setOnClickListener(new ActionClickListener(this, 2));
        ((Button) binding.primaryView).setOnClickListener(new WorkbenchClickListener(5, this));

        FilterParam typeFilter = getIntent().getParcelableExtra("EXTRA_TYPE_FILTER");
        FilterParam workerFilter = getIntent().getParcelableExtra("EXTRA_WORKER_FILTER");

        // Either extra is null when the intent lacks it. ViewModelProviders returns the same
        // instance across configuration changes, so the factory only builds the view model the
        // first time.
        FactoryFilterViewModel.Factory factory = new FactoryFilterViewModel.Factory(typeFilter, workerFilter);
        viewModel = ViewModelProviders.of(this, factory).get(FactoryFilterViewModel.class);
        viewModel.resultLiveData.observe(this, new CallbackDispatcher(3, this));
    }

    @Override
    public final void onResult(Object any) {
        Object listObj = any;
        if (listObj instanceof Item) {
            FactoryFilterViewModel currentViewModel = viewModel;

            // The snapshot is taken before the edits below, so updateSelection receives the
            // selection as it stood before this click.
            ArrayList<Item> oldList = (ArrayList<Item>) CollectionsKt.toMutableList((Collection<Item>) currentViewModel.selectedItems);
            Item clickedItem = (Item) listObj;

            List<Item> newList;
            if (clickedItem.isSelected()) {
                // A selected section head can't be deselected; the click is ignored and no update
                // is sent.
                if (clickedItem.isFirstInSection()) {
                    return;
                }
                currentViewModel.selectedItems.remove(clickedItem);
                newList = currentViewModel.selectedItems;
                // Deselecting a non-head item falls back to its section head, which is added
                // below. For example, with head A0 and A2 selected, clicking A2 leaves A0
                // selected.
                clickedItem = clickedItem.getFirstItem();
            } else {
                // Before selecting, every selected item whose head is the same object (identity
                // comparison) is dropped. So with A1 selected, clicking A2 removes A1 and then
                // adds A2.
                ArrayList<Item> listFitered = new ArrayList<>();
                for (Object obj : currentViewModel.selectedItems) {
                    Item item = (Item) obj;
                    if (item.getFirstItem() == clickedItem.getFirstItem()) {
                        listFitered.add(item);
                    }
                }

                currentViewModel.selectedItems.removeAll(listFitered);
                newList = currentViewModel.selectedItems;
            }

            newList.add(clickedItem);
            currentViewModel.updateSelection(oldList);
        }
    }
}
