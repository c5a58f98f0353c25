/*
 * Tab that creates an EnquiryListFragment under a fixed literal title; SentEnquiriesActivity lists
 * it first.
 */
package com.mivovio.sixin.ui.enquiry.myenquiries;

import androidx.fragment.app.Fragment;

import app.enquiry.EnquiryListFragment;
import app.fragment.TabPage;

    public final class AllEnquiriesTab extends TabPage {
        @Override
        public final Fragment createFragment() {
            return new EnquiryListFragment();
        }

        @Override
        public final String getTitle() {
            return "全部";
        }
    }
