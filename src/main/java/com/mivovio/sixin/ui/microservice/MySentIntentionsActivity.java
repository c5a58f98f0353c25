/*
 * Shows the list of sent micro service intentions by placing a SentIntentionListFragment in the
 * anchor_view container. The fragment is added only when there is no saved state, so recreation
 * reuses the restored fragment.
 */
package com.mivovio.sixin.ui.microservice;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.fragment.BaseActivity;
import com.mivovio.sixin.R;
import app.microservice.SentIntentionListFragment;

/**
 * 发出的微服务意向列表
 */
public class MySentIntentionsActivity extends BaseActivity {

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.my_sent_microservice_intention_activity);

    if (savedInstanceState == null) {
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction transaction = fm.beginTransaction();
      SentIntentionListFragment fragment = new SentIntentionListFragment();
      transaction.add(R.id.anchor_view, fragment, null);
      transaction.commit();
    }
  }
}
