/*
 * Hosts the chat list for one micro service. It reads the service description and id from the
 * launching intent, uses the description as the action bar title, and embeds a
 * MicroServiceChatFragment that receives the id as an argument.
 */
package com.mivovio.sixin.ui.microservice;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.fragment.BaseActivity;
import com.mivovio.sixin.R;
import app.policy.Logger;
import app.microservice.MicroServiceChatFragment;

public class MicroServiceChatListActivity extends BaseActivity {
  public String serviceDescription;
  public int serviceId;

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.microservice_chat_page);

    Intent bundle = getIntent();
    serviceDescription = bundle.getStringExtra("EXTRA_SERVICE_DESCRIPTION");
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(serviceDescription);
    }
    // A missing extra yields 0, which is still forwarded to the fragment.
    serviceId = bundle.getIntExtra("EXTRA_SERVICE_ID", 0);
    Logger.log("MicroServiceChatListActivity","serviceId: "+serviceId);

    // The fragment is added only on first creation; after recreation the fragment manager restores
    // the existing one, and adding again would stack a duplicate.
    if (savedInstanceState == null) {
      MicroServiceChatFragment frag = new MicroServiceChatFragment();
      Bundle args = new Bundle();
      args.putInt("EXTRA_SERVICE_ID", this.serviceId);
      frag.setArguments(args);
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction trans = fm.beginTransaction();
      trans.add(R.id.fragment_container, frag, null);
      trans.commit();
    }
  }
}
