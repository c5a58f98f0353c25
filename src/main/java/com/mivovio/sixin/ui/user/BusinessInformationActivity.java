package com.mivovio.sixin.ui.user;

import android.os.Bundle;

import com.mivovio.sixin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.deeplink.MeFragment;
import app.fragment.BaseActivity;

/**
 * Screen whose only content is a MeFragment (newer counterpart of the older BusinessFragment)
 * added into business_layout.
 */
public class BusinessInformationActivity extends BaseActivity{
    private DisplayImageOptions mImageOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_information);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.business_layout,new MeFragment()).commit();
        }
    }


}
