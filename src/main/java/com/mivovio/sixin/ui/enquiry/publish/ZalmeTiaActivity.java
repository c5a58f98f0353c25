/*
 * Hosts the enquiry form fragment and forwards a valid form to SelectFriendActivity. The send
 * button starts disabled. A cursor loader counts users whose relationship is 1, and its result
 * sets hasFriends and the button label, then enables the button. Until the opened preference is
 * set, a guide overlay covers the window, and back presses call hideOverlay while it is still
 * attached.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import app.db.UserTable;
import app.fragment.BaseActivity;
import app.sixin.util.AppPrefs;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import zalmetia.ZalmeTiaTouchListener;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.settings.FeedbackActivity;
import com.mivovio.sixin.view.MengbanRelativeLayout;

public class ZalmeTiaActivity extends BaseActivity implements
        View.OnClickListener,
        LoaderManager.LoaderCallbacks {
    /**
     * count(*) returns a single row, and the alias lets onLoadFinished look the column up by name.
     */
    public static final String[] FRIEND_COUNT_PROJECTION = {
            "count(*) as friend_count",
    };
    /**
     * Binds "1" to the relationship placeholder in onCreateLoader's selection.
     */
    public static final String[] FRIEND_SELECTION_ARGS = {
            Integer.toString(1),
    };

    public Button sendButton;
    public ZalmeTiaFragment enquiryFragment;
    public boolean hasFriends;

    public MengbanRelativeLayout overlayLayout;
    public FrameLayout contentFrame;

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            // validateForm returns null when the name, quantity and description are all filled;
            // otherwise it returns a message, which is shown instead of moving on.
            String errorMsg = enquiryFragment.validateForm();
            if (errorMsg != null) {
                showToast(errorMsg);
                return;
            }

            Intent intent = new Intent(ZalmeTiaActivity.this, SelectFriendActivity.class);

            final String productName = enquiryFragment.productNameInput.getText().toString();
            final String productQuantity = enquiryFragment.quantityInput.getText().toString();
            final String description = enquiryFragment.descriptionInput.getText().toString();

            intent.putExtra("EXTRA_PRODUCT_NAME", productName);
            intent.putExtra("EXTRA_ENQUIRY_QUANTITY", productQuantity);
            intent.putExtra("EXTRA_ENQUIRY_DESC", description);
            intent.putExtra("EXTRA_SELECTED_IMAGES", enquiryFragment.imageAdapter.items);
            intent.putExtra("EXTRA_HAS_FRIENDS", hasFriends);

            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_enquiry);

        sendButton = (Button) findViewById(R.id.sendButton);
        sendButton.setOnClickListener(this);
        // Kept disabled until onLoadFinished gets a row, so hasFriends is set before any send can
        // happen.
        sendButton.setEnabled(false);

        enquiryFragment = (ZalmeTiaFragment)
                getSupportFragmentManager().findFragmentById(R.id.mainFragment);
        if (!AppPrefs.isZalmeTiaOpened()) {
            // the overlay goes into the first FrameLayout above the content view
            View parent = findViewById(android.R.id.content);
            // The do-while starts at the content view's parent, so android.R.id.content itself is
            // never chosen. The walk ends at the first FrameLayout ancestor or at null.
            do {
                parent = (View) parent.getParent();
            } while (parent != null && !(parent instanceof FrameLayout));
            contentFrame = (FrameLayout) parent;
            // Inflated against contentFrame without attaching, to get its layout params, then
            // added last so it draws above the content.
            overlayLayout = (MengbanRelativeLayout) getLayoutInflater()
                    .inflate(R.layout.mengban,
                            contentFrame,
                            false);
            contentFrame.addView(overlayLayout);
            overlayLayout.setOnTouchListener(new ZalmeTiaTouchListener(this));
        }
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    public void hideOverlay() {
        // Fades alpha to 0 over 300 ms and removes the view only at the end, so a back press
        // during the fade still sees it attached.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(overlayLayout, "alpha", 0f);
        fadeOut.setDuration(300);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                contentFrame.removeView(overlayLayout);
            }
        });
        fadeOut.start();

        // Saved immediately rather than when the fade ends, so the next onCreate skips the
        // overlay.
        AppPrefs.setZalmeTiaOpened();
    }

    @Override
    public CursorLoader onCreateLoader(int id, Bundle args) {
        return new CursorLoader(ZalmeTiaActivity.this,
                UserTable.contentUri,
                FRIEND_COUNT_PROJECTION,
                "relationship = ?",
                FRIEND_SELECTION_ARGS,
                null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        final Cursor cursor = (Cursor) data;
        // Example: three matching users give count 3, hasFriends true and the publish_to_friends
        // label, while zero gives publish_to_squareles. An empty cursor leaves the button
        // disabled.
        if (cursor.moveToFirst()) {
            final int count = cursor.getInt(cursor.getColumnIndex("friend_count"));
            hasFriends = (count > 0);
            sendButton.setText(getString((hasFriends ? R.string.publish_to_friends : R.string.publish_to_squareles)));
            sendButton.setEnabled(true);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onBackPressed() {
        // The parent check tells an overlay still on screen from one already removed after its
        // fade, or one never added because the preference was set.
        if (overlayLayout != null && overlayLayout.getParent() == contentFrame) {
            hideOverlay();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.quick_enquiry, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_feedback) {
            final Intent intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
