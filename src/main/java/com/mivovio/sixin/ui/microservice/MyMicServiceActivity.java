/*
 * Shows the user's micro service list by placing a MicroServiceListFragment in the layout's anchor
 * container. The fragment is added only on first creation, so a recreated activity keeps the
 * restored one instead of adding a duplicate.
 */
package com.mivovio.sixin.ui.microservice;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.fragment.BaseActivity;
import com.mivovio.sixin.R;
import app.microservice.MicroServiceListFragment;

/**
 * 我的微服务页
 */
public class MyMicServiceActivity extends BaseActivity {

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.my_microservice_activity);

    if (savedInstanceState == null) {
      MicroServiceListFragment fragment = new MicroServiceListFragment();
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction t = fm.beginTransaction();
      t.add(R.id.anchor, fragment, null);
      t.commit();
    }
  }
}
