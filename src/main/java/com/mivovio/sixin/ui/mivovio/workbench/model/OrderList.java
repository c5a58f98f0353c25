/*
 * Titled list of enquiries, with value equality and a hash that tolerates null fields.
 */
package com.mivovio.sixin.ui.mivovio.workbench.model;

import com.mivovio.sixin.model.Enquiry;

import java.util.List;
import java.util.Objects;

public final class OrderList {
    private List<Enquiry> orders;
    private String title;

    @Override
    public final String toString() {
        return "OrderList(title=" + title + ", orders=" + orders + ')';
    }

    public final List<Enquiry> getOrders() {
        return orders;
    }

    public final String getTitle() {
        return title;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OrderList)) {
            return false;
        }
        OrderList list = (OrderList) o;
        return Objects.equals(title, list.title) && Objects.equals(orders, list.orders);
    }

    @Override
    public final int hashCode() {
        // A null title or list contributes 0, so both null hashes to 0. This matches
        // Objects.equals, which treats two nulls as equal.
        int result = title == null ? 0 : title.hashCode();
        return result * 31 + (orders == null ? 0 : orders.hashCode());
    }
}
