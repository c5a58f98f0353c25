package com.mivovio.sixin.ui.enquiry.searchenquiries;

import android.os.Bundle;

import androidx.fragment.app.a_2;
import androidx.fragment.app.c0_2;
import androidx.fragment.app.e0_2;

import app.enquiry.processing.PublishedEnquiryListFragment;
import app.fragment.BaseActivity;

import com.mivovio.sixin.R;

/**
 * Hosts the published-enquiry list in fragment_container.
 */
public class PublishedEnquiriesActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_published_enquiry);

        // Runs only on first creation; a recreated activity has a non-null savedInstanceState and
        // skips this block.
        if (savedInstanceState == null) {
            e0_2 fm = m0();
            a_2 ft = c0_2.b(fm, fm);
            ft.c(R.id.fragment_container, new PublishedEnquiryListFragment(), null, 1);
            ft.f();
        }
    }
}
