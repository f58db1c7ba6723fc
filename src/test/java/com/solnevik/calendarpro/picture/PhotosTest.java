/*
 * Tests the photo flow: PhotoSelectDialog leads to PictureSelectActivity, which lists images from
 * the media store. Depending on how the dialog is built, a pick goes back to the caller as a path
 * list or on to CropActivity, whose result arrives as a PathHolder on the EventBus. setUp mounts
 * external storage, grants the camera and storage permissions, registers a provider under the
 * media store authority and writes three small JPEGs into it. Native graphics mode makes the JPEG
 * encoding and the decoded widths real.
 */
package com.solnevik.calendarpro.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest {

    /** Stands in for the platform's media store: the image rows the test puts in, by path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Paths in insertion order; query rows and the number that insert returns follow this
         * order.
         */
        final List<String> paths = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns all stored paths in the DATA column, whatever projection, selection
         * or sort is asked for.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The uri ends in the 1-based count, so the third insert gets 3.
            return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A screen of the app that offers the photo dialog, as a caller would. */
    public static class Host extends AbstractActivity { }

    private Host host;
    /**
     * Set by onPath when a PathHolder is posted while this test is registered; null until then.
     */
    private PathHolder posted;

    @Subscribe
    public void onPath(PathHolder holder) { posted = holder; }

    @Before
    public void setUp() throws Exception {
        // Reports external storage as mounted and grants the three permissions before any screen
        // is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers the provider under the media store authority, so image queries through the
        // resolver reach it.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // c#1.jpg holds a '#', which would start a fragment if the path were read as a URI; a
        // later test checks that the path comes back intact.
        for (String name : new String[]{"a.jpg", "b.jpg", "c#1.jpg"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/" + name);
            file.getParentFile().mkdirs();
            // Each file is a 60 by 40 solid blue JPEG at quality 90; the crop test compares its
            // output width with this 60.
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            // Inserting through the resolver fills the provider in the order a, b, c, which is the
            // order that tapPhoto positions follow.
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    /** Opens the gallery from the dialog and the first album in the picker. */
    private PictureSelectActivity openPicker(PhotoSelectDialog dialog) {
        dialog.show();
        dialog.findViewById(R.id.photo_select).performClick();
        // The gallery is opened for a result, so its intent is read from the started-for-result
        // record.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class, pick).setup().get();
        ListView albums = picker.findViewById(R.id.list_view);
        // Clicks album row 0 without a view, which fills the grid with that album's photos.
        albums.performItemClick(null, 0, 0);
        return picker;
    }

    private static void tapPhoto(PictureSelectActivity picker, int position) {
        GridView grid = picker.findViewById(R.id.grid_view);
        // Builds the cell straight from the adapter rather than from laid-out children, so no
        // layout pass is needed.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_image).performClick();
    }

    @Test
    public void pickedPhotoIsCroppedAndItsPathPosted() throws Exception {
        PictureSelectActivity picker = openPicker(new PhotoSelectDialog(host, host, 1));
        tapPhoto(picker, 0);
        // With this dialog a single tap finishes the picker and starts the crop screen.
        assertTrue(picker.isFinishing());

        // Registered only around the crop so that onPath catches the posted PathHolder;
        // unregistering in finally keeps a failed run from leaving this test subscribed on the
        // default bus.
        EventBus.getDefault().register(this);
        try {
            CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                    shadowOf(picker).getNextStartedActivity()).setup().get();
            // The image arrives asynchronously, so the loop polls up to 100 times, 20 ms apart
            // (about two seconds), idling the looper each time until the crop view has a drawable.
            for (int i = 0; i < 100 && ((ImageView) crop.findViewById(R.id.crop_view)).getDrawable() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            crop.findViewById(R.id.okay).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertNotNull(posted);
        // The saved crop is 180 pixels wide although every source file is 60 wide.
        assertEquals(180, BitmapFactory.decodeFile(posted.path).getWidth());
    }

    @Test
    public void ninePhotosAtMost() {
        // Built with 9, the dialog refuses the camera: nothing starts and the max-count toast
        // shows.
        PhotoSelectDialog full = new PhotoSelectDialog(host, 9, host);
        full.show();
        full.findViewById(R.id.take_photo).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(host.getString(R.string.note_photo_max_count), ShadowToast.getTextOfLatestToast());

        // With eight photos already, one more may be picked and a second is refused.
        PictureSelectActivity picker = openPicker(new PhotoSelectDialog(host, 8, host));
        tapPhoto(picker, 0);
        tapPhoto(picker, 1);
        picker.findViewById(R.id.complete).performClick();
        // Eight plus the first tap makes nine, so the second tap is refused and the result holds
        // one path.
        assertEquals(1, shadowOf(picker).getResultIntent().getStringArrayListExtra("image_list").size());
    }

    @Test
    public void aPickedPhotoComesBackWithItsExactPath() {
        // Position 2 is c#1.jpg by insertion order.
        PictureSelectActivity picker = openPicker(new PhotoSelectDialog(host, 0, host));
        tapPhoto(picker, 2);
        picker.findViewById(R.id.complete).performClick();
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/c#1.jpg").getPath(),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("image_list").get(0));
    }

    @Test
    public void aDeviceWithOnlyABackCameraOffersNoSwitch() {
        // One camera facing back plus the camera feature present: the screen must show no switch
        // button.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        FeatureInfo feature = new FeatureInfo();
        feature.name = PackageManager.FEATURE_CAMERA;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addSystemAvailableFeature(feature);
        CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);
        assertEquals(View.GONE, camera.findViewById(R.id.camera_switch).getVisibility());
    }
}
