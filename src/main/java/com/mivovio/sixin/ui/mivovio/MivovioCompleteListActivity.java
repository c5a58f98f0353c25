/*
 * Hosts one MivovioFragment and routes two activity results to it. onCreate adds the fragment
 * under a fixed tag, passing on the intent's "type" extra. onActivityResult finds the fragment
 * again by that tag. For request code 9162 it hands the returned data URI to startCrop. For 6709
 * it shows the fragment's crop file in its avatarView and starts UploadImageService with that
 * file's path. Any other request code goes to the superclass unchanged.
 */
package com.mivovio.sixin.ui.mivovio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.deeplink.MivovioFragment;
import app.fragment.BaseActivity;
import app.policy.Logger;
import app.sixin.util.CommonUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mivovio.sixin.R;
import com.mivovio.sixin.service.UploadImageService;

import java.io.File;

/**
 * Hosts a MivovioFragment and passes the picker and crop results back to it.
 */
public class MivovioCompleteListActivity extends BaseActivity {


    /**
     * Used when the launching intent has no "type" extra; the value is logged and then put into
     * the fragment's arguments under the same key.
     */
    public static final int DEFAULT_TYPE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492930);

        int intExtra = getIntent().getIntExtra("type", DEFAULT_TYPE);
        Logger.log("typeTest", intExtra + "---- type");
        // The title is changed only when the extra is present, there is an action bar and the
        // string is non-empty; otherwise the existing title stays.
        if (getIntent().hasExtra("title")
                && getSupportActionBar() != null) {
            String title = getIntent().getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                getSupportActionBar().setTitle(title);
            }

        }
        // After recreation the FragmentManager restores the fragment it added before, under the
        // same tag, so adding it again here would create a second copy.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = new MivovioFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",intExtra);
        fragment.setArguments(bundle);
        // onActivityResult finds the fragment by this tag, so the two strings must stay the same.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, fragment, "MivovioCompleteListFragment")
                .commit();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are handled here; every other result follows the normal
        // superclass path.
        if (requestCode != 9162 && requestCode != 6709) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        MivovioFragment fragment = (MivovioFragment) getSupportFragmentManager().findFragmentByTag("MivovioCompleteListFragment");
        if (requestCode == 9162) {
            // A cancelled result or one with no data does nothing, so no crop is started.
            if (resultCode == RESULT_OK && data != null) {
                fragment.startCrop(data.getData());
            }
        } else if (requestCode == 6709) {
            if (resultCode == RESULT_OK && data != null) {
                Uri output = data.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                File file = fragment.getCropFile();

                // When offline, a toast is shown and the method returns before the preview and the
                // upload, so the avatar keeps its previous image.
                if (!CommonUtils.isNetworkAvailable()) {
                    fragment.showToast(fragment.getString(R.string.toast_connection_failed));
                    return;
                }
                // With both the memory cache and the disk cache skipped, Glide reads the crop file
                // fresh instead of serving an image cached earlier for the same file.
                Glide.with(fragment.avatarView).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(fragment.avatarView);
                // If the fragment is no longer attached, getActivity is null: the preview has
                // already been set, but no upload is started.
                if (fragment.getActivity() != null) {
                    Intent intent = new Intent(fragment.getActivity(), UploadImageService.class);
                    // The service receives the task type and the file's absolute path as extras.
                    intent.putExtra("EXTRA_TASK_TYPE",
                            1);
                    intent.putExtra("EXTRA_IMAGE_PATH", file.getAbsolutePath());
                    fragment.getActivity().startService(intent);
                }
            }
        }
    }
}
