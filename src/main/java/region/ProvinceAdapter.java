/*
 * Adapter for the province column. Each row is styled from three fields that the observer assigns
 * directly: the list, selectedProvince (the province whose cities are shown) and previousProvince
 * (the province holding the chosen city). The shown row gets an activated root. Its indicator and
 * the indicator of the row just above it are lit. The chosen city's province shows a check mark. A
 * tap on a row goes to a ClickHandler built from this adapter and that row's province.
 */
package region;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.binding.ItemProvinceBinding;
import app.callback.ResultCallback;
import com.mivovio.sixin.ui.region.model.Province;
import workbench.ClickHandler;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.List;

public final class ProvinceAdapter extends RecyclerView.Adapter {
    public final ResultCallback<Province> listener;
    public List<Province> provinces;
    public Province selectedProvince;
    public Province previousProvince;

    public ProvinceAdapter(
            ResultCallback<Province> listener
    ) {
        super();
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
        // Starts empty, so getItemCount is zero before the first update.
        provinces = Collections.emptyList();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(2131493188, parent, false);
        // missingId follows the child being looked up, so the exception below names the first view
        // that is absent.
        int missingId = 2131296565;
        TextView checkIcon = (TextView) ViewBindings.findChildViewById(view, 2131296565);
        if (checkIcon != null) {
            missingId = 2131297188;
            TextView nameText = (TextView) ViewBindings.findChildViewById(view, 2131297188);
            if (nameText != null) {
                missingId = 2131297256;
                View indicator = ViewBindings.findChildViewById(view, 2131297256);
                if (indicator != null) {
                    ItemProvinceBinding binding = new ItemProvinceBinding(
                            (FrameLayout) view,
                            checkIcon,
                            nameText,
                            indicator
                    );
                    return new ProvinceViewHolder(binding);
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Province province = provinces.get(position);
        boolean current = Intrinsics.areEqual(selectedProvince, province);
        // True only for the row directly above the shown province. With [P0, P1, P2] and P2 shown,
        // row 1 gets it. The bounds check stops the last row from reading past the end.
        boolean belowCurrent = (position + 1 < provinces.size())
                && Intrinsics.areEqual(provinces.get(position + 1), selectedProvince);
        boolean selected = Intrinsics.areEqual(previousProvince, province);
        ((ProvinceViewHolder) holder).bind(province, current, belowCurrent, selected);
    }

    @Override
    public final int getItemCount() {
        return provinces.size();
    }

    public final class ProvinceViewHolder extends RecyclerView.ViewHolder {
        private void bind(
                Province province,
                boolean current,
                boolean belowCurrent,
                boolean selected
        ) {
            Intrinsics.checkNotNullParameter(province, "province");
            binding.nameText.setText(province.getName());
            binding.root.setActivated(current);
            // Because the row above is lit too, the observer also redraws position - 1 when the
            // shown province moves.
            binding.indicator.setActivated(current || belowCurrent);
            // INVISIBLE keeps the icon's space, so names stay aligned whether or not the mark
            // shows.
            binding.checkIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            binding.root.setOnClickListener(
                    new ClickHandler(
                            3,
                            ProvinceAdapter.this,
                            province
                    )
            );
        }

        public static final int viewType = 0;

        public final ItemProvinceBinding binding;

        public ProvinceViewHolder(ItemProvinceBinding binding) {
            super(binding.root);
            this.binding = binding;
        }
    }
}
