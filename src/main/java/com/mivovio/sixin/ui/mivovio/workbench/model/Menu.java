/*
 * Pair of buyer and seller flags, both false after the no-arg constructor, with value equality.
 */
package com.mivovio.sixin.ui.mivovio.workbench.model;

public final class Menu {
    private final boolean buyer;
    private final boolean seller;

    public Menu() {
        buyer = false;
        seller = false;
    }

    @Override
    public final String toString() {
        return "Menu(buyer=" + buyer + ", seller=" + seller + ')';
    }

    public final boolean getBuyer() {
        return buyer;
    }

    public final boolean getSeller() {
        return seller;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Menu)) {
            return false;
        }
        Menu menu = (Menu) o;
        return buyer == menu.buyer && seller == menu.seller;
    }

    @Override
    public final int hashCode() {
        // Each flag counts as 0 or 1, so the four combinations hash to 0, 1, 31 and 32.
        return (buyer ? 1 : 0) * 31 + (seller ? 1 : 0);
    }
}
