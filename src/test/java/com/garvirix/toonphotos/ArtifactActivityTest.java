/*
 * Robolectric tests of ArtifactActivity, the screen that shows a cropped photo and applies effects
 * picked from a thumbnail grid. setUp starts FilterServer, writes a photo marked as rotated 90
 * degrees, launches the activity on it and waits until the photo is encoded. tapThumbnail clicks
 * an effect and waits for the shown bitmap to change or a toast to appear. The tests cover the
 * toolbar and grid, EXIF rotation, filtering and its failure, saving, and the back and up paths.
 */
package com.garvirix.toonphotos;

import static com.garvirix.toonphotos.TestSupport.waitFor;
import static com.garvirix.toonphotos.TestSupport.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import filterserver.FilterServer;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ArtifactActivityTest {
    private ArtifactActivity activity;
    private GPUImageView shown;

    @Before
    public void setUp() throws Exception {
        // Every test starts with FilterServer running. failedFilterAsksToCheckConnection stops it
        // and starts it again in finally, so later tests still find it running.
        FilterServer.start();
        File cropped = writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg"),
                ExifInterface.ORIENTATION_ROTATE_90);
        // The host's MediaStore decodes a photo to the size it is told.
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(cropped), 60, 40);
        // On a device the screen is laid out before the photo is decoded: hold the background
        // work until it is.
        CountDownLatch laidOut = new CountDownLatch(1);
        // This task holds the serial AsyncTask executor until the latch opens. The activity's
        // decode, queued after it, therefore can't finish before setup has laid out the screen.
        AsyncTask.execute(() -> {
            try {
                laidOut.await();
            } catch (InterruptedException ignored) {
            }
        });
        activity = Robolectric.buildActivity(ArtifactActivity.class,
                new Intent().putExtra("image", Uri.fromFile(cropped).toString())).setup().get();
        laidOut.countDown();
        // encodedImage stays empty until the decoded photo is encoded, so each test starts with
        // the photo ready.
        waitFor(() -> !activity.encodedImage.isEmpty());
        shown = activity.findViewById(R.id.img);
    }

    private Bitmap tapThumbnail(int position) throws InterruptedException {
        // Keeps the bitmap from before the click so the wait can tell, by identity, when a new
        // filtered bitmap replaces it.
        Bitmap before = shown.getGPUImage().getBitmapWithFilterApplied();
        ViewGroup effects = activity.findViewById(R.id.gridview1);
        effects.getChildAt(position).performClick();
        // A toast also ends the wait, so a failed filter returns the unchanged bitmap instead of
        // waiting for a change that never comes.
        waitFor(() -> shown.getGPUImage().getBitmapWithFilterApplied() != before || ShadowToast.shownToastCount() > 0);
        return shown.getGPUImage().getBitmapWithFilterApplied();
    }

    @Test
    public void opensWithRotatedImageToolbarAndThumbnails() {
        ActionBar bar = activity.getActionBar();
        assertEquals("Image Effect Prisma", bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        ImageView background = activity.findViewById(R.id.BackgroundBlurLayer);
        assertEquals(R.drawable.background_image, shadowOf(background.getDrawable()).getCreatedFromResId());
        assertEquals(90, ((ViewGroup) activity.findViewById(R.id.gridview1)).getChildCount());
        assertNotNull(shown.getGPUImage().getBitmapWithFilterApplied());
        // The 60x40 photo turned by 90 degrees, scaled to the view's width.
        assertTrue(shown.getWidth() > 0);
        assertEquals(shown.getWidth(), activity.resultBitmap.getWidth());
        // Rotated, the 60x40 photo is 40 wide and 60 high. At view width W the height is W * 60 /
        // 40 = W * 3 / 2, so W = 320 gives 480.
        assertEquals(shown.getWidth() * 3 / 2, activity.resultBitmap.getHeight());
    }

    @Test
    public void exifOrientationGivesRotation() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "exif.jpg");
        assertEquals(0, ArtifactActivity.getExifRotation(writePhoto(photo, 0).getPath()));
        assertEquals(90, ArtifactActivity.getExifRotation(writePhoto(photo, ExifInterface.ORIENTATION_ROTATE_90).getPath()));
        assertEquals(180, ArtifactActivity.getExifRotation(writePhoto(photo, ExifInterface.ORIENTATION_ROTATE_180).getPath()));
        assertEquals(270, ArtifactActivity.getExifRotation(writePhoto(photo, ExifInterface.ORIENTATION_ROTATE_270).getPath()));
        // Any orientation other than the three rotations, such as none or a horizontal flip, gives
        // 0.
        assertEquals(0, ArtifactActivity.getExifRotation(writePhoto(photo, ExifInterface.ORIENTATION_FLIP_HORIZONTAL).getPath()));
    }

    @Test
    public void thumbnailFiltersImageThroughServer() throws Exception {
        Bitmap filtered = tapThumbnail(0);
        assertEquals(0, ShadowToast.shownToastCount());
        // After the tap the static MainActivity.filterData holds this path, which differs from the
        // one MainActivity loads at start.
        assertEquals("upload/filte-57-hd.php", MainActivity.filterData);
        assertEquals(activity.resultBitmap, filtered);
        // The padded upload fills 1024 pixels of height; its 20% strip is cropped off.
        assertEquals(1024 - 204, filtered.getHeight());
    }

    @Test
    public void photoDecodedBeforeLayoutIsEncodedOnFirstTap() throws Exception {
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg");
        // Only create runs, so unlike setUp's setup() the activity is not yet resumed or laid out.
        ArtifactActivity early = Robolectric.buildActivity(ArtifactActivity.class,
                new Intent().putExtra("image", Uri.fromFile(cropped).toString())).create().get();
        // The photo's background decode ends before the screen has a width.
        CountDownLatch decoded = new CountDownLatch(1);
        // This task is queued behind the activity's decode on the serial executor, so its
        // countdown shows that the decode has finished.
        AsyncTask.execute(decoded::countDown);
        decoded.await();
        // Idling the main looper runs whatever the decode posted back. encodedImage must still be
        // empty because there was no width to encode at.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(early.encodedImage.isEmpty());

        GPUImageView view = early.findViewById(R.id.img);
        Bitmap before = view.getGPUImage().getBitmapWithFilterApplied();
        ((ViewGroup) early.findViewById(R.id.gridview1)).getChildAt(0).performClick();
        // The click encodes the photo at once, before any reply from the server.
        assertFalse(early.encodedImage.isEmpty());
        waitFor(() -> view.getGPUImage().getBitmapWithFilterApplied() != before);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void failedFilterAsksToCheckConnection() throws Exception {
        // With the server down the filter request fails, and the activity reports this as a
        // connection problem.
        FilterServer.stop();
        try {
            tapThumbnail(1);
            assertEquals("Please Check Internet Connection !!", ShadowToast.getTextOfLatestToast());
        } finally {
            FilterServer.start();
        }
    }

    @Test(expected = IOException.class)
    public void uploadRejectedByServerThrows() throws Exception {
        ArrayList<FormField> fields = new ArrayList<>();
        fields.add(new FormField("fileToUpload", "not an image"));
        // A value that is not an image makes the server answer with an error status, which upload
        // turns into IOException.
        new MultipartUploader().upload("https://color.photofuneditor.com/upload/filte-57-hd.php", fields);
    }

    @Test
    public void doneSavesResultAndOpensSaveScreenAndUpCloses() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "ToonPhotos");
        // A file where the folder should be: the result can't be written.
        folder.getParentFile().mkdirs();
        new FileOutputStream(folder).close();
        // With a plain file in its place the folder can't be used, so Done shows a failure toast
        // and starts nothing.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals("Failed To Save", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Removing the file lets the second Done create the folder and write the image.
        folder.delete();

        shadowOf(activity).clickMenuItem(R.id.action_done);
        Intent save = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        // SaveActivity receives the written file's path in the path extra.
        File saved = new File(save.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ToonPhotos"), saved.getParentFile());
        assertTrue(saved.length() > 0);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesOnlyWhenPressedTwiceWithinThreeSeconds() {
        activity.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        // Once three seconds have passed the first press no longer counts. The next press only
        // starts a new window, and the press after it closes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFilterButtonShowsEffectGrid() {
        View backFilter = activity.findViewById(R.id.ic_back_filter);
        // The back-filter button puts the effect grid in place of the other grid and hides itself.
        backFilter.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gridview1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gridview).getVisibility());
        assertEquals(View.GONE, backFilter.getVisibility());
    }
}
