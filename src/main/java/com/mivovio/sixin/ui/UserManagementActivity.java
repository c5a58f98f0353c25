/*
 * Hosts one fragment built from intent extras and passes two specific activity-result request
 * codes on to it, leaving all other results to the base class. The fragment is added under a
 * string tag that the result handler later uses to find it, so both places must use the same tag.
 */
package com.mivovio.sixin.ui;

import android.content.Intent;
import android.os.Bundle;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.BaseActivity;
import com.mivovio.sixin.utils.Logg;

public class UserManagementActivity extends BaseActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_management_parent);
        Logg.i("userLog","i am in");
        // When the activity is recreated, the fragment manager restores the earlier fragment, so
        // adding only when there is no saved state avoids a second copy.
        if (savedInstanceState == null)
        getSupportFragmentManager().beginTransaction().add(R.id.parent_user_management,
                UserManagementFragment.start(getIntent().getIntExtra("default",R.drawable.ic_stranger),
                                getIntent().getStringExtra("companyUrl"), getIntent().getStringExtra("avatarUrl")),
                "UserManagementFragment")
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // pick / crop image results are handled by the fragment
        if(requestCode==9162||requestCode==6709){
            UserManagementFragment fragment=(UserManagementFragment) getSupportFragmentManager().findFragmentByTag("UserManagementFragment");
            fragment.handleCropRequest(requestCode, resultCode, data);
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }


}
