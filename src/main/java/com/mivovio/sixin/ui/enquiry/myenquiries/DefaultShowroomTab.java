/*
 * Tab that creates a SampleShowroomFragment under a literal title; ProductListActivity shows it
 * first when no single type is requested.
 */
package com.mivovio.sixin.ui.enquiry.myenquiries;

import androidx.fragment.app.Fragment;

import enquiry.list.SampleShowroomFragment;
import app.fragment.TabPage;

    public final class DefaultShowroomTab extends TabPage {
        @Override
        public final Fragment createFragment() {
            return new SampleShowroomFragment();
        }

        @Override
        public final String getTitle() {
            return "样品展厅";
        }
    }
