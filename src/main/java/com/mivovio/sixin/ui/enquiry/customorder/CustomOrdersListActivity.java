/*
 * Hosts CustomOrderListFragment in a plain fragment container and offers a help menu that toggles
 * a hotline dialog. launch puts a type and a matching title in the intent. onCreate uses the title
 * for the action bar and hands the type to the fragment as its "type" argument.
 */
package com.mivovio.sixin.ui.enquiry.customorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.BaseActivity;
import com.mivovio.sixin.R;
import app.enquiry.customorder.CustomOrderListFragment;

/**
 * 定制订单列表
 */
public class CustomOrdersListActivity extends BaseActivity {
    /**
     * Created on the first help tap and reused afterwards, so the same dialog is toggled between
     * shown and hidden.
     */
    public AlertDialog hotlineDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        CustomOrderListFragment fragment = new CustomOrderListFragment();

        // Without a "type" extra the fragment gets no arguments at all, and the title is read only
        // when both extras are present.
        if(getIntent().hasExtra("type")){
            if(getIntent().hasExtra("title")){
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
                }
            }
            Bundle arguments = new Bundle();
            // Falls back to 0 if the extra is present but not an int.
            arguments.putInt("type", getIntent().getIntExtra("type", 0));
            fragment.setArguments(arguments);
        }

        // Only on first creation; after recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment, null);
            transaction.commit();
        }
    }

    /**
     * Type 1 gets the buyer title and any other value gets the seller title, for example 2 gives
     * the seller title.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, CustomOrdersListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", type == 1 ? "买家交易管理" : "卖家交易管理");
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_help_line, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.help) {
            if (hotlineDialog == null) {
                LayoutInflater mLayoutInflater = LayoutInflater.from(this);
                View mLayout = mLayoutInflater.inflate(R.layout.help_line_view, null);
                hotlineDialog = new AlertDialog.Builder(this).setView(mLayout).create();
                hotlineDialog.setTitle("客服热线");
                hotlineDialog.show();
            } else if (hotlineDialog.isShowing()) {
                hotlineDialog.hide();
            } else {
                hotlineDialog.show();
            }
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Reports every item as handled, whether or not it matched help or home.
        return true;
    }
}
