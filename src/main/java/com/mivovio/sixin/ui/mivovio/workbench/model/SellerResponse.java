/*
 * Response model for the seller workbench: an error-message base plus ads, actions and a titled
 * order list, with value equality over those three fields.
 */
package com.mivovio.sixin.ui.mivovio.workbench.model;

import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.ui.mivovio.model.AdModel;

import java.util.List;
import java.util.Objects;

public final class SellerResponse extends ErrorMessage {
    private List<ActionItem> actions;
    private List<AdModel> adList;
    /**
     * A single OrderList that carries its own title and enquiries, unlike the buyer response's
     * flat lists.
     */
    private OrderList orderList;

    @Override
    public final String toString() {
        return "SellerResponse(adList=" + adList + ", actions=" + actions + ", orderList=" + orderList + ')';
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SellerResponse)) {
            return false;
        }
        SellerResponse response = (SellerResponse) o;
        return Objects.equals(adList, response.adList)
                && Objects.equals(actions, response.actions)
                && Objects.equals(orderList, response.orderList);
    }

    @Override
    public final int hashCode() {
        // Folds the three field hashes with factor 31, in the same order as equals, so equal
        // responses hash alike.
        return (adList.hashCode() * 31 + actions.hashCode()) * 31 + orderList.hashCode();
    }

    public final List<ActionItem> getActions() {
        return actions;
    }

    public final List<AdModel> getAdList() {
        return adList;
    }

    public final OrderList getOrderList() {
        return orderList;
    }
}
