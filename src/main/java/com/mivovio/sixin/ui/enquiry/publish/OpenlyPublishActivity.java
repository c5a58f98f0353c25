/*
 * Lets the user tag an enquiry and publish it. onCreate fills three flow layouts with check boxes
 * built from three string arrays and reads the enquiry from the intent. The publish menu item
 * gathers the checked labels into the enquiry's tags, then either publishes at once or hands off
 * to submitZalmeTia in the base class. publishEnquiry builds a URL carrying the user id, sign key,
 * enquiry id and tags, and queues it on the shared Volley queue with success and error listeners
 * that receive this activity and the enquiry. onZalmeTiaReady, the base-class callback, publishes
 * with the uploading flag set.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;


import app.db2.ApiUrls;
import app.network.GsonRequest;
import app.network.VolleyManager;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.webclient.model.PublishZalmeTiaResponse;

import zalmetia.PublishErrorListener;
import zalmetia.PublishSuccessListener;
import zalmetia.ZalmeTiaUploaderActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class OpenlyPublishActivity extends ZalmeTiaUploaderActivity {
    /**
     * An enquiry id above this value lets the publish item skip submitZalmeTia.
     */
    public static final int DEFAULT_VALUE = 0;
    public FlowLayout tagFlowOne;
    public FlowLayout tagFlowTwo;
    public FlowLayout tagFlowThree;
    public ZalmeTia enquiry;

    /**
     * Carries this activity to the publish listeners.
     */
    public static final class PublishResultHandler {
        public final OpenlyPublishActivity outer;

        public PublishResultHandler(OpenlyPublishActivity outer) {
            this.outer = outer;
        }
    }

    /**
     * The uploading flag only picks the first feedback: true shows a progress dialog and false
     * shows a message. In both cases the start-publishing progress dialog is shown right before
     * the request is queued.
     */
    public void publishEnquiry(final boolean uploading) {

        if (uploading) {
            showProgress(getString(R.string.dialog_msg_publishing_qe), true);
        } else {
            showMessage(getString(R.string.dialog_msg_publishing_qe));
        }

        final ZalmeTia e = enquiry;

        PublishResultHandler owner = new PublishResultHandler(this);
        PublishSuccessListener listener = new PublishSuccessListener(owner, e);
        PublishErrorListener errorListener = new PublishErrorListener(owner, e);

        int user_Id = SixinApplication.instance.getUserId();
        String sign_key = SixinApplication.instance.getSignKey();
        int id = e.getZalmeTiaId();
        List<String> tags = e.getTags();

        // Tags are joined with commas before the builder encodes them, so checked labels A and B
        // give the value "A,B", and no checked tags give an empty value.
        Uri enquiryPublishUrl = ApiUrls.simpleEnquiryPublishUri.buildUpon().appendQueryParameter("user_id", Integer.toString(user_Id)).appendQueryParameter("sign_key", sign_key)
                .appendQueryParameter("id", Integer.toString(id))
                .appendQueryParameter("tags", TextUtils.join(",", tags))
                .build();

        String url = enquiryPublishUrl.toString();
        GsonRequest<PublishZalmeTiaResponse> request = new GsonRequest<PublishZalmeTiaResponse>(
                url, PublishZalmeTiaResponse.class, listener, errorListener);

        showProgress(getString(R.string.dialog_msg_start_publishing_qe), true);
        VolleyManager.getInstance().requestQueue.add(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openly_publish);

        tagFlowOne = (FlowLayout) findViewById(R.id.tagFlowOne);
        tagFlowTwo = (FlowLayout) findViewById(R.id.tagFlowTwo);
        tagFlowThree = (FlowLayout) findViewById(R.id.tagFlowThree);

        String[] tagsOne = getResources().getStringArray(R.array.tagKindOne);
        String[] tagsTwo = getResources().getStringArray(R.array.tagKindTwo);
        String[] tagsThree = getResources().getStringArray(R.array.tagKindThree);

        addTagCheckBoxes(tagFlowOne, Arrays.asList(tagsOne));
        addTagCheckBoxes(tagFlowTwo, Arrays.asList(tagsTwo));
        addTagCheckBoxes(tagFlowThree, Arrays.asList(tagsThree));

        // The enquiry comes only from this extra, and both the publish item and getZalmeTia assume
        // it is non-null.
        enquiry = (ZalmeTia) getIntent().getSerializableExtra("EXTRA_QUICK_ENQUIRY");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.openly_publish, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.publish) {
            ZalmeTia e = enquiry;

            // Labels are appended in group order (one, two, then three), so that is the order they
            // take in the tags parameter.
            final ArrayList<String> tags = new ArrayList<>();
            collectCheckedTags(tags, tagFlowOne);
            collectCheckedTags(tags, tagFlowTwo);
            collectCheckedTags(tags, tagFlowThree);

            e.setTags(tags);

            // A positive id goes straight to publishEnquiry; zero or a negative id calls
            // submitZalmeTia instead.
            if (enquiry.getZalmeTiaId() > DEFAULT_VALUE) {
                publishEnquiry(false);
            } else {
                submitZalmeTia();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ZalmeTia getZalmeTia() {
        return enquiry;
    }

    @Override
    public void onZalmeTiaReady(ZalmeTia e) {
        publishEnquiry(true);
    }

    /**
     * Each label gets its own inflated wrapper. Inflating against parent without attaching gives
     * the wrapper the parent's layout params, and addView then adds it. Duplicate labels yield
     * duplicate boxes.
     */
    public void addTagCheckBoxes(FlowLayout parent, List<String> tags) {
        for (String tag : tags) {
            FrameLayout checkBoxLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.checkbox, parent, false);
            CheckBox tagCheck = (CheckBox) checkBoxLayout.findViewById(R.id.checkBox);
            tagCheck.setText(tag);
            parent.addView(checkBoxLayout);
        }
    }

    /**
     * Scans the check box of each direct child (a wrapper) of parent. Checked labels are appended to the list passed in,
     * which is never cleared here.
     */
    public static void collectCheckedTags(ArrayList<String> tags, FlowLayout parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Looks the check box up inside the wrapper. A child with no such view yields null,
            // fails the instanceof test and is skipped.
            View child = parent.getChildAt(i).findViewById(R.id.checkBox);
            if (child instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) child;
                if (checkBox.isChecked()) {
                    tags.add(checkBox.getText().toString());
                }
            }
        }
    }
}
