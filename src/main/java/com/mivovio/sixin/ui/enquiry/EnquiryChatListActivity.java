/*
 * Shows the chats for one enquiry by adding an EnquiryChatListFragment, given the enquiry id from
 * the intent, to the root container, with the enquiry description as the action bar title.
 */
package com.mivovio.sixin.ui.enquiry;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivovio.sixin.R;

import app.enquiry.EnquiryChatListFragment;

import app.fragment.BaseActivity;

public class EnquiryChatListActivity extends BaseActivity {
    public static final int DEFAULT_INT = 0;
    public String enquiryDescription;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout);
        this.enquiryDescription = getIntent().getStringExtra("EXTRA_ENQUIRY_DESCRIPTION");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(this.enquiryDescription);
        }
        // A missing id defaults to 0.
        int enquiryId = getIntent().getIntExtra("EXTRA_ENQUIRY_ID", 0);
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            EnquiryChatListFragment fragment = new EnquiryChatListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_ENQUIRY_ID", enquiryId);
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.root_container, fragment, null);
            transaction.commit();
        }
    }
}
