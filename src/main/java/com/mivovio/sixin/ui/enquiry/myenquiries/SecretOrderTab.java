/*
 * Tab that creates a SecretEnquiryListFragment under a fixed literal title; it is the last of the
 * four tabs in SentEnquiriesActivity.
 */
package com.mivovio.sixin.ui.enquiry.myenquiries;

import androidx.fragment.app.Fragment;

import app.enquiry.SecretEnquiryListFragment;
import app.fragment.TabPage;

    public final class SecretOrderTab extends TabPage {
        @Override
        public final Fragment createFragment() {
            return new SecretEnquiryListFragment();
        }

        @Override
        public final String getTitle() {
            return "密送订单";
        }
    }
