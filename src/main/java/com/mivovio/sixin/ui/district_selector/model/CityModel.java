package com.mivovio.sixin.ui.district_selector.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of address.xml with its districts (missing from the first commit; written from its
 * callers, XmlParserHandler and RegisterActivityThree).
 */
public class CityModel {

    private final String name;
    private final List<DistrictModel> districtList = new ArrayList<>();

    public CityModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }
}
