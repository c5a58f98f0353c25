/*
 * Names the generic type List<Region> through a TypeToken subclass.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import com.mivovio.sixin.ui.enquiry.publish.web.model.Region;

import java.util.List;

import reflect.TypeToken;

class RegionListTypeToken extends TypeToken<List<Region>> {
}
