/*
 * Hosts a FriendListFragment inside R.id.container of the friend-list layout.
 */
package com.mivovio.sixin.ui.user;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.BaseActivity;
import app.contact.FriendListFragment;

import com.mivovio.sixin.R;

public final class AllFriendsActivity extends BaseActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_friend_list);

		// The fragment is added only on a fresh start; after recreation the fragment manager
		// restores the existing one, and adding again would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			FriendListFragment fragment = new FriendListFragment();
			ft.add(R.id.container, fragment, null);
			ft.commit();
		}
	}

}
