/*
 * Tab that creates a SeeNewOrderFragment under a literal title; ProductListActivity pairs it with
 * the default showroom tab when no single type is requested.
 */
package com.mivovio.sixin.ui.enquiry.myenquiries;

import androidx.fragment.app.Fragment;

import enquiry.list.SeeNewOrderFragment;
import app.fragment.TabPage;

    public final class DefaultPlaceOrderTab extends TabPage {
        @Override
        public final Fragment createFragment() {
            return new SeeNewOrderFragment();
        }

        @Override
        public final String getTitle() {
            return "看款下单";
        }
    }
