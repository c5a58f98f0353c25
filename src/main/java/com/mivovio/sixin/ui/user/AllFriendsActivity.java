package com.mivovio.sixin.ui.user;

import android.os.Bundle;

import androidx.fragment.app.a_2;
import androidx.fragment.app.c0_2;
import androidx.fragment.app.e0_2;

import app.fragment.BaseActivity;
import app.contact.FriendListFragment;

import com.mivovio.sixin.R;

/**
 * Hosts the friend list fragment; the layout is expected to provide R.id.container.
 */
public final class AllFriendsActivity extends BaseActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_friend_list);

		// Builds the fragment only on first creation; when the activity is recreated,
		// savedInstanceState is non-null and this block is skipped.
		if (savedInstanceState == null) {
			e0_2 fm = m0();
			a_2 ft = c0_2.b(fm, fm);
			FriendListFragment fragment = new FriendListFragment();
			ft.c(R.id.container, fragment, null, 1);
			ft.f();
		}
	}

}
