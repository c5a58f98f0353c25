/*
 * Holds the region picker's state: the province list read once from an asset file, the chosen
 * province and city, and the province whose cities are on screen. mergeSources feeds
 * provinceSelection from the two province LiveData, using a provider that builds a Triple of all
 * provinces, the chosen province and the shown province. It feeds citySelection from the shown
 * province and the chosen city, as a Pair of that province's cities and the city. The constructor
 * loads the data and wires both mediators. It then applies the initial choice from a default city
 * or an area name, and sets the shown province last.
 */
package region;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.region.model.City;
import com.mivovio.sixin.ui.region.model.Province;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import app.sixin.util.LiveDataMergeKt;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class RegionViewModel extends ViewModel {
    public final List<Province> provinces;
    /**
     * The province that contains the chosen city; null when nothing is chosen.
     */
    public MutableLiveData<Province> selectedProvince;

    public final MediatorLiveData<Triple<List<Province>, Province, Province>> provinceSelection;
    /**
     * The province whose cities are on screen. It starts as the chosen province, or the first one
     * when none is chosen.
     */
    public MutableLiveData<Province> currentProvince;

    public final MutableLiveData<City> selectedCity;

    public final MediatorLiveData<Pair<List<City>, City>> citySelection;

    /**
     * Sets the city first, then looks for the first province, in list order, whose cities contain
     * it by equals. A non-null city that no province holds throws NoSuchElementException, and
     * selectedCity is already set by then. A null city clears both values.
     */
    public final void selectCity(City city) {
        selectedCity.setValue(city);
        if (city != null) {
            for (Province province : provinces) {
                // 如果有选择的城市，就选择该城市所在的省份
                List<City> cities = province.getCities();
                if (cities != null && cities.contains(city)) {
                    selectedProvince.setValue(province);
                    return;
                }
            }
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        } else {
            selectedProvince.setValue(null);
        }
    }

    public RegionViewModel() {
        this(null, null);
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    public RegionViewModel(City defaultCity, String specificAreaName) {
        this.selectedProvince = new MutableLiveData<>();
        this.currentProvince = new MutableLiveData<>();
        this.selectedCity = new MutableLiveData<>();
        this.provinceSelection = new MediatorLiveData<>();
        this.citySelection = new MediatorLiveData<>();

        // load the provinces from the assets, an empty list when they can't be read
        List<Province> provinces;
        // Only an IOException falls back; any other error propagates after the reader is handed to
        // CloseableKt.closeFinally.
        try {
            Context context = SixinApplication.instance;

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getResources().getAssets().open("areas_json.json"))
            );
            try {
                Type type = new ProvinceListType().getType();
                Object _tmp = GsonSingleton.getGson().fromJson(reader, type);
                Intrinsics.checkNotNullExpressionValue(_tmp, "getInstance().fromJson(reader, type)");
                provinces = (List<Province>) _tmp;

                for (Province province : provinces) {
                    // A province with no cities gets one city built from its own id and name.
                    // Picking it therefore still yields a city, and its city list is never empty.
                    if (province.getCities() == null || province.getCities().isEmpty()) {
                        province.setCities(Collections.singletonList(new City(province.getId(),
                                province.getName())));
                    }
                }
            } catch (Throwable e) {
                // closeFinally closes the reader and keeps e as the primary error if closing fails
                // as well.
                CloseableKt.closeFinally(reader, e);
                throw e;
            }
            // closeFinally runs on both paths, with null here and the caught error on failure.
            CloseableKt.closeFinally(reader, null);
        } catch (IOException e) {
            provinces = CollectionsKt.emptyList();
        }

        this.provinces = provinces;

        final class ProvinceSelectionProvider implements Function0 {

            @Override
            public final Object invoke() {
                // Reads both LiveData values when called, so each delivery carries their values as
                // they stand at that moment.
                return new Triple<>(
                        RegionViewModel.this.provinces,
                        selectedProvince.getValue(),
                        currentProvince.getValue()
                );
            }
        }

        LiveDataMergeKt.mergeSources(
                this.provinceSelection,
                new LiveData[]{this.selectedProvince, this.currentProvince},
                new ProvinceSelectionProvider()
        );
        final class CitySelectionProvider implements Function0 {

            @Override
            public final Object invoke() {
                // Without a shown province there is no city list, so the provider returns null.
                // CitiesUpdateObserver does nothing with a null value.
                Province currentProvince =  RegionViewModel.this.currentProvince.getValue();
                if (currentProvince == null) {
                    return null;
                }
                return new Pair<>(
                        currentProvince.getCities(),
                        selectedCity.getValue()
                );
            }
        }
        LiveDataMergeKt.mergeSources(
                this.citySelection,
                new LiveData[]{this.currentProvince, this.selectedCity},
                new CitySelectionProvider()
        );

        // null means no area name was given, so defaultCity decides, and it may itself be null. An
        // empty name clears the choice.
        if (specificAreaName == null) {
            // load from default
            this.selectCity(defaultCity);
        } else if (specificAreaName.length() != 0) {
            // parse from area name
            City matchedCity = null;
            Province matchedProvince = null;
            Iterator<Province> provinceIterator = this.provinces.iterator();

            while (provinceIterator.hasNext()) {
                Province province = provinceIterator.next();
                City found = null;
                Iterable<City> cities = province.getCities();
                if (cities != null) {
                    Iterator<City> cityIterator = cities.iterator();

                    while (cityIterator.hasNext()) {
                        City candidate = cityIterator.next();
                        if (Intrinsics.areEqual(candidate.getName(), specificAreaName)) {
                            found = candidate;
                            break;
                        }
                    }
                }

                // The scan does not stop at a match. When several provinces hold a city with that
                // name, the last one wins.
                if (found != null) {
                    matchedCity = found;
                    matchedProvince = province;
                }
            }

            if (matchedCity != null) {
                this.selectedCity.setValue(matchedCity);
                this.selectedProvince.setValue(matchedProvince);
            } else {
                this.selectedCity.setValue(null);
                this.selectedProvince.setValue(null);
            }
        } else {
            // clear select
            this.selectedCity.setValue(null);
            this.selectedProvince.setValue(null);
        }
        // With no chosen province, the first province is shown. This needs a non-empty list, since
        // it reads get(0).
        this.currentProvince.setValue(this.selectedProvince.getValue() == null ? this.provinces.get(0) : this.selectedProvince.getValue());
    }

    /**
     * Builds a RegionViewModel from the stored city and area name, whatever modelClass is asked
     * for.
     */
    public static final class RegionViewModelFactory implements ViewModelProvider.Factory {

        public final City city;
        public final String areaName;

        public RegionViewModelFactory(
                City city,
                String areaName
        ) {
            this.city = city;
            this.areaName = areaName;
        }

        @Override
        @SuppressWarnings("unchecked")
        public final <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new RegionViewModel(city, areaName);
        }


    }



}
