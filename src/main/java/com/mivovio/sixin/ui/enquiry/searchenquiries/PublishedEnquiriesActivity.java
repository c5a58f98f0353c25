/*
 * Adds a published-enquiry list fragment to this activity's fragment_container view and leaves all
 * list behaviour to that fragment.
 */
package com.mivovio.sixin.ui.enquiry.searchenquiries;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.enquiry.processing.PublishedEnquiryListFragment;
import app.fragment.BaseActivity;

import com.mivovio.sixin.R;

public class PublishedEnquiriesActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_published_enquiry);

        // This runs only on first creation: after recreation the fragment manager restores the
        // fragment, and adding it again would stack a second copy. The null tag means the fragment
        // cannot later be found with findFragmentByTag.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, new PublishedEnquiryListFragment(), null);
            ft.commit();
        }
    }
}
