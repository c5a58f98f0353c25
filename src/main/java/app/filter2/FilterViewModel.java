/*
 * Holds the product type list for a filter screen and tracks which items are selected. The
 * constructor reads the list from a bundled JSON asset, links every item to one shared section,
 * and marks the items whose ids appear in the incoming filter parameter. Changes are published
 * through the selection live data as the full item list paired with the positions that changed.
 * The initial value carries null positions.
 */
package app.filter2;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.productclass.model.FilterParam;
import com.mivovio.sixin.ui.productclass.model.Item;
import com.mivovio.sixin.ui.productclass.model.Section;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;

public final class FilterViewModel extends ViewModel {
    public final MutableLiveData<Pair<List<Item>, List<Integer>>> selection = new MutableLiveData<>();
    public final List<Item> items;
    /**
     * Selected items in item-list order; the constructor and updateSelection keep each Item's
     * selected flag in step with this list.
     */
    public ArrayList selectedItems;

    public static final class FilterViewModelFactory implements ViewModelProvider.Factory {
        public final FilterParam filterParam;

        public FilterViewModelFactory(FilterParam filterParam) {
            this.filterParam = filterParam;
        }

        @Override
        public final <T extends ViewModel> T create(Class<T> aClass) {
            // The requested class is ignored, so this factory only serves FilterViewModel
            // requests.
            return (T) new FilterViewModel(filterParam);
        }
    }

    public FilterViewModel(FilterParam filterParam) {
        super();
        Context application = SixinApplication.instance;
        Intrinsics.checkNotNullExpressionValue(application, "getInstance()");
        Iterable items;
        // Read the item list from the bundled asset; any I/O failure leaves it empty.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(application.getResources().getAssets().open("product_type.json")));
            try {
                Object json = GsonSingleton.getGson().fromJson(reader, new ItemListTypeToken().getType());
                Intrinsics.checkNotNullExpressionValue(json, "getInstance().fromJson(reader, type)");
                items = (List<Item>) json;
                // All items share one section with id "0", and each item gets a back reference to
                // it.
                Section section = new Section("0", "", null, (List<Item>) items);
                for (Item item : (List<Item>) items) {
                    item.section = section;
                }
            } catch (Throwable th) {
                // Closes the reader and rethrows, so failures other than IOException still
                // propagate out of the constructor.
                CloseableKt.closeFinally(reader, th);
                throw th;
            }
            CloseableKt.closeFinally(reader, null);
        } catch (IOException e) {
            items = CollectionsKt.emptyList();
        }
        this.items = (List<Item>) items;
        ArrayList selectedItems;
        if (filterParam != null) {
            ArrayList matched = new ArrayList();
            for (Object o : (Iterable) this.items) {
                Item it = (Item) o;
                // An item is picked when its id is in the parameter's id list; the parameter's
                // names are not used here.
                if (filterParam.getItemIds().contains(it.getId())) {
                    matched.add(o);
                }
            }
            ArrayList marked = new ArrayList(matched.size());
            for (Object obj : matched) {
                Item item = (Item) obj;
                item.setSelected(true);
                marked.add(item);
            }
            selectedItems = (ArrayList) CollectionsKt.toMutableList((Collection) marked);
        } else {
            selectedItems = new ArrayList();
        }
        this.selectedItems = selectedItems;
        this.selection.setValue(new Pair<>(this.items, null));
    }

    // Publishes the positions of items whose selection differs from the given previous selection.
    public final void updateSelection(ArrayList arrayList) {
        // Flags are cleared on the old selection before they are set on the new one, so an item in
        // both lists ends up selected.
        for (Object element : arrayList) {
            ((Item) element).setSelected(false);
        }
        for (Object element : (Iterable) this.selectedItems) {
            ((Item) element).setSelected(true);
        }
        ArrayList diff = new ArrayList();
        ArrayList deselected = new ArrayList();
        // Items dropped from the selection go into the diff first, followed by newly added ones.
        for (Object element : arrayList) {
            Item it = (Item) element;
            if (!this.selectedItems.contains(it)) {
                deselected.add(element);
            }
        }
        diff.addAll(deselected);
        ArrayList newlySelected = new ArrayList();
        for (Object element : (Iterable) this.selectedItems) {
            Item it = (Item) element;
            if (!arrayList.contains(it)) {
                newlySelected.add(element);
            }
        }
        diff.addAll(newlySelected);
        ArrayList<Integer> positions = new ArrayList<>(diff.size());
        for (Object item : diff) {
            // Example: items [A, B, C], previous [A, B] and current [B, C] give diff [A, C] and
            // positions [0, 2]; an item missing from items yields -1.
            positions.add(Integer.valueOf(this.items.indexOf((Item) item)));
        }
        this.selection.setValue(new Pair<>(this.items, positions));
    }
}
