/*
 * Dispatches clicks for several screens through one listener, with type deciding how target is
 * cast. Type 0 starts MyCompanyInfoActivity from a company card row, and type 1 resets the
 * process-type selection in its view model. Types 2 and 3 pack the chosen items into a
 * FilterParam, return it as the "filter" extra with RESULT_OK and finish the activity. Any other
 * type returns the region view model's selected city as "EXTRA_CITY" in the same way. The result
 * branches always set RESULT_OK, even when nothing was selected.
 */
package workbench;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivovio.sixin.ui.processtype.ProcessTypeFilterActivity;
import com.mivovio.sixin.ui.productclass.ProductClassFilterActivity;
import com.mivovio.sixin.ui.productclass.ProductClassFilterByGroupActivity;
import com.mivovio.sixin.ui.productclass.model.FilterParam;
import com.mivovio.sixin.ui.productclass.model.Group;
import com.mivovio.sixin.ui.productclass.model.Item;
import com.mivovio.sixin.ui.productclass.model.Section;
import com.mivovio.sixin.ui.region.SelectSingleRegionActivity;
import com.mivovio.sixin.ui.user.MyCompanyInfoActivity;
import app.filter2.FilterViewModel;
import app.ui.productclass.ProductClassFilterViewModel;
import app.ui.productclass.ProductClassViewModel;
import region.RegionViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FilterClickListener implements View.OnClickListener
 {
    /**
     * target is the activity or view holder that owns the clicked view; type is fixed at
     * construction and must match target's class, or the cast in onClick fails.
     */
    public final Object target;
    public final int type;

    @Override
    public final void onClick(View view) {
        // Stays null when nothing is selected, so branches 2 and 3 then still return RESULT_OK,
        // carrying a null "filter" extra rather than cancelling.
        FilterParam param = null;
        switch (type) {
            case 0: {
                SectionHolder holder = (SectionHolder) this.target;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Context context = holder.fragment.requireContext();
                int index = MyCompanyInfoActivity.DEFAULT_TYPE;
                context.startActivity(new Intent(context, MyCompanyInfoActivity.class));
                return;
            }
            case 1: {
                ProcessTypeFilterActivity activity = (ProcessTypeFilterActivity) this.target;
                int position = ProcessTypeFilterActivity.defaultPosition;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                FilterViewModel viewModel = activity.viewModel;
                // Reading the view model before it is assigned throws an exception naming the
                // property instead of a plain NullPointerException; the throw null after the call
                // is never reached.
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                ArrayList selectedItems = viewModel.selectedItems;
                if (selectedItems == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("selectedItems");
                    throw null;
                }
                // The selection is copied before the shared list is cleared in place; passing the
                // list itself would hand updateSelection a list that has just been emptied.
                ArrayList copy = new ArrayList(selectedItems);
                ArrayList currentItems = viewModel.selectedItems;
                if (currentItems == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("selectedItems");
                    throw null;
                }
                currentItems.clear();
                viewModel.updateSelection(copy);
                return;
            }
            case 2: {
                ProductClassFilterActivity activity = (ProductClassFilterActivity) this.target;
                int index = ProductClassFilterActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ProductClassFilterViewModel viewModel = activity.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                ArrayList selectedItems = viewModel.selectedItems;
                if (selectedItems == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("selectedItems");
                    throw null;
                }
                // A parameter is built only for a non-empty selection, and only the first item's
                // section is read, so the root id reflects that item alone; a missing section
                // throws.
                if (!selectedItems.isEmpty()) {
                    ArrayList firstItems = viewModel.selectedItems;
                    if (firstItems == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("selectedItems");
                        throw null;
                    }
                    Section section = ((Item) CollectionsKt.first(firstItems)).section;
                    if (section == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("section");
                        throw null;
                    }
                    String rootId = section.getRootId();
                    ArrayList idItems = viewModel.selectedItems;
                    if (idItems == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("selectedItems");
                        throw null;
                    }
                    // Ids and names are collected in two passes over the same list, so index i of
                    // both lists describes the same item; for example, items A with id "5" and B
                    // with id "9" give ids ["5","9"] and names ["A","B"].
                    ArrayList<String> ids = new ArrayList<>(idItems.size());
                    for (Item item : (ArrayList<Item>) idItems) {
                        ids.add(item.getId());
                    }
                    ArrayList nameItems = viewModel.selectedItems;
                    if (nameItems == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("selectedItems");
                        throw null;
                    }
                    ArrayList<String> names = new ArrayList<>(nameItems.size());
                    for (Item item : (ArrayList<Item>) nameItems) {
                        names.add(item.getName());
                    }
                    param = new FilterParam(rootId, ids, names);
                }
                Intent intent = new Intent();
                intent.putExtra("filter", param);
                // The result is set before finish so that it accompanies the activity as it
                // closes.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
            case 3: {
                ProductClassFilterByGroupActivity activity = (ProductClassFilterByGroupActivity) this.target;
                int index = ProductClassFilterByGroupActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ProductClassViewModel viewModel = activity.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                Group group = viewModel.selectedGroup;
                // A missing group, or a group with no selected items, leaves param null; unlike
                // type 2, the id passed is the group's own id rather than a section root.
                if (group != null && !group.getSelectedItems().isEmpty()) {
                    String groupId = group.getId();
                    List<Item> idItems = group.getSelectedItems();
                    ArrayList<String> ids = new ArrayList<>(idItems.size());
                    Iterator<Item> idIterator = idItems.iterator();
                    while (idIterator.hasNext()) {
                        ids.add(idIterator.next().getId());
                    }
                    List<Item> nameItems = group.getSelectedItems();
                    ArrayList<String> names = new ArrayList<>(nameItems.size());
                    Iterator<Item> nameIterator = nameItems.iterator();
                    while (nameIterator.hasNext()) {
                        names.add(nameIterator.next().getName());
                    }
                    param = new FilterParam(groupId, ids, names);
                }
                Intent intent = new Intent();
                intent.putExtra("filter", param);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
            default: {
                SelectSingleRegionActivity activity = (SelectSingleRegionActivity) this.target;
                int index = SelectSingleRegionActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intent intent = new Intent();
                RegionViewModel viewModel = activity.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // Whatever selectedCity holds at click time is returned as it is, with RESULT_OK
                // and no check for a selection.
                intent.putExtra("EXTRA_CITY", viewModel.selectedCity.getValue());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
        }
    }

    /**
     * No checks are made here, so a wrong pairing of type and target only shows up on the first
     * click.
     */
    public FilterClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
