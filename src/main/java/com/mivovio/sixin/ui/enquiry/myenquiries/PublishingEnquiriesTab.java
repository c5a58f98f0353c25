/*
 * Tab that creates a PublishingEnquiryListFragment under a fixed literal title; it is the second
 * of the four tabs in SentEnquiriesActivity.
 */
package com.mivovio.sixin.ui.enquiry.myenquiries;

import androidx.fragment.app.Fragment;

import app.enquiry.PublishingEnquiryListFragment;
import app.fragment.TabPage;

    public final class PublishingEnquiriesTab extends TabPage {
        @Override
        public final Fragment createFragment() {
            return new PublishingEnquiryListFragment();
        }

        @Override
        public final String getTitle() {
            return "发布中";
        }
    }
