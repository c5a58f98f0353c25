/*
 * Enquiry tab screen whose tabs depend on the signed-in user's company type, read from the local
 * user table. The options menu adds a service item that toggles one reusable dialog holding an
 * inflated view, and the home item closes the screen.
 */
package com.mivovio.sixin.ui.enquiry.myenquiries;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;

import app.db2.UserDatabaseHelper;
import app.db.UserTable;
import app.enquiry.MyAppliedEnquiriesFragment;
import app.fragment.BaseTabActivity;
import app.fragment.TabPage;

public class AppliedEnquiriesActivity extends BaseTabActivity {

    /**
     * Created on the first service tap and reused afterwards, so its layout is inflated only once.
     */
    public AlertDialog serviceDialog = null;

    @Override
    public final int getTabMode() {
        return 1;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(2131558407, menu);
        return true;
    }

    //点击触发
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.service) { //弹出自定义对话框
            if(serviceDialog == null) {
                View view = LayoutInflater.from(this).inflate(2131493028,null);
                serviceDialog = new AlertDialog.Builder(this).setView(view).create();
                serviceDialog.setTitle("客服热线");
                serviceDialog.show();
            } else if(serviceDialog.isShowing()){
                serviceDialog.hide();
            } else {
                serviceDialog.show();
            }
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public final TabPage[] createTabs() {
        UserTable userTable = UserTable.getInstance();
        User mine = userTable.getUserById(UserDatabaseHelper.forUser(userId).getWritableDatabase(), userId);
        int companyType = mine.getCompanyType();
        TabPage[] defaultTabPages;
        if (companyType == 1 || companyType == 5) {
            defaultTabPages = new TabPage[]{
                    new TabPage() {
                        @Override
                        public final Fragment createFragment() {
                            return new MyAppliedEnquiriesFragment();
                        }

                        @Override
                        public final String getTitle() {
                            return getString(R.string.order_management);
                        }
                    },
                    new CustomerOrderTab()
            };
        } else {
            defaultTabPages = new TabPage[]{
                    new CustomerOrderTab()
            };
        }
        return defaultTabPages;
    }
}
