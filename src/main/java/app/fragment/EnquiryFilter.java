package app.fragment;

/**
 * The filters of the published-enquiry list: region, industry, product classes and process types
 * as the ids the request sends (lists comma-joined). "" means no filter.
 */
public class EnquiryFilter {
    public String regionId = "";
    public String industryId = "";
    public String productClassIds = "";
    public String processTypeIds = "";
}
