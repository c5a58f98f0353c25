/*
 * Shows a server list of links under the user's avatar and lets the user replace the avatar with a
 * cropped picture. loadList fetches the items for the "type" argument through Volley, keeping them
 * in items while the adapter shows their titles at the same positions, so a tap at position i
 * routes items.get(i)'s action. A tap on the avatar opens an ImageDialogFragment with this
 * fragment as its listener. choosePhoto goes to the gallery through the host activity, while
 * checkPermissionAndTakePhoto starts the camera from this fragment, and onActivityResult passes
 * the photo to startCrop.
 */
package app.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.mivovio.model.CompleteListItem;
import com.mivovio.sixin.ui.mivovio.model.CompleteListRespones;
import com.soundcloud.android.crop.Crop;

import app.db2.ApiUrls;
import app.fragment.BaseFragment;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.ui.dialogs.ImageDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One complete list of the "mivovio" pages (missing from the first commit; written from its host
 * MivovioCompleteListActivity and from ImageDialogFragment's buttons): the items of
 * qxhome/get_all_list for the "type" argument, each opening its link, under the user's avatar.
 * Tapping the avatar offers a new photo or a picture from the gallery; the picture is cropped to a
 * square into getCropFile, and the host shows and uploads the crop.
 */
public class MivovioFragment extends BaseFragment implements ImageDialogFragment.ImageDialogListener {
    /**
     * onActivityResult checks this code to send a camera photo to startCrop; any other code goes
     * to the superclass.
     */
    public static final int REQUEST_TAKE_PHOTO = 9163;

    public ImageView avatarView;
    public ListView listView;
    /**
     * Kept index-aligned with the adapter: onResponse clears both lists and adds to both in the
     * same order, so list position i is items.get(i).
     */
    public final List<CompleteListItem> items = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    /**
     * Set by checkPermissionAndTakePhoto before the camera starts; onActivityResult crops only
     * when it is non-null.
     */
    public File photoFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mivovio, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        avatarView = view.findViewById(R.id.mivovio_avatar);
        listView = view.findViewById(R.id.mivovio_list);
        // With text1 as the text view id, only the first line of each row gets the title.
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Depends on items matching the adapter's order; the item's action goes to the
                // router unchanged.
                DeepLinkRouter.routeUri(requireActivity(), items.get(position).getAction());
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageDialogFragment dialog = new ImageDialogFragment();
                Bundle args = new Bundle();
                args.putString("EXTRA_TITLE", getString(R.string.mivovio_change_avatar));
                dialog.setArguments(args);
                // The dialog calls back through this field, which is set directly rather than
                // passed in the arguments.
                dialog.listener = MivovioFragment.this;
                dialog.show(getChildFragmentManager(), "TAG_IMAGE_DIALOG");
            }
        });
        // Runs on every onViewCreated, so a view created again fetches the list again.
        loadList();
    }

    public final void loadList() {
        // A missing "type" key reads as 0; userId and signKey are inherited. Example: type 3 adds
        // type=3 after user_id and sign_key.
        String url = ApiUrls.getAllListUri.buildUpon()
                .appendQueryParameter("user_id", Integer.toString(userId))
                .appendQueryParameter("sign_key", signKey)
                .appendQueryParameter("type", Integer.toString(getArguments().getInt("type")))
                .build().toString();
        GsonRequest<CompleteListRespones> request = new GsonRequest<>(url, CompleteListRespones.class,
                new Response.Listener<CompleteListRespones>() {
                    @Override
                    public void onResponse(CompleteListRespones response) {
                        // Clearing both before refilling makes a repeated load replace the rows
                        // rather than append to them; a null mListItems leaves the list empty.
                        items.clear();
                        adapter.clear();
                        if (response.mListItems != null) {
                            for (CompleteListItem item : response.mListItems) {
                                items.add(item);
                                adapter.add(item.getTitle());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the rows already shown are left as they were.
                        showError(error);
                    }
                });
        // The tag lets onDestroy cancel exactly the requests this fragment queued.
        request.setTag(this);
        VolleyManager.getInstance().requestQueue.add(request);
    }

    /** The crop goes to this file, which the host reads back. */
    public File getCropFile() {
        // Same name in the cache dir each time, so each crop overwrites the last and the host
        // finds it without being told the path.
        return new File(requireContext().getCacheDir(), "mivovio_avatar_crop.jpg");
    }

    /** Crops the picked or taken picture to a square; the host gets the result (Crop.REQUEST_CROP). */
    public void startCrop(Uri source) {
        // Started from the activity, so the crop result reaches the host's onActivityResult, not
        // this fragment.
        Crop.of(source, Uri.fromFile(getCropFile())).asSquare().start(requireActivity());
    }

    public void choosePhoto() {
        Crop.pickImage(requireActivity());
    }

    public void checkPermissionAndTakePhoto() {
        // Fixed name: each new photo overwrites the previous one.
        photoFile = new File(requireContext().getCacheDir(), "mivovio_avatar_photo.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a content Uri with write access; it can't open a file in the private cache.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(requireContext(), "com.mivovio.sixin.fileProvider", photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // With no camera app resolveActivity returns null, and starting the intent would throw, so
        // a toast is shown instead.
        if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
            // Started from the fragment, so the result returns here under REQUEST_TAKE_PHOTO.
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } else {
            showToast(getString(R.string.mivovio_no_camera));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == android.app.Activity.RESULT_OK && photoFile != null) {
            // The camera wrote into photoFile through EXTRA_OUTPUT, so data is not read; a
            // cancelled capture falls through to the superclass.
            startCrop(Uri.fromFile(photoFile));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels list loads still pending, so onResponse does not fill the adapter of a destroyed
        // fragment.
        VolleyManager.getInstance().requestQueue.cancelAll(this);
    }
}
