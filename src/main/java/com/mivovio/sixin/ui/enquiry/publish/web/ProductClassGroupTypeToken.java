package com.mivovio.sixin.ui.enquiry.publish.web;

import com.mivovio.sixin.ui.enquiry.publish.web.model.ProductClassGroup;

import java.util.List;

/**
 * The empty subclass fixes List<ProductClassGroup> as the superclass type argument, readable at
 * runtime.
 */
class ProductClassGroupTypeToken extends e3.a_2<List<ProductClassGroup>> {
  public ProductClassGroupTypeToken() {}
}
