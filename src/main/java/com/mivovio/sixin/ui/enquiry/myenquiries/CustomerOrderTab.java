/*
 * Tab that creates a MyAppliedEnquiryListFragment under a fixed literal title;
 * AppliedEnquiriesActivity includes it for every company type.
 */
package com.mivovio.sixin.ui.enquiry.myenquiries;

import androidx.fragment.app.Fragment;

import app.enquiry.MyAppliedEnquiryListFragment;
import app.fragment.TabPage;

public final class CustomerOrderTab extends TabPage {
    @Override
    public final Fragment createFragment() {
        return new MyAppliedEnquiryListFragment();
    }

    @Override
    public final String getTitle() {
        return "客户密送订单";
    }
}
