/*
 * Copies the view model's province Triple into the activity's province adapter: the list, the
 * chosen city's province and the shown province. It first gathers every position whose drawing
 * depends on the old or new values, then stores the new values. A notification is then picked: a
 * range insert on the first fill, per-row changes for an equal list, otherwise a full refresh. On
 * the first fill without saved state, it scrolls to the shown province.
 */
package region;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.mivovio.sixin.ui.region.SelectSingleRegionActivity;
import com.mivovio.sixin.ui.region.model.Province;
import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashSet;
import java.util.List;

public final class ProvincesUpdateObserver implements Observer {
    public final SelectSingleRegionActivity activity;
    public final Bundle savedState;

    public ProvincesUpdateObserver(SelectSingleRegionActivity activity, Bundle savedState) {
        this.activity = activity;
        this.savedState = savedState;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onChanged(Object o) {
        final SelectSingleRegionActivity activity = this.activity;
        final Bundle savedState = this.savedState;
        int DEFAULT_INDEX = SelectSingleRegionActivity.DEFAULT_INDEX;

        Triple result = (Triple) o;
        if (result != null) {
            // Read before the adapter changes, so only the first filling of an empty adapter in a
            // fresh activity scrolls.
            boolean autoScroll = activity.provinceAdapter.getItemCount() == 0 && savedState == null;

            ProvinceAdapter adapter = activity.provinceAdapter;
            List<Province> provinces = (List<Province>) result.getFirst();
            Province selected = (Province) result.getSecond();
            Province current = (Province) result.getThird();
            // Captured before the list is replaced; a first fill goes through adapter.notifyItemRangeInserted(0, size).
            boolean wasEmpty = adapter.provinces.isEmpty();
            boolean sameList = Intrinsics.areEqual(adapter.provinces, provinces);
            // positions whose look depends on the old or the new selection
            LinkedHashSet<Integer> changed = new LinkedHashSet<>();
            // Old positions come from the adapter's current list and new ones from the incoming
            // list. A -1, from indexOf or from position - 1 on the first row, is skipped below.
            if (adapter.previousProvince != null) {
                changed.add(adapter.provinces.indexOf(adapter.previousProvince));
            }
            if (selected != null) {
                changed.add(provinces.indexOf(selected));
            }
            if (adapter.selectedProvince != null) {
                int position = adapter.provinces.indexOf(adapter.selectedProvince);
                changed.add(position);
                // The row above the shown province lights part of its indicator, so it is redrawn
                // too. A shown province at 3 marks rows 3 and 2.
                changed.add(position - 1);
            }
            if (current != null) {
                int position = provinces.indexOf(current);
                changed.add(position);
                changed.add(position - 1);
            }
            adapter.provinces = provinces;
            // The names cross over: the adapter's selectedProvince takes the shown province
            // (third), and previousProvince takes the chosen city's province (second).
            adapter.selectedProvince = current;
            adapter.previousProvince = selected;
            if (wasEmpty) {
                adapter.notifyItemRangeInserted(0, provinces.size());
            } else if (sameList) {
                for (int position : changed) {
                    if (position >= 0) {
                        adapter.notifyItemChanged(position);
                    }
                }
            } else {
                adapter.notifyDataSetChanged();
            }

            if (autoScroll) {
                final int index = ((List<Province>) result.getFirst()).indexOf(result.getThird());
                if (index >= 0) {
                    if (activity.binding != null) {
                        activity.binding.provinceList.scrollToPosition(index);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                }
            }
        }
    }
}
