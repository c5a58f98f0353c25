/*
 * Builds and holds the product class selection state: a list of groups and the items of the
 * selected group. The constructor reads product_class.json from assets, groups the sections,
 * applies any initial FilterParam selection and publishes both lists. selectGroup and
 * updateSelectedItems later change the selection flags and publish again. Each LiveData carries a
 * pair of a list and the positions to redraw, with null meaning no per-row change, as
 * ProductClassAdapter.updateItems expects.
 */
package app.ui.productclass;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.productclass.model.FilterParam;
import com.mivovio.sixin.ui.productclass.model.Group;
import com.mivovio.sixin.ui.productclass.model.Item;
import com.mivovio.sixin.ui.productclass.model.Section;
import com.mivovio.sixin.ui.productclass.model.UISection;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 这个ViewModel管理两侧的产品数据
 */
public final class ProductClassViewModel extends ViewModel {
    /**
     * Header entry at position 0 of displayedItems, so every group appears one position after its
     * index in groups.
     */
    public final UISection uiSection = new UISection();
    /**
     * The merged group with id "6" comes first, followed by one group for each remaining section.
     */
    public final ArrayList groups;
    /**
     * The same instance is published each time, so the adapter's equality check sends group
     * selection changes down its per-row path.
     */
    public final ArrayList displayedItems;
    public final MutableLiveData<Pair<List<Object>, List<Integer>>> items = new MutableLiveData<>();

    /**
     * Carries the selected group's full item list, with the positions of items whose flags
     * changed, or null when only the list changed.
     */
    public final MutableLiveData<Pair<List<Object>, List<Integer>>> selectedItems = new MutableLiveData<>();
    /**
     * After construction this always refers to a member of groups, because of the first-group
     * fallback.
     */
    public Group selectedGroup;

    /**
     * Passes the FilterParam into the constructor and returns the new model for any requested
     * class, so it must be asked for ProductClassViewModel.
     */
    public static final class FilterParamFactory implements ViewModelProvider.Factory {
        public final FilterParam param;

        public FilterParamFactory(FilterParam param) {
            this.param = param;
        }

        @Override
        public final <T extends ViewModel> T create(Class<T> modelClass) {
            ProductClassViewModel viewModel = new ProductClassViewModel(this.param);
            return (T) viewModel;
        }
    }

    public ProductClassViewModel(FilterParam param) {
        // Assets are opened through the application's static instance, so the application must be
        // created first.
        Context instance = SixinApplication.instance;
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance()");
        List productClassSections;
        // An IOException while opening or reading the file yields an empty section list; other
        // exceptions propagate.
        try {
            InputStream inputStream = instance.getResources().getAssets().open("product_class.json");
            InputStreamReader streamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(streamReader);
            Throwable cause = null;
            try {
                // SectionListType gives Gson the generic List<Section> type, so the elements
                // become Section objects rather than maps.
                Type type = new SectionListType().getType();
                Object parsed = GsonSingleton.getGson().fromJson(reader, type);
                Intrinsics.checkNotNullExpressionValue(parsed, "getInstance().fromJson(reader, type)");
                productClassSections = (List) parsed;
                // link every item back to the section that contains it
                for (Object section : productClassSections) {
                    Iterator itemIterator = ((Section) section).getItems().iterator();
                    while (itemIterator.hasNext()) {
                        Object item = itemIterator.next();
                        Item productClassItem = (Item) item;
                        Section parentSection = (Section) section;
                        productClassItem.section = parentSection;
                    }
                }
            } catch (Throwable error) {
                // The failure is kept so closeFinally can add any close error as suppressed
                // instead of losing the original one.
                cause = error;
                throw error;
            } finally {
                CloseableKt.closeFinally(reader, cause);
            }
        } catch (IOException e) {
            productClassSections = CollectionsKt.emptyList();
        }
        ArrayList groups = new ArrayList();

        // Every section whose parentId equals the string "6" goes into one merged group.
        ArrayList section6List = new ArrayList();
        for (Object item : productClassSections) {
            if (Intrinsics.areEqual(((Section) item).getParentId(), "6")) {
                section6List.add(item);
            }
        }

        // Every other section becomes its own group containing only itself.
        ArrayList remainingSections = new ArrayList();
        for (Object section : productClassSections) {
            if (!Intrinsics.areEqual(((Section) section).getParentId(), "6")) {
                remainingSections.add(section);
            }
        }

        String section6Id = "6";
        String section6Name = "服装";
        // The merged group is added even when no section matched, so groups is never empty and
        // groups.get(0) below cannot fail; with an empty file it is the only group.
        groups.add(new Group(section6Id, section6Name, section6List));

        // Example: sections A and B with parent "6" and C with parent "2" give groups [6:{A, B},
        // C:{C}].
        for (Object section : remainingSections) {
            String id = ((Section) section).getId();
            String name = ((Section) section).getName();
            List allList = Collections.singletonList(section);
            Intrinsics.checkNotNullExpressionValue(allList, "singletonList(section)");
            groups.add(new Group(id, name, allList));
        }

        this.groups = groups;
        // A FilterParam restores an earlier choice: the group whose id equals getIndustry() is
        // selected, and those of its items whose ids appear in getItemIds() are flagged and stored
        // as the group's selected items.
        if (param != null) {
            Iterable<Group> groupIterable = this.groups;
            Object containingGroup = null;
            for (Object element : groupIterable) {
                Group groupObj = (Group) element;
                // Only the first group with a matching id is used.
                if (Intrinsics.areEqual(groupObj.getId(), param.getIndustry())) {
                    containingGroup = element;
                    break;
                }
            }
            Group group = (Group) containingGroup;
            // With no match, selectedGroup stays null and the first-group fallback below applies.
            if (group == null) {
                group = null;
            } else {
                group.setSelected(true);

                Iterable allItems = group.getAllItems();

                ArrayList itemsCollector = new ArrayList();
                for (Object item : allItems) {
                    // Entries of getAllItems that are not Item are skipped, and only Item entries
                    // are matched by id.
                    if (item instanceof Item) {
                        String itemId = ((Item) item).getId();
                        if (param.getItemIds().contains(itemId)) {
                            itemsCollector.add(item);
                        }
                    }
                }

                ArrayList selectedItemsList = new ArrayList(itemsCollector.size());
                Iterator activeIterator = itemsCollector.iterator();
                while (activeIterator.hasNext()) {
                    Item item = (Item) activeIterator.next();
                    item.setSelected(true);
                    selectedItemsList.add(item);
                }

                // The group receives a separate mutable copy, so later edits to its selected list
                // do not affect selectedItemsList.
                group.setSelectedItems((ArrayList) CollectionsKt.toMutableList((Collection) selectedItemsList));
            }
            this.selectedGroup = group;
        }

        // With no param, or no matching group, the first group, id "6", becomes selected.
        if (this.selectedGroup == null) {
            Group firstGroup = (Group) this.groups.get(0);
            boolean b = true;
            firstGroup.setSelected(b);
            this.selectedGroup = firstGroup;
        }

        MutableLiveData<Pair<List<Object>, List<Integer>>> selectedItemsLiveData = this.selectedItems;
        Group selectedGroupObj = this.selectedGroup;
        List allItems;
        if (selectedGroupObj == null) {
            allItems = null;
        } else {
            allItems = selectedGroupObj.getAllItems();
        }
        if (allItems == null) {
            allItems = CollectionsKt.emptyList();
        }
        // Null positions with a new list make the adapter replace its data and redraw every row.
        Pair result = new Pair(allItems, null);
        selectedItemsLiveData.setValue(result);

        // displayedItems is uiSection followed by all groups; with groups [G6, C] it is
        // [uiSection, G6, C], so C sits at position 2.
        ArrayList arraylist = new ArrayList();
        arraylist.add(this.uiSection);
        Iterable uiItems = this.groups;
        arraylist.addAll((Collection) uiItems);
        this.displayedItems = arraylist;

        MutableLiveData<Pair<List<Object>, List<Integer>>> itemsLiveData = this.items;
        Pair itemsResult = new Pair(this.displayedItems, null);
        itemsLiveData.setValue(itemsResult);

    }

    /**
     * Reapplies selection flags within selectedGroup and reports which of its rows changed. Flags
     * on the passed items are cleared before the group's selected items are flagged, so an item in
     * both lists ends up selected.
     */
    public final void updateSelectedItems(Group selectedGroup, List items) {
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            boolean state = false;
            ((Item) iterator.next()).setSelected(state);
        }
        Iterator selectedItems = selectedGroup.getSelectedItems().iterator();
        while (selectedItems.hasNext()) {
            boolean state = true;
            ((Item) selectedItems.next()).setSelected(state);
        }

        // Changed items are the passed items that are not selected now plus the selected items not
        // among the passed ones. Example: items [A, B] and selected [B, C] give [A, C]; B keeps
        // its flag and is not redrawn.
        ArrayList changedItems = new ArrayList();
        Iterable firstList = (Iterable) items;
        ArrayList addedItems = new ArrayList();
        for (Object element : firstList) {
            Item item = (Item) element;
            if (!selectedGroup.getSelectedItems().contains(item)) {
                addedItems.add(element);
            }
        }
        changedItems.addAll(addedItems);

        Iterable selectedIterable = selectedGroup.getSelectedItems();
        ArrayList removedItems = new ArrayList();
        for (Object element : selectedIterable) {
            Item item = (Item) element;
            if (!items.contains(item)) {
                removedItems.add(element);
            }
        }
        changedItems.addAll(removedItems);

        // Each changed item is mapped to its index in getAllItems, the list published below, so
        // the adapter can redraw just those rows.
        Iterable changed = changedItems;
        Collection indexCollection = new ArrayList(changedItems.size());
        Iterator itemsIterator = changed.iterator();
        while (itemsIterator.hasNext()) {
            Object element = itemsIterator.next();
            Item item = (Item) element;
            List allItemsList = selectedGroup.getAllItems();
            Integer position = allItemsList.indexOf(item);
            indexCollection.add(position);
        }

        List indices = (List) indexCollection;
        MutableLiveData<Pair<List<Object>, List<Integer>>> selectedItemsLiveData = this.selectedItems;
        List newItemsList = selectedGroup.getAllItems();
        Pair newResult = new Pair(newItemsList, indices);
        selectedItemsLiveData.setValue(newResult);
    }

    /**
     * Switches the selected group, publishing the two group rows to redraw and then the new
     * group's items.
     */
    public final void selectGroup(Group group) {
        Intrinsics.checkNotNullParameter(group, "group");
        // Choosing the group that is already selected does nothing and republishes nothing.
        if (group == this.selectedGroup) return;

        ArrayList changedPositions = new ArrayList();
        Group previousSelectedGroup = this.selectedGroup;
        if (previousSelectedGroup != null) {
            boolean deselectState = false;
            previousSelectedGroup.setSelected(deselectState);
            // Positions come from displayedItems, so each is one more than the group's index in
            // groups because of the uiSection header. Example: moving from the first group to the
            // third redraws positions 1 and 3.
            int previousPosition = this.displayedItems.indexOf(previousSelectedGroup);
            Integer previousPositionWrapper = previousPosition;
            changedPositions.add(previousPositionWrapper);
        }

        boolean selectState = true;
        group.setSelected(selectState);
        int newPosition = this.displayedItems.indexOf(group);
        Integer newPositionWrapper = newPosition;
        changedPositions.add(newPositionWrapper);

        // selectedGroup is updated before anything is published, so observers that read it see the
        // new group.
        this.selectedGroup = group;

        // The adapter already holds this same list, so it redraws only changedPositions.
        MutableLiveData<Pair<List<Object>, List<Integer>>> itemsLiveData = this.items;
        Pair<List<Object>, List<Integer>> itemsResult =
                new Pair<>(this.displayedItems, changedPositions);
        itemsLiveData.setValue(itemsResult);

        MutableLiveData<Pair<List<Object>, List<Integer>>> selectedItemsLiveData = this.selectedItems;
        Group selectedGroupData = this.selectedGroup;
        List selectedItemsList;
        if (selectedGroupData == null) {
            selectedItemsList = null;
        } else {
            selectedItemsList = selectedGroupData.getAllItems();
        }
        if (selectedItemsList == null) {
            selectedItemsList = CollectionsKt.emptyList();
        }
        // The item list goes out with null positions, so a list that differs from the previous one
        // replaces the adapter data and every item row redraws.
        Pair<List<Object>, List<Integer>> newSelectedItemsResult =
                new Pair<>(selectedItemsList, null);
        selectedItemsLiveData.setValue(newSelectedItemsResult);
    }
}
