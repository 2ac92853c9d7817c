/*
 * Robolectric tests of MainActivity, the start screen with gallery, camera, creations and privacy
 * buttons. Each test starts FilterServer and grants camera and storage permission. launch clears
 * the static MainActivity.filterData and waits until the activity's background load sets it again.
 * Helpers read the next started activity, press dialog buttons, and take a gallery pick through
 * UCropActivity, so an image can be followed to ArtifactActivity. Other tests cover the offline
 * retry dialog, the picker redirect driven by two stored numbers, the exit dialog and crop
 * results.
 */
package com.garvirix.toonphotos;

import static com.garvirix.toonphotos.TestSupport.waitFor;
import static com.garvirix.toonphotos.TestSupport.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import filterserver.FilterServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        FilterServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private MainActivity launch() throws InterruptedException {
        // filterData is static and outlives each test, so it is cleared first. Otherwise the wait
        // could end on a value left by an earlier run.
        MainActivity.filterData = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ends once the load has set filterData, either to a path or, when the server can't be
        // reached, to an empty string.
        waitFor(() -> MainActivity.filterData != null);
        return activity;
    }

    private void setFlags(long skey, long lkey) {
        // Stores skey and lkey as longs under these keys. commit writes synchronously, so the next
        // launch already sees them.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putLong("flutter.skey", skey).putLong("flutter.lkey", lkey).commit();
    }

    private static String startedClass(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, so callers can assert that the screen stayed put.
        // Each call consumes the intent it returns.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Hands the cropper's request to UCropActivity and its result back, as the host does. */
    private static Intent crop(MainActivity activity) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The cropper really runs with MainActivity's request, so its result code and data are
        // what UCropActivity sets for that input.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, request).setup().get();
        shadowOf(activity).receiveResult(request, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Returns whatever MainActivity starts on the crop result, or null when it starts nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the work the click posted, such as dismissing this dialog or showing the
        // next one, run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent pickFromGallery(MainActivity activity, File picked) {
        activity.findViewById(R.id.btngallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The gallery answers with a file URI. The file may be missing, which
        // cropResultsShowErrorsOrStartOver relies on.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return crop(activity);
    }

    @Test
    public void startShowsButtonsAndLoadsFilterDataUnderHud() throws Exception {
        MainActivity.filterData = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Right after setup the latest dialog is the progress HUD, recognised by its Loading...
        // label.
        Dialog hud = ShadowDialog.getLatestDialog();
        ArrayList<View> label = new ArrayList<>();
        hud.getWindow().getDecorView().findViewsWithText(label, "Loading...", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, label.size());
        for (int id : new int[]{R.id.btngallery, R.id.btncamera, R.id.btncreation, R.id.btnprivacy}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        waitFor(() -> MainActivity.filterData != null);
        assertEquals("upload/filte-84-hd.php", MainActivity.filterData);
        // The HUD is dismissed once the load completes.
        assertFalse(hud.isShowing());
        // With no stored flags, start opens no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unreachableServerLeavesEmptyFilterData() throws Exception {
        FilterServer.stop();
        try {
            launch();
            // A failed load leaves an empty string rather than null, which still ends launch's
            // wait.
            assertEquals("", MainActivity.filterData);
        } finally {
            FilterServer.start();
        }
    }

    @Test
    public void offlineStartShowsErrorAndRetryLoadsOnceOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes NetworkUtils.isNetworkAvailable return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity.filterData = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ERROR !!", shadowOf(dialog).getTitle());
        assertEquals("Network Unavailable!", ShadowToast.getTextOfLatestToast());

        // Retrying while still offline shows a new error dialog instead of loading.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Once back online, retrying from the new dialog starts the load.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> MainActivity.filterData != null);
        assertEquals("upload/filte-84-hd.php", MainActivity.filterData);
    }

    @Test
    public void privacyButtonOpensPrivacyAddress() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.btnprivacy).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.privacy)), view.getData());
    }

    @Test
    public void galleryImageGoesThroughCropperToArtifactActivity() throws Exception {
        MainActivity activity = launch();
        Intent artifact = pickFromGallery(activity, writePhoto(new File(app.getFilesDir(), "picked.jpg"), 0));
        assertEquals(ArtifactActivity.class.getName(), artifact.getComponent().getClassName());
        // The extra holds the cropped file's URI as a string.
        File cropped = new File(Uri.parse(artifact.getStringExtra("image")).getPath());
        // Crops are written to crop.jpg in the cache directory, the same file ArtifactActivityTest
        // opens.
        assertEquals(new File(app.getCacheDir(), "crop.jpg"), cropped);
        assertTrue(cropped.length() > 0);
    }

    @Test
    public void galleryOkWithoutDataShowsErrorAndCloses() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.btngallery).performClick();
        // RESULT_OK with a null intent carries no image URI, so the activity shows a toast and
        // finishes.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraPhotoGoesThroughCropperToArtifactActivity() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registering an app for ACTION_IMAGE_CAPTURE lets the capture intent resolve, so the
        // activity starts it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        activity.findViewById(R.id.btncamera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output location is a content URI from a provider with this authority, not a file
        // URI.
        assertEquals("com.kaopiz.kprogresshud.provider", output.getAuthority());
        assertTrue(output.getPath().endsWith(".jpg"));
        try (OutputStream photo = app.getContentResolver().openOutputStream(output)) {
            // Acts as the camera app by writing a 30x20 JPEG to the output URI.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        // The system recreates the home screen while the camera app is in front.
        activity = controller.recreate().get();
        // The result arrives after recreation with no data, so the activity must still know the
        // photo's location after being rebuilt.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(ArtifactActivity.class.getName(), crop(activity).getComponent().getClassName());
    }

    @Test
    public void creationButtonOpensCreations() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.btncreation).performClick();
        assertEquals(Creation.class.getName(), startedClass(activity));
    }

    @Test
    public void premiumUserWithoutLicenceIsSentToPicker() throws Exception {
        // With skey 1 and lkey 99, the launch and every tested button open PickerActivity.
        setFlags(1, 99);
        MainActivity activity = launch();
        assertEquals(PickerActivity.class.getName(), startedClass(activity));
        for (int id : new int[]{R.id.btngallery, R.id.btncamera, R.id.btncreation}) {
            activity.findViewById(id).performClick();
            assertEquals(PickerActivity.class.getName(), startedClass(activity));
        }

        // With lkey 100 instead, the redirect stops and the creations button opens Creation again.
        setFlags(1, 100);
        activity = launch();
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.btncreation).performClick();
        assertEquals(Creation.class.getName(), startedClass(activity));
    }

    @Test
    public void pickerOpensWithSecureWindow() throws Exception {
        // lkey -1 also leads to the picker at launch.
        setFlags(1, -1);
        MainActivity activity = launch();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        PickerActivity screen = Robolectric.buildActivity(PickerActivity.class, picker).setup().get();
        int flags = screen.getWindow().getAttributes().flags;
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void backAsksBeforeExitAndNoKeepsTheApp() throws Exception {
        MainActivity activity = launch();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Application?", shadowOf(dialog).getTitle());
        // The negative button only dismisses the dialog, and the activity keeps running.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cropResultsShowErrorsOrStartOver() throws Exception {
        MainActivity activity = launch();
        File missing = new File(app.getFilesDir(), "missing.jpg");
        // Cropping a missing file leads to no next screen, and the toast names the file's path.
        assertNull(pickFromGallery(activity, missing));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(missing.getPath()));

        // RESULT_OK with no output URI in the intent counts as a failed crop.
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent());
        assertEquals("Failed To Crop", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_CANCELED, null);
        // Cancelling the crop starts MainActivity again.
        assertEquals(new ComponentName(activity, MainActivity.class), shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
