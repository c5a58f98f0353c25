/*
 * Tab that creates a StoppedEnquiryListFragment under a fixed literal title; it is the third of
 * the four tabs in SentEnquiriesActivity.
 */
package com.mivovio.sixin.ui.enquiry.myenquiries;

import androidx.fragment.app.Fragment;

import app.enquiry.StoppedEnquiryListFragment;
import app.fragment.TabPage;

    public final class StoppedEnquiriesTab extends TabPage {
        @Override
        public final Fragment createFragment() {
            return new StoppedEnquiryListFragment();
        }

        @Override
        public final String getTitle() {
            return "已停止";
        }
    }
