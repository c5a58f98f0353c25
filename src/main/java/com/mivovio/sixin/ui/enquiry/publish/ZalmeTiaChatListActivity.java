/*
 * Shows the chats for one enquiry. On first creation it titles the action bar with the product
 * name extra and adds a list fragment whose arguments carry the enquiry id extra, or -1 when that
 * extra is absent.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.BaseActivity;

import com.mivovio.sixin.R;

import zalmetia.ZalmeTiaListFragment;

public class ZalmeTiaChatListActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_enquiry_chat_list);

        // Skipped on recreation because the fragment manager restores the fragment it added, and
        // adding again would stack a second copy.
        if (savedInstanceState == null) {
            int zalmeTiaId = getIntent().getIntExtra("EXTRA_QUICK_ENQUIRY_ID", -1);
            String productName = getIntent().getStringExtra("EXTRA_QUICK_ENQUIRY_PRODUCT_NAME");

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(productName);
            }

            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction transaction = fm.beginTransaction();
            Fragment fragment = new ZalmeTiaListFragment();
            Bundle args = new Bundle();
            args.putInt("EXTRA_QUICK_ENQUIRY_ID", zalmeTiaId);
            fragment.setArguments(args);
            transaction.add(2131296527, fragment, null);
            transaction.commit();
        }
    }
}
