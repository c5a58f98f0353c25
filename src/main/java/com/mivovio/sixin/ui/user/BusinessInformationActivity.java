package com.mivovio.sixin.ui.user;

import android.os.Bundle;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Screen whose only content is a BusinessFragment added into business_layout.
 */
public class BusinessInformationActivity extends BaseActivity{
    private DisplayImageOptions mImageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_information);
        getSupportFragmentManager().beginTransaction().add(R.id.business_layout,new BusinessFragment()).commit();
    }


}
