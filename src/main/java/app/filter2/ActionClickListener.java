/*
 * Handles a click on one of three filter screens, chosen by the action code given at construction,
 * and acts on that screen's view model. Action 0 returns the chosen process types to the caller
 * and closes the screen. Action 1 clears the selected region. Any other code resets the factory
 * filters to each section's first item. Each branch casts the owner to its own activity type, so
 * the owner passed in must match the action.
 */
package app.filter2;

import android.content.Intent;
import android.view.View;

import app.fragment.BaseActivity;

import com.mivovio.sixin.ui.processtype.ProcessTypeFilterActivity;
import com.mivovio.sixin.ui.productclass.model.FilterParam;
import com.mivovio.sixin.ui.productclass.model.Item;
import com.mivovio.sixin.ui.productclass.model.Section;
import com.mivovio.sixin.ui.region.SelectSingleRegionActivity;
import com.mivovio.sixin.ui.search_factory.FactoryMoreFilterActivity;

import daldevo.FactoryFilterViewModel;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

import region.RegionViewModel;

import kotlin.collections.CollectionsKt;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Only 0 and 1 have their own branches; every other value runs the factory reset branch.
     */
    public final int action;
    public final BaseActivity owner;

    public ActionClickListener(BaseActivity owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    // One listener class serves three screens; the action picks which one.
    @Override
    public final void onClick(View it) {
        switch (this.action) {
            case 0:
                ProcessTypeFilterActivity activity = (ProcessTypeFilterActivity) this.owner;
                int i = ProcessTypeFilterActivity.defaultPosition;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                FilterViewModel filterViewModel = activity.viewModel;
                // Stays null when nothing is selected, so the caller gets a null "filter" extra
                // rather than a parameter with empty lists.
                FilterParam filterParam = null;
                if (filterViewModel != null) {
                    if (!filterViewModel.selectedItems.isEmpty()) {
                        ArrayList<Item> selectedItems = filterViewModel.selectedItems;
                        // Ids and names are built by walking the same list in the same order, so
                        // index k of each list refers to the same item.
                        ArrayList<String> ids = new ArrayList<>(selectedItems.size());
                        for (Item item : selectedItems) {
                            ids.add(item.getId());
                        }
                        ArrayList<Item> selectedItemsForNames = filterViewModel.selectedItems;
                        ArrayList<String> names = new ArrayList<>(selectedItemsForNames.size());
                        for (Item item : selectedItemsForNames) {
                            names.add(item.getName());
                        }
                        filterParam = new FilterParam("", ids, names);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("filter", filterParam);
                    // -1 is Activity.RESULT_OK; the result has to be set before finish() for the
                    // calling screen to receive it.
                    activity.setResult(-1, intent);
                    activity.finish();
                    return;
                }
                // Reached only when the view model was never assigned; this call always throws, so
                // the throw null below never runs.
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            case 1:
                SelectSingleRegionActivity regionActivity = (SelectSingleRegionActivity) this.owner;
                int index = SelectSingleRegionActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(regionActivity, "this$0");
                RegionViewModel regionViewModel = regionActivity.viewModel;
                if (regionViewModel != null) {
                    // Clearing both values deselects the region on this screen; nothing is
                    // returned to a caller in this branch.
                    regionViewModel.selectedCity.setValue(null);
                    regionViewModel.selectedProvince.setValue(null);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            default:
                FactoryMoreFilterActivity factoryActivity = (FactoryMoreFilterActivity) this.owner;
                int value = FactoryMoreFilterActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(factoryActivity, "this$0");
                FactoryFilterViewModel factoryFilterViewModel = factoryActivity.viewModel;
                if (factoryFilterViewModel != null) {
                    ArrayList previousItems = factoryFilterViewModel.selectedItems;
                    // The previous selection is copied into a new list before the clear below;
                    // otherwise the snapshot handed to updateSelection would be emptied too.
                    ArrayList arrayList = (ArrayList) CollectionsKt.toMutableList((Collection) previousItems);
                    factoryFilterViewModel.selectedItems.clear();
                    for (Section section : (Iterable<Section>) factoryFilterViewModel.sections) {
                        // Uses the first item of each section as its default, so a section with no
                        // items makes get(0) throw.
                        factoryFilterViewModel.selectedItems.add(section.getItems().get(0));
                    }
                    factoryFilterViewModel.updateSelection(arrayList);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
        }
    }
}
