/*
 * Tests the tools screen's entries, the phone photo upload and the complete-list screen. Photo
 * upload writes a real JPEG to the cache directory and reports it as the picker's selection. It
 * clicks upload, then runs the started UploadImageService on the test thread and waits for the
 * done dialog. The complete-list tests seed list type 3 in the stub, and then exercise the avatar
 * camera capture and recreation of the activity. FactoryFixture, created per test and closed in
 * tearDown, owns the stub server.
 */
package factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mivovio.sixin.R;
import com.mivovio.sixin.service.UploadImageService;

import com.mivovio.sixin.ui.MivovioToolActivity;
import com.mivovio.sixin.ui.enquiry.publish.SelectFriendActivity;
import com.mivovio.sixin.ui.microservice.UpImageActivity;
import com.mivovio.sixin.ui.mivovio.MivovioCompleteListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.imagepicker.ImageItem;
import stubserver.MessagingEndpoints;
import stubserver.StartEndpoints;
import testutil.Net;


/** The tools list opens phone photo upload and batch enquiry; photos are uploaded; the complete lists. */
@RunWith(RobolectricTestRunner.class)
public class FactoryToolsTest {
    /**
     * Created fresh for each test and closed in tearDown.
     */
    private FactoryFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new FactoryFixture();
    }

    @After
    public void tearDown() {
        fx.close();
    }

    @Test
    public void theToolsOpenPhotoUploadAndBatchEnquiry() {
        Activity tools = Robolectric.buildActivity(MivovioToolActivity.class).setup().get();
        FactoryFixture.tap(tools.getWindow().getDecorView(), "手机传图");
        assertEquals(UpImageActivity.class.getName(), FactoryFixture.nextStarted(tools).getComponent().getClassName());
        FactoryFixture.tap(tools.getWindow().getDecorView(), "批量询价");
        // Batch enquiry opens the friend picker with a cap of 10. EXTRA_HAS_FRIENDS is read with a
        // true default, so the false assertion fails if the extra is missing.
        Intent batch = FactoryFixture.nextStarted(tools);
        assertEquals(SelectFriendActivity.class.getName(), batch.getComponent().getClassName());
        assertEquals(10, batch.getIntExtra("EXTRA_MAX_SELECT_COUNT", -1));
        assertFalse(batch.getBooleanExtra("EXTRA_HAS_FRIENDS", true));
    }


    @Test
    public void phonePhotosAreUploaded() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a 40×30 bitmap as a JPEG at quality 90, so the upload reads a real, decodable
            // image file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        UpImageActivity up = Robolectric.buildActivity(UpImageActivity.class).setup().get();
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(new ImageItem(1, photo.getAbsolutePath()));
        // what the embedded picker reports
        up.onSelectedImagesChanged(picked);
        up.findViewById(R.id.btn_upload).performClick();
        // The upload button starts a service; Robolectric records that Intent but does not run the
        // service.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadImageService.class.getName(), upload.getComponent().getClassName());
        // Creates the service and runs onHandleIntent on the test thread, so the upload reaches
        // the stub before the wait.
        Robolectric.buildService(UploadImageService.class, upload).create().get().onHandleIntent(upload);
        Net.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Exactly one file must have reached the stub for the one picked photo.
        assertEquals(1, fx.stub.state(MessagingEndpoints.State.class).files.size());
        assertTrue(FactoryFixture.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                .contains(up.getString(R.string.up_images_done)));
    }

    @Test
    public void theCompleteListShowsItsItems() throws Exception {
        java.util.Map<String, Object> item = new java.util.LinkedHashMap<>();
        item.put("id", 1);
        item.put("title", "Knit orders");
        // The list is stored under key 3, matching the "type" extra below. The ArrayList wraps the
        // singleton so the list can be changed later.
        fx.stub.state(StartEndpoints.State.class).allLists.put(3, new ArrayList<>(java.util.Collections.singletonList(item)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MivovioCompleteListActivity.class)
                .putExtra("type", 3).putExtra("title", "All lists");
        Activity lists = Robolectric.buildActivity(MivovioCompleteListActivity.class, intent).setup().get();
        Net.await(() -> FactoryFixture.texts(lists.getWindow().getDecorView()).contains("Knit orders"));

        // A new avatar photo: the camera app is handed a content Uri that it may write, not a file Uri.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Registers an activity for the capture action, so the app finds a handler for it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(lists.getPackageManager()).addResolveInfoForIntent(capture, camera);
        // FileProvider keeps the roots of an earlier test's data directory; each test has its own
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is made accessible and read with a null instance.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        lists.findViewById(R.id.mivovio_avatar).performClick();
        // Runs the work the click posted to the main looper, so the dialog fragment is attached
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The image dialog is a child fragment of the list fragment, not of the activity.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) lists).getSupportFragmentManager()
                .findFragmentByTag("MivovioCompleteListFragment").getChildFragmentManager().findFragmentByTag("TAG_IMAGE_DIALOG");
        dialog.getDialog().findViewById(R.id.btn_take_photo).performClick();
        // The camera is started for a result, so the Intent is read from the for-result queue.
        Intent started = shadowOf(lists).getNextStartedActivityForResult().intent;
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.mivovio.sixin.fileProvider", output.getAuthority());
        // The write grant lets the camera app write the photo into the content Uri.
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }

    @Test
    public void theCompleteListKeepsOneListWhenRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MivovioCompleteListActivity.class).putExtra("type", 3);
        ActivityController<MivovioCompleteListActivity> controller = Robolectric.buildActivity(MivovioCompleteListActivity.class, intent).setup();
        // Recreating the activity restores its saved fragments through the fragment manager.
        controller.recreate();
        int lists = 0;
        // Counts fragments by tag. A count of 2 would mean the activity added a new list fragment
        // beside the restored one.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if ("MivovioCompleteListFragment".equals(fragment.getTag())) lists++;
        }
        assertEquals(1, lists);
    }
}
