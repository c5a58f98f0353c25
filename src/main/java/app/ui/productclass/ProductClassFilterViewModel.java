/*
 * Builds the data for the product-class picker. Gson reads the sections from the
 * product_class.json asset, and each section is flattened into allItems as a header row followed
 * by its item rows. Each item is linked back to its section, and items whose id is in the
 * FilterParam start out selected. The items LiveData publishes a pair of that list and the
 * positions to redraw. Callers change selectedItems themselves and then call updateSelection with
 * the old selection, which recomputes the selected flags and the changed rows.
 */
package app.ui.productclass;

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
import java.util.List;

import kotlin.Pair;

/**
 * The product classes of ProductClassFilterActivity: every section of the bundled asset followed by
 * its items in one list, and the items picked so far (seeded from the FilterParam's ids).
 */
public final class ProductClassFilterViewModel extends ViewModel {
    /**
     * The second value of the pair is null on the first publish, meaning every row is drawn, and a
     * list of changed positions after that.
     */
    public final MutableLiveData<Pair<List<Object>, List<Integer>>> items = new MutableLiveData<>();
    public final ArrayList<Object> allItems = new ArrayList<>();
    /**
     * A raw list holding Item objects only, which callers edit directly before calling
     * updateSelection.
     */
    public ArrayList selectedItems = new ArrayList();

    public static final class ProductClassViewModelFactory implements ViewModelProvider.Factory {
        public final FilterParam filterParam;

        public ProductClassViewModelFactory(FilterParam filterParam) {
            this.filterParam = filterParam;
        }

        @Override
        public final <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored, and the unchecked cast assumes the factory is only asked for
            // this view model.
            return (T) new ProductClassFilterViewModel(filterParam);
        }
    }

    public ProductClassFilterViewModel(FilterParam filterParam) {
        Context context = SixinApplication.instance;
        List<Section> sections;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().getAssets().open("product_class.json")))) {
            sections = GsonSingleton.getGson().fromJson(reader, new SectionListType().getType());
        } catch (IOException e) {
            // A missing or unreadable asset gives an empty list, so the screen shows no rows
            // instead of failing.
            sections = new ArrayList<>();
        }
        for (Section section : sections) {
            allItems.add(section);
            for (Item item : section.getItems()) {
                item.section = section;
                allItems.add(item);
                // A null FilterParam means nothing is preselected; for example, ids [5, 9] select
                // only the items with id 5 and 9.
                if (filterParam != null && filterParam.getItemIds().contains(item.getId())) {
                    item.setSelected(true);
                    selectedItems.add(item);
                }
            }
        }
        // setValue publishes synchronously, so construction has to happen on the main thread.
        items.setValue(new Pair<>(allItems, null));
    }

    /** Marks the current selection and publishes the positions that differ from the previous one. */
    public final void updateSelection(List previous) {
        // Clearing the old picks before marking the new ones leaves an item that is in both lists
        // selected.
        for (Object item : previous) {
            ((Item) item).setSelected(false);
        }
        for (Object item : selectedItems) {
            ((Item) item).setSelected(true);
        }
        ArrayList<Integer> positions = new ArrayList<>();
        for (Object item : previous) {
            if (!selectedItems.contains(item)) {
                // For example, previous {A, B} and selected {B, C} give the positions of A and C,
                // and B is unchanged; indexOf gives -1 for an item not in allItems.
                positions.add(allItems.indexOf(item));
            }
        }
        for (Object item : selectedItems) {
            if (!previous.contains(item)) {
                positions.add(allItems.indexOf(item));
            }
        }
        items.setValue(new Pair<>(allItems, positions));
    }
}
