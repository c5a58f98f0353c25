/*
 * Same fragment and title as DefaultShowroomTab; ProductListActivity shows it alone when
 * TAG_SHOW_TYPE is "1".
 */
package com.mivovio.sixin.ui.enquiry.myenquiries;

import androidx.fragment.app.Fragment;

import enquiry.list.SampleShowroomFragment;
import app.fragment.TabPage;

    public final class ShowroomTab extends TabPage {
        @Override
        public final Fragment createFragment() {
            return new SampleShowroomFragment();
        }

        @Override
        public final String getTitle() {
            return "样品展厅";
        }
    }
