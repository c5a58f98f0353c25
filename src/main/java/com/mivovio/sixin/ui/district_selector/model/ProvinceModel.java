package com.mivovio.sixin.ui.district_selector.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of address.xml with its cities (missing from the first commit; written from its
 * callers, XmlParserHandler and RegisterActivityThree).
 */
public class ProvinceModel {

    private final String name;
    private final List<CityModel> cityList = new ArrayList<>();

    public ProvinceModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }
}
