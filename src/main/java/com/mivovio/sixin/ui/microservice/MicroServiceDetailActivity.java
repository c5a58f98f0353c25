/*
 * Shows one micro service in two tabs, an info web page and a chat for the session id from the
 * intent, and opens on the chat tab. createTabs takes the info URL from a service id extra when
 * present. Otherwise it looks up the intention id, taken from the session id, in the local
 * intention table. If no row is found, it falls back to an intention_id query. When the screen is
 * launched from a notification, Back opens MainActivity instead of returning.
 */
package com.mivovio.sixin.ui.microservice;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.MainActivity;

import app.db2.ApiUrls;
import app.fragment.BaseTabActivity;
import app.fragment.EnquiryWebViewFragment;
import app.fragment.TabPage;
import app.chat.ChatFragment;
import app.db.DbAccessBase;
import app.db.IntentionDao;
import app.ui.dialogs.ResultListener;
import app.policy.Logger;

public class MicroServiceDetailActivity extends BaseTabActivity implements ResultListener {

  public boolean notify = false;

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    notify = getIntent().getBooleanExtra("isNotify", false);
    // Index 1 is the chat tab, the second page built by createTabs; false skips the scroll
    // animation.
    viewPager.setCurrentItem(1, false);
  }

  @Override public final TabPage[] createTabs() {
    final String urlSession = getIntent().getStringExtra("EXTRA_SESSION_ID");
    final String url;
    // getExtras() is dereferenced directly, so the activity must be started with extras.
    if (getIntent().getExtras().containsKey("EXTRA_MICRO_SERVICE_URL")) {
      // This extra carries an int service id; getIntExtra returns -1 when it is not an int.
      int microServiceId = getIntent().getIntExtra("EXTRA_MICRO_SERVICE_URL", -1);
      Logger.log("MicroServiceDetailActivity", "microServiceId: "+microServiceId);
      url = ApiUrls.microServiceDetailUrl(microServiceId);
    } else {
      // Takes the second "/"-separated segment of the session id, so "a/42/b" gives "42". The
      // session id must be non-null and contain a "/".
      String intentionId = urlSession.split("/")[1];
      // Creates the shared IntentionDao lazily under a class lock, so concurrent callers create
      // only one.
      synchronized (IntentionDao.class) {
        if (IntentionDao.sharedInstance == null) {
          IntentionDao.sharedInstance = new IntentionDao();
        }
      }
      // 从本地意向表查询对应的微服务 id，查不到时为 -1
      SQLiteDatabase database = DbAccessBase.getReadableDb();
      int serviceId = -1;
      if (database != null) {
        Cursor cursor = database.query("intention", new String[] {"service_id"}, "intention_id = ?",
            new String[] {intentionId}, null, null, null, null);
        // The cursor is closed in finally even if reading throws; with no matching row, serviceId
        // stays -1.
        if (cursor != null) {
          try {
            if (cursor.moveToFirst()) {
              serviceId = cursor.getInt(cursor.getColumnIndex("service_id"));
            }
          } finally {
            cursor.close();
          }
        }
      }
      Logger.log("MicroServiceDetailActivity","micro serviceId: "+serviceId +", intentionId: "+ intentionId);
      // -1 means no local match, so the intention id is sent as a query parameter on the base
      // detail URI instead.
      url = serviceId != -1 ? ApiUrls.microServiceDetailUrl(serviceId) : ApiUrls.microServiceDetailUri.buildUpon()
        .appendQueryParameter("intention_id", intentionId)
        .build()
        .toString();
    }
    return new TabPage[] {
        new TabPage() {
          @Override public String getTitle() {
            return getString(R.string.label_micro_service_info);
          }

          @Override public Fragment createFragment() {
            Fragment fragment = EnquiryWebViewFragment.newInstance(url, null);
            // Adds the notification flag to the arguments bundle created by newInstance; this
            // relies on getArguments() being non-null.
            fragment.getArguments().putBoolean("Notify", notify);
            fragment.setArguments(fragment.getArguments());
            return fragment;
          }
        },

        new TabPage() {
          @Override public String getTitle() {
            return getString(R.string.label_chat_tab);
          }

          @Override public Fragment createFragment() {
            return ChatFragment.newInstance(urlSession);
          }
        }
    };
  }

  /**
   * Applies only to a notification launch and a non-repeated Back: it opens MainActivity, finishes
   * this screen and consumes the key.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK
        && event.getRepeatCount() == 0  && notify) {
      Intent intent = new Intent(MicroServiceDetailActivity.this,MainActivity.class);
      startActivity(intent);
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * ResultListener callback: the received location becomes the action bar title when an action bar
   * exists.
   */
  @Override public final void onResult(String location) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(location);
    }
  }
}
