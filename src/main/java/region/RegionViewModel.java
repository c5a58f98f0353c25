package region;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.a0_2;
import androidx.lifecycle.o;
import androidx.lifecycle.q_2;
import androidx.lifecycle.z_2;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.region.model.City;
import com.mivovio.sixin.ui.region.model.Province;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import app.sixin.util.LiveDataMergeKt;
import y5.Intrinsics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Holds the provinces read from assets. selectedProvince and selectedCity mark the chosen place;
 * currentProvince is the province whose cities are listed.
 */
public final class RegionViewModel extends z_2 {
    public final List<Province> provinces;
    public q_2<Province> selectedProvince;

    public final o<s5.b_2<List<Province>, Province, Province>> provinceSelection;
    public q_2<Province> currentProvince;

    public final q_2<City> selectedCity;

    public final o<s5.a_2<List<City>, City>> citySelection;

    /**
     * Sets the city first, then the province containing it. A city found in no province throws
     * NoSuchElementException after selectedCity is already set. currentProvince is not changed.
     */
    public final void selectCity(City city) {
        selectedCity.j(city);
        if (city != null) {
            for (Province province : provinces) {
                // 如果有选择的城市，就选择该城市所在的省份
                List<City> cities = province.getCities();
                if (cities != null && cities.contains(city)) {
                    selectedProvince.j(province);
                    return;
                }
            }
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        } else {
            // A null city clears the province as well.
            selectedProvince.j(null);
        }
    }

    public RegionViewModel() {
        this(null, null);
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    public RegionViewModel(City defaultCity, String specificAreaName) {
        this.selectedProvince = new q_2<>();
        this.currentProvince = new q_2<>();
        this.selectedCity = new q_2<>();
        this.provinceSelection = new o<>();
        this.citySelection = new o<>();

        // load the provinces from the assets, an empty list when they can't be read
        List<Province> provinces;
        // Only an IOException falls back; any other error propagates after the reader is handed to
        // b6.a_2.k.
        try {
            Context context = SixinApplication.instance;

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getResources().getAssets().open("areas_json.json"))
            );
            try {
                Type type = new ProvinceListType().b;
                Object _tmp = GsonSingleton.getGson().d(reader, type);
                Intrinsics.b(_tmp, "getInstance().fromJson(reader, type)");
                provinces = (List<Province>) _tmp;

                for (Province province : provinces) {
                    // A province without cities gets one city with its own id and name, so every
                    // province has a selectable city.
                    if (province.getCities() == null || province.getCities().isEmpty()) {
                        province.setCities(Collections.singletonList(new City(province.getId(),
                                province.getName())));
                    }
                }
            } catch (Throwable e) {
                b6.a_2.k(reader, e);
                throw e;
            }
            // b6.a_2.k runs on both paths, with null here and the caught error on failure.
            b6.a_2.k(reader, null);
        } catch (IOException e) {
            provinces = t5.f_2.a;
        }

        this.provinces = provinces;

        final class ProvinceSelectionProvider extends y5.b_2 implements x5.a_2 {

            @Override
            public final Object a() {
                return new s5.b_2<>(
                        RegionViewModel.this.provinces,
                        selectedProvince.d(),
                        currentProvince.d()
                );
            }
        }

        // provinceSelection is recomputed whenever selectedProvince or currentProvince changes.
        LiveDataMergeKt.mergeSources(
                this.provinceSelection,
                new LiveData[]{this.selectedProvince, this.currentProvince},
                new ProvinceSelectionProvider()
        );
        final class CitySelectionProvider extends y5.b_2 implements x5.a_2 {

            @Override
            public final Object a() {
                Province currentProvince =  RegionViewModel.this.currentProvince.d();
                // With no current province, null is emitted, which the city observer ignores.
                if (currentProvince == null) {
                    return null;
                }
                return new s5.a_2<>(
                        currentProvince.getCities(),
                        selectedCity.d()
                );
            }
        }
        // citySelection follows currentProvince and selectedCity.
        LiveDataMergeKt.mergeSources(
                this.citySelection,
                new LiveData[]{this.currentProvince, this.selectedCity},
                new CitySelectionProvider()
        );

        // A null name uses defaultCity, an empty name clears the selection, and any other name is
        // matched against city names exactly.
        if (specificAreaName == null) {
            // load from default
            this.selectCity(defaultCity);
        } else if (specificAreaName.length() != 0) {
            // parse from area name
            City matchedCity = null;
            Province matchedProvince = null;
            Iterator<Province> provinceIterator = this.provinces.iterator();

            // The outer loop does not stop on a match, so when several provinces hold a city of
            // that name, the last one wins.
            while (provinceIterator.hasNext()) {
                Province province = provinceIterator.next();
                City found = null;
                Iterable<City> cities = province.getCities();
                if (cities != null) {
                    Iterator<City> cityIterator = cities.iterator();

                    while (cityIterator.hasNext()) {
                        City candidate = cityIterator.next();
                        if (Intrinsics.a(candidate.getName(), specificAreaName)) {
                            found = candidate;
                            break;
                        }
                    }
                }

                if (found != null) {
                    matchedCity = found;
                    matchedProvince = province;
                }
            }

            if (matchedCity != null) {
                this.selectedCity.j(matchedCity);
                this.selectedProvince.j(matchedProvince);
            } else {
                this.selectedCity.j(null);
                this.selectedProvince.j(null);
            }
        } else {
            // clear select
            this.selectedCity.j(null);
            this.selectedProvince.j(null);
        }
        // With nothing selected, the first province's cities are listed.
        this.currentProvince.j(this.selectedProvince.d() == null ? this.provinces.get(0) : this.selectedProvince.d());
    }

    /**
     * Passes the default city and the area name to the two-argument constructor.
     */
    public static final class RegionViewModelFactory implements a0_2.b_2 {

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
        public final <T extends z_2> T a(Class<T> modelClass) {
            // modelClass is not checked; a RegionViewModel is always returned.
            return (T) new RegionViewModel(city, areaName);
        }


    }



}
