package region;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.OrderActionsBinding;
import app.callback.ResultCallback;
import com.mivovio.sixin.ui.region.SelectSingleRegionActivity;
import com.mivovio.sixin.ui.region.model.City;
import workbench.ActionClickListener;
import y5.Intrinsics;

import java.util.Collections;
import java.util.List;

/**
 * City list in which only the row equal to selectedCity is shown selected; clicks go through
 * ActionClickListener.
 */
public final class CityAdapter extends RecyclerView.e_2 {
    public final ResultCallback<City> listener;
    public List<City> cities;
    public City selectedCity;

    public CityAdapter(SelectSingleRegionActivity.CitySelectListener listener) {
        this.listener = listener;
        // Starts empty so the item count is 0 until the first update, which the observer uses to
        // decide whether to auto-scroll.
        this.cities = Collections.emptyList();
    }

    @Override
    public final RecyclerView.z_2 d(RecyclerView parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(2131493181, parent, false);
        // missingId always holds the last id looked up, so the exception reports the first child
        // that was not found.
        int missingId = 2131296527;
        LinearLayout layout = (LinearLayout) a3.b_2.o(view, 2131296527);
        if (layout != null) {
            missingId = 2131297188;
            TextView nameText = (TextView) a3.b_2.o(view, 2131297188);
            if (nameText != null) {
                missingId = 2131297256;
                View divider = a3.b_2.o(view, 2131297256);
                if (divider != null) {
                    OrderActionsBinding binding =
                            new OrderActionsBinding((FrameLayout) view, layout, nameText, divider);
                    return new CityViewHolder(binding);
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void c(RecyclerView.z_2 holder, int position) {
        City city = cities.get(position);
        // The flag is recomputed on every bind, so a row reused for another city drops the old
        // selection look.
        boolean selected = Intrinsics.a(selectedCity, city);
        ((CityViewHolder) holder).bind(city, selected);
    }

    @Override
    public final int a() {
        return cities.size();
    }

    public final class CityViewHolder extends RecyclerView.z_2 {
        public final OrderActionsBinding binding;

        public CityViewHolder(OrderActionsBinding binding) {
            // The root is binding.firstButton; the selection state and the click listener are set
            // on it.
            super((FrameLayout) binding.firstButton);
            this.binding = binding;
        }

        public static final int viewType = 0;

        private void bind(
                City city,
                boolean selected
        ) {
            Intrinsics.c(city, "city");
            // secondButton holds the city name. Both selected and activated follow the same flag.
            binding.secondButton.setText(city.getName());
            ((FrameLayout) binding.firstButton).setSelected(selected);
            ((FrameLayout) binding.firstButton).setActivated(selected);
            ((FrameLayout) binding.firstButton).setOnClickListener(
                    new ActionClickListener(
                            2,
                            CityAdapter.this,
                            city
                    )
            );
        }
    }
}
