/*
 * Groups the picker screen's views, two lists for provinces and cities and three buttons, so its
 * activity reaches every one through a single object; getRoot hands back the LinearLayout given as
 * rootView.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of activity_region (the single-city picker), built by SelectSingleRegionActivity.
 */
public final class RegionBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final Button cancelButton;
    public final Button confirmButton;
    public final RecyclerView cityList;
    public final RecyclerView provinceList;
    public final Button selectedCityButton;

    /**
     * Every field is final and set only here, so a binding keeps the same views for its whole
     * life; the arguments are stored without any check.
     */
    public RegionBinding(LinearLayout rootView, Button cancelButton, Button confirmButton,
                         RecyclerView cityList, RecyclerView provinceList, Button selectedCityButton) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.cityList = cityList;
        this.provinceList = provinceList;
        this.selectedCityButton = selectedCityButton;
    }

    @Override
    public View getRoot() {
        // Returns the outer layout, not any of the lists or buttons inside it.
        return rootView;
    }
}
