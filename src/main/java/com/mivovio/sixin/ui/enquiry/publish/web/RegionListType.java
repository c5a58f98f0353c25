/*
 * Gson type token for List<Region>; SelectRegionActivity uses its getType() to parse the foreign
 * region file.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import com.mivovio.sixin.ui.enquiry.publish.web.model.Region;

import java.util.List;

class RegionListType extends com.google.gson.reflect.TypeToken<List<Region>> {
  public RegionListType() {}
}
