/*
 * Tab page with a fixed, non-localized title that shows an EnquiryChatListFragment for one
 * enquiry, passing the id as EXTRA_ENQUIRY_ID; EnquiryChatListTwoActivity uses it as its second
 * tab.
 */
package com.mivovio.sixin.ui.enquiry;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.enquiry.EnquiryChatListFragment;

import app.fragment.TabPage;

public final class EnquiryFactoryTab extends TabPage {
    public final int enquiryId;

    public EnquiryFactoryTab(int enquiryId) {
        this.enquiryId = enquiryId;
    }

    @Override
    public final String getTitle() {
        return "接单工厂";
    }

    @Override
    public final Fragment createFragment() {
        Fragment fragment = new EnquiryChatListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_ENQUIRY_ID", this.enquiryId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
