/*
 * Screen for choosing a single city: a province list and a city list, each a RecyclerView with its
 * own adapter, plus cancel, confirm and selected-city buttons. A tapped province reaches onResult
 * through the ProvinceAdapter and becomes the view model's current province, while a tapped city
 * goes through the anonymous callback built in the constructor and toggles the view model's
 * selected city. onCreate builds the view model from the intent extras and observes its
 * selectedCity, provinceSelection and citySelection, so neither callback may fire before onCreate
 * has assigned viewModel.
 */
package com.mivovio.sixin.ui.region;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.fragment.BaseActivity;

import app.callback.ResultCallback;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.region.model.City;
import com.mivovio.sixin.ui.region.model.Province;

import app.binding.RegionBinding;

import app.filter2.ActionClickListener;

import region.CitiesUpdateObserver;
import region.CityAdapter;
import region.ProvinceAdapter;
import region.ProvincesUpdateObserver;
import region.RegionViewModel;

import androidx.viewbinding.ViewBindings;

import workbench.FilterClickListener;
import workbench.MultiCallback;
import workbench.WorkbenchClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class SelectSingleRegionActivity extends BaseActivity implements ResultCallback {
    public static final int DEFAULT_INDEX;
    /**
     * Set in onCreate; every read there checks for null and throws
     * UninitializedPropertyAccessException if it is unset.
     */
    public RegionBinding binding;
    public final CityAdapter cityAdapter;
    public final ProvinceAdapter provinceAdapter;
    /**
     * Assigned in onCreate through ViewModelProvider, so the same instance is kept across
     * configuration changes; both selection callbacks read it.
     */
    public RegionViewModel viewModel;

    static {
        DEFAULT_INDEX = 0;
    }

    public SelectSingleRegionActivity() {
        // The activity, which implements ResultCallback, is handed to the province adapter; its
        // onResult handles a chosen Province.
        ProvinceAdapter adapter = new ProvinceAdapter(this);
        this.provinceAdapter = adapter;
        // City choices need their own callback because the activity's onResult casts its argument
        // to Province, and a City passed there would fail that cast.
        this.cityAdapter = new CityAdapter(new ResultCallback() {
            @Override
            public final void onResult(Object obj) {
                City city = (City) obj;
                // A city chosen before onCreate has assigned the view model throws here.
                RegionViewModel viewModel = SelectSingleRegionActivity.this.viewModel;
                if (viewModel != null) {
                    // Tapping the already selected city clears the selection
                    viewModel.selectCity(Intrinsics.areEqual(viewModel.selectedCity.getValue(), city) ? null : city);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
            }
        });
    }

    /**
     * Launches the picker from a fragment with request code 101, so the fragment's
     * onActivityResult receives the outcome under that code; a null city adds no extra, and
     * onCreate then hands the factory a null city.
     */
    public static final void start(Fragment fragment, City city) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intent intent = new Intent(fragment.requireContext(), SelectSingleRegionActivity.class);
        if (city != null) {
            intent.putExtra("EXTRA_CITY", city);
        }
        fragment.startActivityForResult(intent, 101);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Binds views by hand: before each lookup, i is set to that view's id, so if
        // findChildViewById returns null the exception at the end names exactly that view; for
        // example, a layout without R.id.city leaves i at R.id.city and the message carries that
        // resource name.
        View inflate = getLayoutInflater().inflate(R.layout.activity_region, null, false);
        int i = R.id.btn_cancel;
        Button cancelButton = (Button) ViewBindings.findChildViewById(inflate, R.id.btn_cancel);
        if (cancelButton != null) {
            i = R.id.btn_confirm;
            Button confirmButton = (Button) ViewBindings.findChildViewById(inflate, R.id.btn_confirm);
            if (confirmButton != null) {
                i = R.id.city;
                RecyclerView cityList = (RecyclerView) ViewBindings.findChildViewById(inflate, R.id.city);
                if (cityList != null) {
                    i = R.id.province;
                    RecyclerView provinceList = (RecyclerView) ViewBindings.findChildViewById(inflate, R.id.province);
                    if (provinceList != null) {
                        i = R.id.selected;
                        Button selectedButton = (Button) ViewBindings.findChildViewById(inflate, R.id.selected);
                        if (selectedButton != null) {
                            // The inflated root is cast to LinearLayout, so the layout's top-level
                            // view must be one.
                            LinearLayout linearLayout = (LinearLayout) inflate;
                            this.binding = new RegionBinding(linearLayout, cancelButton, confirmButton, cityList, provinceList, selectedButton);
                            setContentView(linearLayout);
                            RegionBinding regionbinding = this.binding;
                            if (regionbinding != null) {
                                RecyclerView provinceView = regionbinding.provinceList;
                                provinceView.setLayoutManager(new LinearLayoutManager(this));
                                provinceView.setAdapter(this.provinceAdapter);
                                // Turning off change animations makes an item that is rebound
                                // after a selection change redraw in place instead of
                                // cross-fading.
                                RecyclerView.ItemAnimator provinceAnimator = provinceView.getItemAnimator();
                                // The change below applies only when the animator is a SimpleItemAnimator;
                                // any other animator is left as it is.
                                SimpleItemAnimator provinceItemAnimator = provinceAnimator instanceof SimpleItemAnimator ? (SimpleItemAnimator) provinceAnimator : null;
                                if (provinceItemAnimator != null) {
                                    provinceItemAnimator.setSupportsChangeAnimations(false);
                                }
                                RegionBinding regionbinding2 = this.binding;
                                if (regionbinding2 != null) {
                                    RecyclerView cityView = regionbinding2.cityList;
                                    cityView.setLayoutManager(new LinearLayoutManager(this));
                                    cityView.setAdapter(this.cityAdapter);
                                    // The city list gets the same layout manager and animation
                                    // setting as the province list.
                                    RecyclerView.ItemAnimator itemAnimator = cityView.getItemAnimator();
                                    SimpleItemAnimator cityItemAnimator = itemAnimator instanceof SimpleItemAnimator ? (SimpleItemAnimator) itemAnimator : null;
                                    if (cityItemAnimator != null) {
                                        cityItemAnimator.setSupportsChangeAnimations(false);
                                    }
                                    RegionBinding regionbinding3 = this.binding;
                                    if (regionbinding3 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    regionbinding3.cancelButton.setOnClickListener(new WorkbenchClickListener(4, this));
                                    RegionBinding regionbinding4 = this.binding;
                                    if (regionbinding4 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    regionbinding4.confirmButton.setOnClickListener(new FilterClickListener(4, this));
                                    RegionBinding regionbinding5 = this.binding;
                                    if (regionbinding5 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    regionbinding5.selectedCityButton.setOnClickListener(new ActionClickListener(this, 1));
                                    // The starting city comes from the EXTRA_CITY extra put by
                                    // start and is null when none was given.
                                    City parcelableExtra = (City) getIntent().getParcelableExtra("EXTRA_CITY");
                                    String stringExtra = getIntent().getStringExtra("EXTRA_CITY");
                                    // ViewModelProvider calls this factory only when the store has
                                    // no RegionViewModel yet, so after a rotation the existing
                                    // view model is reused and the extras are not applied again.
                                    RegionViewModel.RegionViewModelFactory factory = new RegionViewModel.RegionViewModelFactory(parcelableExtra, stringExtra);
                                    ViewModelStore store = getViewModelStore();
                                    ViewModel provided = new ViewModelProvider(store, factory).get(RegionViewModel.class);
                                    Intrinsics.checkNotNullExpressionValue(provided, "ViewModelProvider(this, \u2026ionViewModel::class.java)");
                                    (this.viewModel = (RegionViewModel) provided).selectedCity.observe(this, new MultiCallback(4, this));
                                    RegionViewModel regionviewmodel = this.viewModel;
                                    if (regionviewmodel == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                        throw null;
                                    }
                                    // The province and city observers get this activity and the
                                    // saved-state bundle, which is null on a first launch.
                                    regionviewmodel.provinceSelection.observe(this, new ProvincesUpdateObserver(this, bundle));
                                    RegionViewModel regionviewmodel2 = this.viewModel;
                                    if (regionviewmodel2 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                        throw null;
                                    }
                                    regionviewmodel2.citySelection.observe(this, new CitiesUpdateObserver(this, bundle));
                                    // Normal exit; only a missing view falls through to the
                                    // exception below.
                                    return;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                        }
                    }
                }
            }
        }
        // i holds the id of the first view that was not found, so the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onResult(Object obj) {
        // Sets currentProvince only when the tapped province differs from it. Province.equals
        // compares id, name and city list, so tapping the current province again leaves the value
        // untouched and its observers are not notified.
        RegionViewModel regionviewmodel = this.viewModel;
        if (regionviewmodel != null) {
            Province province = (Province) obj;
            boolean same = Intrinsics.areEqual(regionviewmodel.currentProvince.getValue(), province);
            if (!same) {
                regionviewmodel.currentProvince.setValue(province);
                return;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }
}
