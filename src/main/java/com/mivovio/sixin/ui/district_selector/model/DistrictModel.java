package com.mivovio.sixin.ui.district_selector.model;

/**
 * A district or county of address.xml and its postal code (missing from the first commit; written
 * from its callers, XmlParserHandler and RegisterActivityThree).
 */
public class DistrictModel {

    private final String name;
    private final String zipcode;

    public DistrictModel(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }
}
