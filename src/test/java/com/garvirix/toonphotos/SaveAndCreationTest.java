/*
 * Robolectric tests of SaveActivity and Creation, the screens that show one saved image and list
 * everything saved in the ToonPhotos folder of external storage. openSaved starts SaveActivity
 * with a file path, and openCreations starts Creation on the folder as it stands. chosen takes the
 * chooser an activity started, reads the offered URI back through the content resolver and
 * compares its size with the file. The tests cover the media scan and going home, the four share
 * buttons, deleting on back, missing or unlistable folders, listing at reduced size, and
 * CreationAdapter's two buttons.
 */
package com.garvirix.toonphotos;

import static com.garvirix.toonphotos.TestSupport.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveAndCreationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both activities work in this folder, so files written here are what Creation lists.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "ToonPhotos");

    private SaveActivity openSaved(File saved) {
        return Robolectric.buildActivity(SaveActivity.class,
                new Intent(app, SaveActivity.class).putExtra("path", saved.getPath())).setup().get();
    }

    /** The intent that a chooser started by the activity offers, checked to share the file. */
    private Intent chosen(Activity activity, String action, File file) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, offered.getAction());
        // A send intent carries its URI in EXTRA_STREAM and an attach-data intent in its data, so
        // either place is accepted.
        Uri uri = offered.getData() != null ? offered.getData() : offered.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI must use the app's own provider authority rather than a file URI.
        assertEquals("com.garvirix.toonphotos.provider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            // Matching byte counts show that the URI resolves to the same file.
            assertEquals(file.length(), in.readAllBytes().length);
        }
        return offered;
    }

    private Creation openCreations() {
        return Robolectric.buildActivity(Creation.class).setup().get();
    }

    @Test
    public void saveShowsImageScansFileAndGoesHome() throws Exception {
        File saved = writePhoto(new File(folder, "img_1.jpg"), 0);
        SaveActivity activity = openSaved(saved);
        assertNotNull(((ImageView) activity.findViewById(R.id.mainImageView)).getDrawable());
        activity.findViewById(R.id.save).performClick();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent must be the media scan for the saved file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertEquals("save image", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(saved.exists());
    }

    @Test
    public void shareButtonsOfferTheFileToTheirApp() throws Exception {
        File saved = writePhoto(new File(folder, "img_2.jpg"), 0);
        SaveActivity activity = openSaved(saved);
        int[] buttons = {R.id.facebook, R.id.insta, R.id.whatsup, R.id.share};
        // Each of the first three buttons targets a package. The plain share button sets none, so
        // the chooser may list any app.
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.whatsapp", null};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent send = chosen(activity, Intent.ACTION_SEND, saved);
            assertEquals(packages[i], send.getPackage());
            // Each offer must grant read permission on the content URI.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }

    @Test
    public void backDeletesSavedFileAndGoesHome() throws Exception {
        File saved = writePhoto(new File(folder, "img_3.jpg"), 0);
        SaveActivity activity = openSaved(saved);
        activity.findViewById(R.id.back).performClick();
        assertFalse(saved.exists());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creationsListSavedImagesOrTellThereAreNone() throws Exception {
        // With no folder at all, the notice that there are no creations is shown.
        assertEquals(View.VISIBLE, openCreations().findViewById(R.id.text_notify).getVisibility());
        // A folder that can't be listed holds no creations.
        folder.getParentFile().mkdirs();
        new FileOutputStream(folder).close();
        assertEquals(View.VISIBLE, openCreations().findViewById(R.id.text_notify).getVisibility());
        folder.delete();

        folder.mkdirs();
        Creation empty = openCreations();
        // An existing but empty folder hides the notice and gives an adapter with no items.
        assertEquals(View.GONE, empty.findViewById(R.id.text_notify).getVisibility());
        assertEquals(0, ((GridView) empty.findViewById(R.id.gridView)).getAdapter().getCount());

        writePhoto(new File(folder, "img_4.jpg"), 0);
        GridView grid = openCreations().findViewById(R.id.gridView);
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        // The row's title is the file name.
        assertEquals("img_4.jpg", ((TextView) item.findViewById(R.id.text)).getText().toString());
        assertNotNull(((ImageView) item.findViewById(R.id.image)).getDrawable());

        // A full-size photo is listed at a reduced size.
        Bitmap large = Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "img_5.jpg"))) {
            large.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Deleting img_4 leaves img_5 as the only file, so position 0 is the large photo.
        new File(folder, "img_4.jpg").delete();
        grid = openCreations().findViewById(R.id.gridView);
        Bitmap listed = ((CreationItem) grid.getAdapter().getItem(0)).getBitmap();
        // 2400x1800 is 4:3, so the listed bitmap must keep width * 3 == height * 4 at a smaller
        // width, for example 600x450.
        assertTrue(listed.getWidth() < 2400 && listed.getWidth() * 3 == listed.getHeight() * 4);
    }

    @Test
    public void creationItemSharesOrSetsTheImage() throws Exception {
        File saved = writePhoto(new File(folder, "img_5.jpg"), 0);
        Creation activity = openCreations();
        GridView grid = activity.findViewById(R.id.gridView);
        // getView with a null convertView inflates a fresh row whose listeners use position 0.
        View item = grid.getAdapter().getView(0, null, grid);
        item.findViewById(R.id.share_button).performClick();
        chosen(activity, Intent.ACTION_SEND, saved);
        item.findViewById(R.id.wallpaper).performClick();
        // The set-as offer passes the file as image/jpeg data and must grant read access.
        Intent setAs = chosen(activity, Intent.ACTION_ATTACH_DATA, saved);
        assertEquals("image/jpeg", setAs.getType());
        assertTrue((setAs.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
