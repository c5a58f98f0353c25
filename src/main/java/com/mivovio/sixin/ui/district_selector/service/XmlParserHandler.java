/*
 * Builds a province, city and district tree from SAX start-element events. The province and city
 * fields hold the element opened most recently, so each city joins the last province and each
 * district the last city. End tags are not handled, and the list from getDataList is filled in
 * place, so it is complete only after parsing ends.
 */
package com.mivovio.sixin.ui.district_selector.service;

import com.mivovio.sixin.ui.district_selector.model.CityModel;
import com.mivovio.sixin.ui.district_selector.model.DistrictModel;
import com.mivovio.sixin.ui.district_selector.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the address.xml asset into provinces, cities and districts (missing from the first
 * commit; written from its caller, RegisterActivityThree):
 * {@code <province name=".."><city name=".."><district name=".." zipcode=".."/></city></province>}.
 */
public class XmlParserHandler extends DefaultHandler {

    private final List<ProvinceModel> provinceList = new ArrayList<>();
    /**
     * A city needs a province opened before it, and a district needs a city; otherwise these
     * fields are still null when the child is added.
     */
    private ProvinceModel province;
    private CityModel city;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("province".equals(qName)) {
            province = new ProvinceModel(attributes.getValue("name"));
            provinceList.add(province);
        } else if ("city".equals(qName)) {
            city = new CityModel(attributes.getValue("name"));
            province.getCityList().add(city);
        } else if ("district".equals(qName)) {
            city.getDistrictList().add(new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode")));
        }
    }
}
