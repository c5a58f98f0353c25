/*
 * Shows one row per city of the shown province and marks the chosen one. The update observer
 * writes cities and selectedCity directly and then sends the change notifications. Binding reads
 * both fields, so each row reflects whatever was last assigned. A tap on a row goes to an
 * ActionClickListener built from this adapter and that row's city.
 */
package region;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.binding.OrderActionsBinding;
import app.callback.ResultCallback;
import com.mivovio.sixin.ui.region.model.City;
import workbench.ActionClickListener;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.List;

public final class CityAdapter extends RecyclerView.Adapter {
    public final ResultCallback<City> listener;
    /**
     * Never null: it starts empty, and the observer swaps a null list for an empty one.
     */
    public List<City> cities;
    /**
     * Compared by equals with each bound city; null leaves every row unmarked.
     */
    public City selectedCity;

    public CityAdapter(ResultCallback<City> listener) {
        this.listener = listener;
        this.cities = Collections.emptyList();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(2131493181, parent, false);
        // The required children are checked in order, and missingId tracks the one being checked.
        // That way the exception names the first view that is absent.
        int missingId = 2131296527;
        LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(view, 2131296527);
        if (layout != null) {
            missingId = 2131297188;
            TextView nameText = (TextView) ViewBindings.findChildViewById(view, 2131297188);
            if (nameText != null) {
                missingId = 2131297256;
                View divider = ViewBindings.findChildViewById(view, 2131297256);
                if (divider != null) {
                    OrderActionsBinding binding =
                            new OrderActionsBinding((FrameLayout) view, layout, nameText, divider);
                    return new CityViewHolder(binding);
                }
            }
        }
        // Reached only when a required child is missing, so a bad layout fails when the holder is
        // created rather than when it is bound.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        City city = cities.get(position);
        boolean selected = Intrinsics.areEqual(selectedCity, city);
        ((CityViewHolder) holder).bind(city, selected);
    }

    @Override
    public final int getItemCount() {
        return cities.size();
    }

    public final class CityViewHolder extends RecyclerView.ViewHolder {
        public final OrderActionsBinding binding;

        public CityViewHolder(OrderActionsBinding binding) {
            // The root is binding.primaryView; the selection state and the click listener are set
            // on it.
            super((FrameLayout) binding.primaryView);
            this.binding = binding;
        }

        public static final int viewType = 0;

        /**
         * Sets both the selected and the activated state on the row root, so either state can
         * drive its look. The click listener is replaced on every bind, so a recycled holder
         * reports its current city and not an earlier one.
         */
        private void bind(
                City city,
                boolean selected
        ) {
            Intrinsics.checkNotNullParameter(city, "city");
            binding.textView.setText(city.getName());
            ((FrameLayout) binding.primaryView).setSelected(selected);
            ((FrameLayout) binding.primaryView).setActivated(selected);
            ((FrameLayout) binding.primaryView).setOnClickListener(
                    new ActionClickListener(
                            2,
                            CityAdapter.this,
                            city
                    )
            );
        }
    }
}
