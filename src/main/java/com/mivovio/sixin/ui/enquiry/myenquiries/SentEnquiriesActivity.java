/*
 * Tab screen with four fixed enquiry lists (all, publishing, stopped and secret orders). It has
 * the same service-dialog toggle and home handling as the applied-enquiries screen.
 */
package com.mivovio.sixin.ui.enquiry.myenquiries;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.mivovio.sixin.R;

import app.fragment.BaseTabActivity;
import app.fragment.TabPage;

public class SentEnquiriesActivity extends BaseTabActivity {

    /**
     * Built on the first service tap, then hidden and shown again rather than recreated.
     */
    public AlertDialog serviceDialog = null;

    @Override
    public final int getTabMode() {
        return 1;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(2131558407,menu);
        return true;
    }

    //点击触发
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.service){ //弹出自定义对话框
            if(serviceDialog == null) {
                final View view=LayoutInflater.from(this).inflate(2131493028,null);
                serviceDialog =new AlertDialog.Builder(this).setView(view).create();
                serviceDialog.setTitle("客服热线");
                serviceDialog.show();
            } else if(serviceDialog.isShowing()){
                serviceDialog.hide();
            } else {
                serviceDialog.show();
            }
        }
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }

    @Override
    public final TabPage[] createTabs() {
        TabPage tabPages[] = new TabPage[]{
                new AllEnquiriesTab(),
                new PublishingEnquiriesTab(),
                new StoppedEnquiriesTab(),
                new SecretOrderTab()
        };

        return tabPages;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
