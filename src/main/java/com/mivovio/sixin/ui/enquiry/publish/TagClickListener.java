/*
 * Opens SelectFriendByTagContentActivity for one tag when its label is tapped, passing the tag id
 * under EXTRA_TAG_ID and asking for a result with request code 109.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public class TagClickListener implements View.OnClickListener {

    public final long tagId;

    public TagClickListener(long tagId) {
        this.tagId = tagId;
    }

    @Override
    public void onClick(View view) {
        // The host comes from the static field that TagListFragment sets in onViewCreated. Taps do
        // nothing unless that activity is a SelectFriendActivity.
        final FragmentActivity activity = TagListFragment.hostActivity;
        if (activity instanceof SelectFriendActivity) {
            SelectFriendActivity host = (SelectFriendActivity) activity;
            Intent intent = new Intent(host, SelectFriendByTagContentActivity.class);
            intent.putExtra("EXTRA_TAG_ID", tagId);
            host.startActivityForResult(intent, 109);
        }
    }

}
