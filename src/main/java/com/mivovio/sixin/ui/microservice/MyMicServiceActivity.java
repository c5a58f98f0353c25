package com.mivovio.sixin.ui.microservice;

import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.c0_2;

import app.fragment.BaseActivity;
import com.mivovio.sixin.R;
import app.microservice.MicroServiceListFragment;

/**
 * 我的微服务页
 */
public class MyMicServiceActivity extends BaseActivity {

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must contain R.id.anchor, the container the list fragment is placed into.
    setContentView(R.layout.my_microservice_activity);

    MicroServiceListFragment fragment = new MicroServiceListFragment();
    FragmentManager fm = getSupportFragmentManager();
    BackStackRecord t = c0_2.b(fm, fm);
    t.c(R.id.anchor, fragment, null, 1);
    t.f();
  }
}
