/*
 * Checks the image picker and the image viewer's save action. The picker reads the phone's
 * pictures from a content provider registered under the MediaStore authority, which fakes three
 * small files. With a limit of one, the test taps two check boxes and reads the selection back
 * from the result intent. The save test uploads a PNG to the stub server and opens the viewer on
 * the returned address. It then checks that the menu starts the download service with that
 * address, runs the service by hand and waits for its toast.
 */
package factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.gson.JsonParser;
import com.mivovio.sixin.R;
import com.mivovio.sixin.service.ImageDownloadService;
import com.mivovio.sixin.ui.base.ImageDetailsActivity;
import com.mivovio.sixin.ui.pickimage.PickImageGridActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.imagepicker.ImageItem;
import testutil.Net;

/** Picking images from the phone, at most the count the caller allows; saving a viewed image. */
@RunWith(RobolectricTestRunner.class)
public class FactoryImagesTest {
    private FactoryFixture fx;

    /** The phone's pictures as MediaStore lists them: three files, newest first. */
    public static final class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query ignores its arguments and rewrites the same three files in the cache
            // directory, so each row's path exists when the picker opens it.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN});
            for (int i = 1; i <= 3; i++) {
                File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(new byte[]{1, 2, 3});
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                // DATE_TAKEN is 1000 minus the index: photo1 gets 999, photo2 998 and photo3 997,
                // so the rows run newest first and photo1 comes first.
                cursor.addRow(new Object[]{i, file.getAbsolutePath(), 1000L - i});
            }
            return cursor;
        }

        /**
         * Type, insert, delete and update do nothing and return null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        fx = new FactoryFixture();
        // Queries the app sends to the media store authority now reach Pictures.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Pictures());
        // Granted up front, so the picker reads the pictures without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        fx.close();
    }

    @Test
    public void noMoreThanTheAllowedCountCanBePicked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickImageGridActivity.class)
                .putExtra("EXTRA_MAX_IMAGE_COUNT", 1);
        Activity picker = Robolectric.buildActivity(PickImageGridActivity.class, intent).setup().get();
        View grid = picker.findViewById(R.id.grid);
        // The grid fills after loading; three boxes means one per row of Pictures.
        Net.await(() -> boxes(grid).size() == 3);

        boxes(grid).get(0).performClick();
        // The second tap goes over the limit of one and leaves that box unchecked.
        boxes(grid).get(1).performClick();
        assertTrue(boxes(grid).get(0).isChecked());
        assertFalse(boxes(grid).get(1).isChecked());

        shadowOf(picker).clickMenuItem(R.id.confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<ImageItem> picked = (ArrayList<ImageItem>) shadowOf(picker).getResultIntent()
                .getSerializableExtra("EXTRA_SELECTED_IMAGES");
        assertEquals(1, picked.size());
        // The first box is photo1, the first row the provider returns.
        assertTrue(picked.get(0).path.endsWith("photo1.jpg"));
    }

    @Test
    public void aViewedImageIsSavedThroughTheDownloadService() throws Exception {
        String url = upload();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailsActivity.class)
                .putExtra("extra_image_url", url);
        Activity details = Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup().get();
        shadowOf(details).clickMenuItem(R.id.action_save);
        // Under Robolectric a started service is only recorded, not run, hence the manual run
        // below.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ImageDownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals(url, service.getStringExtra("EXTRA_IMAGE_URL"));

        // the service fetches the picture, writes it and tells the user where
        Robolectric.buildService(ImageDownloadService.class, service).create().startCommand(0, 1);
        // Read from the same intent after the command has run; the expected toast names this path.
        String path = service.getStringExtra("EXTRA_FILE_PATH");
        String saved = details.getString(R.string.image_download_success, path);
        Net.await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // A non-empty file shows the service wrote the fetched bytes.
        assertTrue(new File(path).length() > 0);
    }

    /** A picture on the server, uploaded as the app uploads one (file/upload); its address. */
    private String upload() throws Exception {
        // A real 40 by 30 PNG, so the server is sent actual image bytes.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpURLConnection c = (HttpURLConnection) new URL(fx.stub.url() + "/file/upload?user_id=" + fx.me.id
                + "&sign_key=" + fx.me.signKey).openConnection();
        c.setDoOutput(true);
        // The body is written by hand: one part named file between b0 boundaries, with the closing
        // boundary ending in two dashes.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        try (OutputStream out = c.getOutputStream()) {
            out.write("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n"
                    .getBytes(StandardCharsets.UTF_8));
            out.write(png.toByteArray());
            out.write("\r\n--b0--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The server answers with JSON whose file_url is the address the viewer is opened on.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("file_url").getAsString();
        }
    }

    /**
     * Collects check boxes depth first in child order, so index 0 is the first box in the grid's
     * view tree.
     */
    private static List<CheckBox> boxes(View view) {
        List<CheckBox> boxes = new ArrayList<>();
        if (view instanceof CheckBox) boxes.add((CheckBox) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) boxes.addAll(boxes(((ViewGroup) view).getChildAt(i)));
        }
        return boxes;
    }
}
