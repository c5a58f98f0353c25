/*
 * Serializable named section holding its own list of product class items.
 */
package com.mivovio.sixin.ui.enquiry.publish.web.model;

import java.io.Serializable;
import java.util.List;

public class ProductClassSection implements Serializable {
    public String id;
    public String name;
    public List<ProductClassItem> items;
}
