/*
 * Runs one of six click actions from a single listener class. The kind fixed at construction picks
 * the action, and target is cast to the screen or holder that action needs. Kind 0 opens the
 * service web page, 1 opens the factory list, 2 and 3 reset product class selections, 4 clears the
 * chosen region, and any other kind returns the chosen factory filters. A target of the wrong type
 * fails the cast with ClassCastException.
 */
package workbench;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivovio.sixin.ui.productclass.ProductClassFilterActivity;
import com.mivovio.sixin.ui.productclass.ProductClassFilterByGroupActivity;
import com.mivovio.sixin.ui.productclass.model.FilterParam;
import com.mivovio.sixin.ui.productclass.model.Group;
import com.mivovio.sixin.ui.productclass.model.Item;
import com.mivovio.sixin.ui.productclass.model.Section;
import com.mivovio.sixin.ui.region.SelectSingleRegionActivity;
import com.mivovio.sixin.ui.search_factory.FactoryListActivity;
import com.mivovio.sixin.ui.search_factory.FactoryMoreFilterActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;

import app.db2.ApiUrls;
import app.ui.productclass.ProductClassFilterViewModel;
import app.ui.productclass.ProductClassViewModel;
import daldevo.FactoryFilterViewModel;
import region.RegionViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import kotlin.jvm.internal.Intrinsics;

public final class WorkbenchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public WorkbenchClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                final MoreViewHolder moreViewHolder = (MoreViewHolder) this.target;
                Intrinsics.checkNotNullParameter(moreViewHolder, "this$0");
                // Opens the web view at the service base URL. requireContext throws
                // IllegalStateException if the fragment is no longer attached.
                SimpleWebViewActivityTwo.start(moreViewHolder.fragment.requireContext(), ApiUrls.serviceBaseUrl(), false);
                return;
            }
            case 1: {
                final WorkerHolder workerHolder = (WorkerHolder) this.target;
                int index = WorkerHolder.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(workerHolder, "this$0");
                Context context = workerHolder.fragment.requireContext();
                int value = FactoryListActivity.DEFAULT_VALUE;
                // Starts the factory list with no extras, using the worker row's fragment context.
                context.startActivity(new Intent(context, FactoryListActivity.class));
                return;
            }
            case 2: {
                final ProductClassFilterActivity productClassFilterActivity = (ProductClassFilterActivity) this.target;
                int index = ProductClassFilterActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(productClassFilterActivity, "this$0");
                ProductClassFilterViewModel productClassFilterViewModel = productClassFilterActivity.viewModel;
                if (productClassFilterViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                ArrayList selectedItems = productClassFilterViewModel.selectedItems;
                if (selectedItems == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("selectedItems");
                    throw null;
                }
                // Copies the selection before clearing it so that updateSelection still receives
                // the old items. With a selection of [A, B], the copy is [A, B], the live list
                // becomes empty, and updateSelection gets [A, B].
                ArrayList list = new ArrayList(selectedItems);
                // Re-reads the same field because it is the live list that must be emptied, not
                // the copy.
                ArrayList currentItems = productClassFilterViewModel.selectedItems;
                if (currentItems != null) {
                    currentItems.clear();
                    productClassFilterViewModel.updateSelection(list);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("selectedItems");
                    throw null;
                }
            }
            case 3: {
                final ProductClassFilterByGroupActivity productClassFilterByGroupActivity = (ProductClassFilterByGroupActivity) this.target;
                int index = ProductClassFilterByGroupActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(productClassFilterByGroupActivity, "this$0");
                ProductClassViewModel productClassViewModel = productClassFilterByGroupActivity.viewModel;
                if (productClassViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // Reads index 0, so groups must hold at least one group before this runs.
                productClassViewModel.selectGroup((Group) productClassViewModel.groups.get(0));
                Group group = productClassViewModel.selectedGroup;
                if (group != null) {
                    // Uses the same copy-then-clear order as kind 2 for the selected group's
                    // items.
                    ArrayList list = new ArrayList(group.getSelectedItems());
                    group.getSelectedItems().clear();
                    productClassViewModel.updateSelectedItems(group, list);
                }
                // Afterwards, every item still in any group's selection is marked unselected, and
                // each group's selection list is emptied.
                for (Group nextGroup : (ArrayList<Group>) productClassViewModel.groups) {
                    Iterator<Item> itemIterator = nextGroup.getSelectedItems().iterator();
                    while (itemIterator.hasNext()) {
                        itemIterator.next().setSelected(false);
                    }
                    nextGroup.getSelectedItems().clear();
                }
                return;
            }
            case 4: {
                final SelectSingleRegionActivity selectSingleRegionActivity = (SelectSingleRegionActivity) this.target;
                int index = SelectSingleRegionActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(selectSingleRegionActivity, "this$0");
                RegionViewModel regionViewModel = selectSingleRegionActivity.viewModel;
                if (regionViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // Clears the province first, then the city, on the click's main thread as
                // LiveData.setValue requires.
                regionViewModel.selectedProvince.setValue(null);
                regionViewModel.selectedCity.setValue(null);
                return;
            }
            default: {
                final FactoryMoreFilterActivity factoryMoreFilterActivity = (FactoryMoreFilterActivity) this.target;
                int value = FactoryMoreFilterActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(factoryMoreFilterActivity, "this$0");
                FactoryFilterViewModel factoryFilterViewModel = factoryMoreFilterActivity.viewModel;
                if (factoryFilterViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                ArrayList<Item> selectedItems = factoryFilterViewModel.selectedItems;
                if (selectedItems == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("selectedItems");
                    throw null;
                }
                // Takes the first selected item found in sections[0] as the type. It then takes
                // the first selected item found in sections[1] as the worker. With selected [W1,
                // T2], where T2 is in section 0 and W1 in section 1, W1 is skipped as a type, T2
                // matches, and the inner scan matches W1. sections must hold at least two entries.
                for (Item typeItem : selectedItems) {
                    List<Section> typeSections = factoryFilterViewModel.sections;
                    if (typeSections == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("sections");
                        throw null;
                    }
                    if (typeSections.get(0).getItems().contains(typeItem)) {
                        ArrayList<Item> workerCandidates = factoryFilterViewModel.selectedItems;
                        if (workerCandidates != null) {
                            for (Item workerItem : workerCandidates) {
                                List<Section> workerSections = factoryFilterViewModel.sections;
                                if (workerSections == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("sections");
                                    throw null;
                                }
                                if (workerSections.get(1).getItems().contains(workerItem)) {
                                    // Each filter carries exactly one id and one name, with an
                                    // empty first argument.
                                    FilterParam typeFilter = new FilterParam("", Collections.singletonList(typeItem.getId()), Collections.singletonList(typeItem.getName()));
                                    FilterParam workerFilter = new FilterParam("", Collections.singletonList(workerItem.getId()), Collections.singletonList(workerItem.getName()));
                                    Intent intent = new Intent();
                                    intent.putExtra("EXTRA_TYPE_FILTER", typeFilter);
                                    intent.putExtra("EXTRA_WORKER_FILTER", workerFilter);
                                    // -1 is Activity.RESULT_OK, so the caller receives both
                                    // filters under these two extra keys before this screen
                                    // closes.
                                    factoryMoreFilterActivity.setResult(-1, intent);
                                    factoryMoreFilterActivity.finish();
                                    return;
                                }
                            }
                            // Thrown when a type was found but no selected item belongs to
                            // sections[1].
                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("selectedItems");
                        throw null;
                    }
                }
                // Thrown when no selected item belongs to sections[0], including when nothing is
                // selected.
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
        }
    }
}
