/*
 * Same fragment and title as DefaultPlaceOrderTab; ProductListActivity shows it alone when
 * TAG_SHOW_TYPE is "2".
 */
package com.mivovio.sixin.ui.enquiry.myenquiries;

import androidx.fragment.app.Fragment;

import enquiry.list.SeeNewOrderFragment;
import app.fragment.TabPage;

    public final class PlaceOrderTab extends TabPage {
        @Override
        public final Fragment createFragment() {
            return new SeeNewOrderFragment();
        }

        @Override
        public final String getTitle() {
            return "看款下单";
        }
    }
