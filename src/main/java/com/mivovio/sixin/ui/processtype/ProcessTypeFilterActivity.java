/*
 * Filter screen with a flexbox-wrapped RecyclerView of items, two buttons, and a FilterViewModel
 * built from the intent's "filter" parcelable. The adapter, created in the constructor, sends taps
 * to onResult. onResult edits viewModel.selectedItems in place and then calls updateSelection with
 * a copy of the old list. The view model's selection LiveData is observed through MultiCallback.
 * viewModel is assigned only in onCreate, so onResult depends on onCreate having run.
 */
package com.mivovio.sixin.ui.processtype;

import android.os.Bundle;
import android.widget.Button;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.binding.OrderActionsBinding;
import app.callback.ResultCallback;
import app.filter2.ActionClickListener;
import app.filter2.FilterViewModel;
import app.fragment.BaseActivity;
import app.ui.productclass.ProductClassAdapter;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.mivovio.sixin.ui.productclass.model.FilterParam;
import com.mivovio.sixin.ui.productclass.model.Item;
import kotlin.collections.CollectionsKt;
import workbench.FilterClickListener;
import workbench.MultiCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Filter screen showing items in a flexbox list. Taps reach onResult, which rewrites the view
 * model's selection.
 */
public final class ProcessTypeFilterActivity extends BaseActivity implements ResultCallback<Object> {
    public static final int defaultPosition = 0;
    public FilterViewModel viewModel;

    public final ProductClassAdapter adapter;
    public OrderActionsBinding binding;

    /**
     * The adapter and its click handler exist before onCreate attaches the adapter to the list.
     */
    public ProcessTypeFilterActivity() {
        ProductClassAdapter adapter = new ProductClassAdapter();
        adapter.clickHandler = this;
        this.adapter = adapter;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView((this.binding = OrderActionsBinding.inflate(this.getLayoutInflater())).getRoot());

        RecyclerView recyclerView = (RecyclerView) this.binding.secondaryView;
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        // WRAP lets items run onto new lines instead of staying in one row.
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        recyclerView.setLayoutManager(layoutManager);

        ((RecyclerView) this.binding.secondaryView).setAdapter(this.adapter);

        // The animator is changed only when it is a SimpleItemAnimator; any other animator is left untouched.
        RecyclerView.ItemAnimator itemAnimator = ((RecyclerView) this.binding.secondaryView).getItemAnimator();
        SimpleItemAnimator animator = null;
        if (itemAnimator instanceof SimpleItemAnimator) {
            animator = (SimpleItemAnimator) itemAnimator;
        }

        if (animator != null) {
            // Turning off change animations stops a toggled item from cross-fading when it is
            // rebound.
            animator.setSupportsChangeAnimations(false);
        }

        ((Button) this.binding.textView).setOnClickListener(new FilterClickListener(1, this));
        ((Button) this.binding.primaryView).setOnClickListener(new ActionClickListener(this, defaultPosition));
        FilterParam filterParam = (FilterParam) this.getIntent().getParcelableExtra("filter");
        // The factory's FilterParam only matters when the model is first created;
        // ViewModelProviders hands back the existing instance to the same activity after a
        // configuration change.
        ViewModel model = ViewModelProviders.of(this, new FilterViewModel.FilterViewModelFactory(filterParam))
                .get(FilterViewModel.class);
        (this.viewModel = (FilterViewModel) model).selection.observe(this, new MultiCallback(2, this));
    }


    @Override
    public final void onResult(Object item) {
        if (item instanceof Item) {
            FilterViewModel model = this.viewModel;

            Item toggledItem = (Item) item;
            // A copy is taken before any edit, so updateSelection gets the selection as it was
            // before this tap.
            ArrayList previousSelection = (ArrayList) CollectionsKt.toMutableList((Collection) model.selectedItems);
            // Tapping a selected item removes it. Tapping an unselected item first removes the
            // selected items related to it, then adds it.
            if (toggledItem.isSelected()) {
                model.selectedItems.remove(toggledItem);
            } else {
                List selection;
                // An empty selection has nothing related to remove, so the scan is skipped.
                if (model.selectedItems.isEmpty()) {
                    selection = model.selectedItems;
                } else {
                    // drop the selected items that belong together with the toggled one
                    ArrayList related = new ArrayList<>();
                    for (Object element : model.selectedItems) {
                        Item other = (Item) element;
                        boolean matches;
                        // For a section's first item, related items are those whose getFirstItem
                        // is the tapped item; for any other item, the only related one is its own
                        // first item. With head A and members B and C, selecting A drops a
                        // selected B and C, and selecting B drops a selected A. Both checks
                        // compare with ==, by identity.
                        if (toggledItem.isFirstInSection()) {
                            matches = other.getFirstItem() == toggledItem;
                        } else {
                            matches = toggledItem.getFirstItem() == other;
                        }

                        if (matches) {
                            related.add(element);
                        }
                    }

                    model.selectedItems.removeAll(related);
                    selection = model.selectedItems;
                }

                selection.add(toggledItem);
            }

            // selectedItems has already been changed in place; the method receives the previous
            // snapshot alongside it.
            model.updateSelection(previousSelection);
        }

    }

}
