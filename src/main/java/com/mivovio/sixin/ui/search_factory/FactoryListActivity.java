/*
 * Hosts the factory list screen. On first creation it reads four string extras from the launching
 * intent and passes them unchanged, under the same keys, to a new FactoryListFragment placed in
 * the list container.
 */
package com.mivovio.sixin.ui.search_factory;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.BaseActivity;

import com.umeng.umzid.R;

import daldevo.FactoryListFragment;

public class FactoryListActivity extends BaseActivity {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scene_factory_list);

        // Runs only on a fresh start. After recreation the fragment manager restores the earlier
        // fragment, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();

            // An absent extra gives null, which is passed on as a null argument.
            String pId = intent.getStringExtra("pId");
            String cId = intent.getStringExtra("id");
            String city = intent.getStringExtra("city");
            String date = intent.getStringExtra("date");

            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle args = new Bundle();
            args.putString("pId", pId);
            args.putString("id", cId);
            args.putString("city", city);
            args.putString("date", date);
            Fragment fragment = new FactoryListFragment();
            fragment.setArguments(args);
            transaction.add(R.id.list, fragment, null);
            transaction.commit();
        }
    }
}
