/*
 * Gson type token whose getType() gives List<ProductClassGroup>, for reading a JSON array of
 * groups.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import com.mivovio.sixin.ui.enquiry.publish.web.model.ProductClassGroup;

import java.util.List;

class ProductClassGroupTypeToken extends com.google.gson.reflect.TypeToken<List<ProductClassGroup>> {
  public ProductClassGroupTypeToken() {}
}
