/*
 * Lets the user pick images in an embedded ZalmeTiaFragment and upload them. The fragment reports
 * picks through onSelectedImagesChanged. The upload button starts one UploadLauncher task per
 * image and records each generated id in taskIds, in image order. UploadReceiver is registered for
 * local upload broadcasts between onStart and onStop. It maps a broadcast's task id back to its
 * position for toasts and, when the last recorded task finishes, shows a dialog whose submit
 * button closes the activity.
 */
package com.mivovio.sixin.ui.microservice;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.fragment.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.mivovio.sixin.R;
import app.imagepicker.ImageItem;
import app.sixin.task.UploadLauncher;
import app.sixin.util.CommonUtils;

import com.mivovio.sixin.ui.enquiry.publish.ZalmeTiaFragment;

import java.util.ArrayList;

/**
 * 上传图片
 */
public class UpImageActivity extends BaseActivity implements ZalmeTiaFragment.SelectedImagesListener {

  public UploadReceiver receiver;
  public Button uploadButton;
  public ArrayList<ImageItem> images = new ArrayList<>();
  /**
   * Holds Long task ids in upload order; indexOf with a broadcast's long id matches through
   * autoboxing to Long. Each tap on upload appends more ids.
   */
  public ArrayList taskIds = new ArrayList<>();
  /**
   * Created only when the last upload finishes; the submit listener reads it.
   */
  public AlertDialog dialog;
  public View dialogView;

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.up_images_activity);

    uploadButton = (Button) findViewById(R.id.btn_upload);
    dialogView = LayoutInflater.from(this).inflate(R.layout.upload_dialog_view, null);
    final Button submitButton = (Button) dialogView.findViewById(R.id.btn_submit);
    receiver = new UploadReceiver();
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Dismisses and finishes only while the dialog is showing.
        if (dialog.isShowing()) {
          dialog.dismiss();
          finish();
        }
      }
    });


    uploadButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (images.size() <= 0) {
          showToast("至少要选择一张图片哦");
        } else {
          // 多文件上传
          for (int i=0;i<images.size();i++) {
            // Each task gets a fresh id from the shared counter, so ids differ across images and
            // across taps.
            long t = CommonUtils.idGenerator.incrementAndGet();
            taskIds.add(t);
            String path = images.get(i).path;
            UploadLauncher.getInstance(UpImageActivity.this).startImageUpload(t, path);
          }
        }
      }
    });

    // 嵌入图片选择器
    if (savedInstanceState == null) {
      ZalmeTiaFragment frag = new ZalmeTiaFragment();
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction trans = fm.beginTransaction();
      trans.add(R.id.content, frag, null);
      trans.commit();
    }
  }

  @Override public final void onSelectedImagesChanged(ArrayList<ImageItem> list) {
    // A null or empty list leaves the previous selection in place.
    if (list != null && list.size() > 0) {
      images = list;
    }
  }

  public final class UploadReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      long id = intent.getLongExtra("EXTRA_OTHER_TASK_ID", -1L);
      // A missing id extra gives -1, which matches no task, so position is -1.
      int position = taskIds.indexOf(id);
      switch (action) {
        // 上传开始
        case "ACTION_UPLOAD_STARTED":
          String hint = "";
          // Position is zero-based, so the third task is announced as image 3.
          if (position != -1) {
            hint = "开始上传第" + (position + 1) + "张图片，请耐心等待";
          } else {
            hint = "开始上传";
          }
          showToast(hint);
          break;
        case "ACTION_UPLOAD_FINISHED":
          // Only the finish broadcast for the last recorded id shows the dialog; with three ids
          // that is position 2. Finishes of earlier tasks show nothing.
          if (position == taskIds.size() - 1) {
            showToast("上传成功");
            dialog = new AlertDialog.Builder(UpImageActivity.this).setView(dialogView).create();
            dialog.show();
            // Touches outside do not dismiss the dialog, so the submit button is the way to close
            // it.
            dialog.setCanceledOnTouchOutside(false);
          }
          break;
      }
    }
  }

  @Override public final void onStart() {
    super.onStart();
    // Four actions are registered, but onReceive acts only on started and finished; progress and
    // error broadcasts match no case.
    IntentFilter[] filters = new IntentFilter[4];
    filters[0] = new IntentFilter("ACTION_UPLOAD_STARTED");
    filters[1] = new IntentFilter("ACTION_NOTIFY_PROGRESS");
    filters[2] = new IntentFilter("ACTION_UPLOAD_FINISHED");
    filters[3] = new IntentFilter("ACTION_UPLOAD_ERROR");
    // The same receiver is registered once per filter; unregisterReceiver in onStop removes all of
    // these registrations together.
    for (IntentFilter filter : filters) {
      LocalBroadcastManager etm = LocalBroadcastManager.getInstance(UpImageActivity.this);
      etm.registerReceiver(receiver, filter);
    }
  }

  @Override public final void onStop() {
    super.onStop();
    LocalBroadcastManager etm = LocalBroadcastManager.getInstance(UpImageActivity.this);
    etm.unregisterReceiver(receiver);
  }
}
