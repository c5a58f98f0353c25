/*
 * Serializable group of product class items and sections, passed whole through fragment arguments.
 */
package com.mivovio.sixin.ui.enquiry.publish.web.model;

import java.io.Serializable;
import java.util.List;

public class ProductClassGroup implements Serializable {
    public String id;
    public String name;
    public int sxy_id;
    public List<ProductClassItem> items;
    public List<ProductClassSection> sections;
}
