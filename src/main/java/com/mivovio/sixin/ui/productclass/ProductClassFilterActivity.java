/*
 * Shows the view model's items in a wrapping flexbox list and turns each item click into an edit
 * of the view model's selectedItems list. The adapter passes the clicked object to onResult.
 * onResult changes selectedItems in place, then hands updateSelection a copy taken before the
 * change. Unselecting an item always succeeds. A new item either starts the selection, joins items
 * that share its section root id once any items linked to it are dropped (while fewer than three
 * remain), or replaces the whole selection when its root differs. The "filter" parcelable extra is
 * given to the view model factory.
 */
package com.mivovio.sixin.ui.productclass;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.fragment.BaseActivity;
import binding.ActivityProductClassFilterBinding;
import app.callback.ResultCallback;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.mivovio.sixin.ui.productclass.model.FilterParam;
import com.mivovio.sixin.ui.productclass.model.Item;
import com.mivovio.sixin.ui.productclass.model.Section;
import workbench.FilterClickListener;
import workbench.SwitchObserver;
import workbench.WorkbenchClickListener;
import app.ui.productclass.ProductClassAdapter;
import app.ui.productclass.ProductClassFilterViewModel;
import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Screen for picking up to three items. The constructor registers this activity as the adapter's
 * click handler, so adapter clicks arrive in onResult.
 */
public final class ProductClassFilterActivity extends BaseActivity implements ResultCallback<Object> {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Field initializers run before the constructor body, so the adapter already exists when the
     * constructor sets its click handler.
     */
    public final ProductClassAdapter adapter = new ProductClassAdapter();
    public ActivityProductClassFilterBinding binding;
    /**
     * Assigned in onCreate and read by onResult, so item clicks must not reach onResult before
     * onCreate has run.
     */
    public ProductClassFilterViewModel viewModel;

    public ProductClassFilterActivity() {
        adapter.clickHandler = this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityProductClassFilterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        binding.itemRecyclerView.setLayoutManager(layoutManager);
        binding.itemRecyclerView.setAdapter(adapter);
        // Turning off change animations makes an item redraw in place when its selection changes,
        // with no cross-fade.
        RecyclerView.ItemAnimator itemAnimator = binding.itemRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        binding.secondButton.setOnClickListener(new WorkbenchClickListener(2, this));
        binding.firstButton.setOnClickListener(new FilterClickListener(2, this));

        Intent intent = getIntent();
        // getParcelableExtra returns null when the extra is absent, and the factory receives that
        // null unchanged.
        FilterParam filterParam = intent.getParcelableExtra("filter");
        // ViewModelProviders keeps one instance per activity across configuration changes, so the
        // factory only runs when no instance exists yet.
        ProductClassFilterViewModel viewModel =
                ViewModelProviders.of(this, new ProductClassFilterViewModel.ProductClassViewModelFactory(filterParam))
                        .get(ProductClassFilterViewModel.class);
        this.viewModel = viewModel;

        viewModel.items.observe(this, new SwitchObserver(2, this));
    }

    @Override
    public final void onResult(Object data) {
        if (data instanceof Item) {
            ProductClassFilterViewModel viewModel = this.viewModel;

            Item item = (Item) data;
            List<Item> selectedItems = viewModel.selectedItems;
            // This copy is taken before the click changes anything, and every updateSelection call
            // below receives it while selectedItems already holds the edited list.
            List<Item> selectedItemsBackup = CollectionsKt.toList(selectedItems);
            boolean success = false;
            if (item.isSelected()) {
                selectedItems.remove(item);
                viewModel.updateSelection(selectedItemsBackup);
                success = true;
            } else {
                // An empty selection accepts any item, with no root or limit check.
                if (selectedItems.isEmpty()) {
                    selectedItems.add(item);
                    viewModel.updateSelection(selectedItemsBackup);
                    success = true;
                } else {
                    Section firstSelectedItemSection = CollectionsKt.first(selectedItems).section;
                    // Only the first selected item's root is compared. This works because every
                    // path that adds an item keeps all selected items under one root id.
                    if (Objects.equals(firstSelectedItemSection.getRootId(), item.section.getRootId())) {
                        // Selected items linked to the clicked one through their first item are replaced by it
                        List<Item> targets = selectedItems.stream()
                                .filter(
                                        it -> {
                                            // Items are matched by identity. Clicking a
                                            // first-in-section item drops selected items whose
                                            // first item it is. Clicking any other item drops its
                                            // own first item if that item is selected.
                                            if (item.isFirstInSection()) {
                                                return it.getFirstItem() == item;
                                            } else {
                                                return item.getFirstItem() == it;
                                            }
                                        }
                                )
                                .collect(Collectors.toList());
                        selectedItems.removeAll(targets);
                        // The limit is checked after the removal. With three selected, a click
                        // linked to one of them gives 3 - 1 = 2 < 3 and is added. An unlinked
                        // click leaves 3, so nothing is added and the toast is shown.
                        if (selectedItems.size() < 3) {
                            selectedItems.add(item);
                            viewModel.updateSelection(selectedItemsBackup);
                            success = true;
                        }
                    } else {
                        // A different root id starts a new selection that holds only this item,
                        // whatever the current count.
                        selectedItems.clear();
                        selectedItems.add(item);
                        viewModel.updateSelection(selectedItemsBackup);
                        success = true;
                    }
                }
            }
            // success stays false only when the three-item check above fails.
            if (!success) {
                showToast("只能选择3项哦");
            }
        }
    }
}
