/*
 * Takes the view model's city data, a Pair of the shown province's cities and the chosen city, and
 * copies it into the activity's city adapter. It compares the incoming list with the list the
 * adapter already holds. A different list gets a full refresh; an equal list only redraws the rows
 * of the old and new selection. On the first fill in an activity without saved state, it then
 * scrolls to the chosen city.
 */
package region;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.mivovio.sixin.ui.region.SelectSingleRegionActivity;
import com.mivovio.sixin.ui.region.model.City;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public final class CitiesUpdateObserver implements Observer {
    public final SelectSingleRegionActivity activity;
    public final Bundle savedState;

    public CitiesUpdateObserver(SelectSingleRegionActivity activity, Bundle savedState) {
        this.activity = activity;
        this.savedState = savedState;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onChanged(Object o) {
        final SelectSingleRegionActivity activity = this.activity;
        final Bundle savedState = this.savedState;
        int DEFAULT_INDEX = SelectSingleRegionActivity.DEFAULT_INDEX;

        Pair result = (Pair) o;
        if (result  != null) {
            // This is read before the adapter changes. Only the first delivery into an empty
            // adapter, in an activity that is not being restored, scrolls; a restored list keeps
            // its own position.
            boolean autoScroll = activity.cityAdapter.getItemCount() == 0 && savedState == null;

            CityAdapter adapter = activity.cityAdapter;
            List<City> cities = (List<City>) result.getFirst();
            City selected = (City) result.getSecond();
            boolean listChanged = !Intrinsics.areEqual(adapter.cities, cities);
            // positions of the old and the new selection
            LinkedHashSet<Integer> changed = new LinkedHashSet<>();
            // Both positions are looked up in the list the adapter still holds. indexOf gives -1
            // for an absent city, and the loop below skips that value. When the old and new
            // selection are the same row, the set keeps that position once.
            if (adapter.selectedCity != null) {
                changed.add(adapter.cities.indexOf(adapter.selectedCity));
            }
            if (selected != null) {
                changed.add(adapter.cities.indexOf(selected));
            }
            // A null list becomes empty, so getItemCount and onBindViewHolder keep working.
            if (cities == null) {
                cities = Collections.emptyList();
            }
            adapter.cities = cities;
            adapter.selectedCity = selected;
            // A different list goes through adapter.notifyDataSetChanged(); otherwise only the old and new
            // selection rows are updated.
            if (listChanged) {
                adapter.notifyDataSetChanged();
            } else {
                for (int position : changed) {
                    if (position >= 0) {
                        adapter.notifyItemChanged(position);
                    }
                }
            }

            if (autoScroll) {
                List<City> resultCities = (List<City>) result.getFirst();
                // The selection is looked up again in the incoming list, which the adapter now
                // holds. For cities [A, B, C] with B chosen, this scrolls to position 1.
                Integer index = resultCities == null ? null : resultCities.indexOf(result.getSecond());
                if (index != null && index >= 0) {
                    if (activity.binding != null) {
                        activity.binding.cityList.scrollToPosition(index);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                }
            }
        }
    }
}
