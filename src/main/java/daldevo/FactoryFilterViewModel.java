/*
 * Builds a selectable filter list with two sections, order type and worker count, and publishes it
 * through LiveData. The constructor creates the items and links each one to its section. It
 * flattens sections and items into allItems in display order. It then preselects the items whose
 * ids appear in the two incoming FilterParams, falling back to each section's first item.
 * updateSelection compares a new selection with selectedItems and publishes the allItems indices
 * of items that entered or left it, so an observer can redraw just those rows. Factory hands the
 * two initial filters to the constructor.
 */
package daldevo;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.mivovio.sixin.ui.productclass.model.FilterParam;
import com.mivovio.sixin.ui.productclass.model.Item;
import com.mivovio.sixin.ui.productclass.model.Section;

import app.policy.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;

public final class FactoryFilterViewModel extends ViewModel {

    /**
     * Pairs the full row list with the indices of changed rows; the constructor publishes null
     * indices, meaning no particular rows are singled out.
     */
    public final MutableLiveData<Pair<List<Object>, List<Integer>>> resultLiveData;
    public List<Section> sections;

    /**
     * Flat mixed list of each Section followed by its Items: index 0 is the order-type section, 1
     * to 4 its items, 5 the worker section and 6 to 12 its items, 13 entries in all.
     */
    public final ArrayList allItems;

    public ArrayList<Item> selectedItems;

    public FactoryFilterViewModel(FilterParam typeFilter, FilterParam workerFilter) {
        this.resultLiveData = new MutableLiveData<>();
        allItems = new ArrayList();

        Item[] orderTypesItems = new Item[]{
                new Item("", "不限"),
                new Item("2", "轻加工"),
                new Item("1", "经销"),
                new Item("3", "自营出口")
        };
        List<Item> orderTypesItemsAsList = Logger.asList(orderTypesItems);
        Section orderTypesSection = new Section("", "接单类型", "", orderTypesItemsAsList);
        // Each item gets a back reference to its section, since allItems keeps items and sections
        // as separate rows.
        for (Item item : orderTypesItemsAsList) {
            item.section = orderTypesSection;
        }
        allItems.add(orderTypesSection);
        allItems.addAll(orderTypesItemsAsList);

        Item[] workersItems = new Item[]{
                new Item("", "不限"),
                new Item("0-50", "小于50"),
                new Item("50-100", "50-100"),
                new Item("100-200", "100-200"),
                new Item("200-500", "200-500"),
                new Item("500-1000", "500-1000"),
                new Item("1000-100000000", "大于1000")
        };

        List<Item> workersItemsAsList = Logger.asList(workersItems);
        Section staffsSection = new Section("", "工人数量", "", workersItemsAsList);
        for (Item item : workersItemsAsList) {
            item.section = staffsSection;
        }
        allItems.add(staffsSection);
        allItems.addAll(workersItemsAsList);

        sections = Logger.asList(new Section[]{orderTypesSection, staffsSection});

        selectedItems = new ArrayList<>();

        // A null filter or null id list becomes an empty list, so the contains calls below need no
        // null checks.
        List<String> typeFilterValue = typeFilter == null ? null : typeFilter.getItemIds();
        if (typeFilterValue == null) {
            typeFilterValue = Collections.emptyList();
        }

        List<String> workerFilterValue = workerFilter == null ? null : workerFilter.getItemIds();
        if (workerFilterValue == null) {
            workerFilterValue = Collections.emptyList();
        }

        for (Section section : sections) {
            List<Item> items = section.getItems();
            List<Item> chosen = new ArrayList<>();
            for (Item item : items) {
                // Every item is checked against both filters' ids in every section, and an item
                // for which isFirstInSection is true is never picked from a filter.
                if (!item.isFirstInSection() && (typeFilterValue.contains(item.getId()) || workerFilterValue.contains(item.getId()))) {
                    chosen.add(item);
                }
            }
            // Example: typeFilter ids ["2","3"] selects two order-type items, while a null
            // workerFilter leaves the worker section empty, so its first item, with id "", is
            // selected instead.
            if (chosen.isEmpty()) {
                selectedItems.add(section.getItems().get(0));
            } else {
                selectedItems.addAll(chosen);
            }
        }
        for (Item item : selectedItems) {
            item.setSelected(true);
        }

        resultLiveData.setValue(new Pair<List<Object>, List<Integer>>(allItems, null));
    }

    /**
     * Membership is tested with contains, so matching relies on Item equality; changed rows are
     * listed inserted first, then removed.
     */
    public void updateSelection(ArrayList<Item> newSelected) {

        for (Item item : newSelected) {
            item.setSelected(false);
        }

        for (Item item : selectedItems) {
            item.setSelected(true);
        }

        List<Item> change = new ArrayList<>();
        List<Item> inserted = new ArrayList<>();
        for (Item item : newSelected) {
            if (!selectedItems.contains(item)) {
                inserted.add(item);
            }
        }
        change.addAll(inserted);
        List<Item> removed = new ArrayList<>();
        for (Item item : selectedItems) {
            if (!newSelected.contains(item)) {
                removed.add(item);
            }
        }
        change.addAll(removed);

        List<Integer> changedIndices = new ArrayList<>(change.size());
        for (Item item : change) {
            // indexOf yields -1 for an item not in allItems. Example: selectedItems at rows 1 and
            // 6 and newSelected at rows 2 and 6 give [2, 1].
            int index = allItems.indexOf(item);
            changedIndices.add(index);
        }

        resultLiveData.setValue(new Pair<>(allItems, changedIndices));
    }

    public static final class Factory implements ViewModelProvider.Factory {

        public final FilterParam typeFilter;
        public final FilterParam workerFilter;

        public Factory(FilterParam typeFilter, FilterParam workerFilter) {
            this.typeFilter = typeFilter;
            this.workerFilter = workerFilter;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored; the constructed object is always this view model, cast to T
            // without a check.
            return (T) new FactoryFilterViewModel(typeFilter, workerFilter);
        }
    }
}
