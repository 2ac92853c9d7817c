/*
 * Runs the home screen of the photo flow. onCreate restores the pending camera Uri, goes
 * fullscreen, may open PickerActivity based on two numbers in the Flutter preferences file, starts
 * a background fetch whose text lands in the static filterData, and wires four buttons. The camera
 * and gallery buttons ask for permissions and launch another app for a result. onActivityResult
 * hands the chosen image to UCrop, and a successful crop opens ArtifactActivity with the cropped
 * Uri. cameraUri is shared by the camera button, onActivityResult and the saved-state bundle, and
 * must be set before the camera app returns.
 */
package com.garvirix.toonphotos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.yalantis.ucrop.UCrop;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import io.flutter.embedding.android.FlutterActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

    // variables
    public Uri cameraUri;
    /**
     * Static, so it outlives this activity instance and stays set for the life of the process. It
     * is written only when a gallery pick returns with data.
     */
    public static Uri galleryUri;

    /**
     * Written only in FilterDataTask.onPostExecute. It is null until the first fetch finishes, and
     * an empty string when the fetch failed or found no matching line.
     */
    public static String filterData;
    Button creationButton;

    /**
     * These codes tell results apart in onActivityResult. They must differ from each other and
     * from UCrop.REQUEST_CROP, because the gallery and camera checks run before the crop check.
     */
    int galleryRequestCode = 11;
    int cameraRequestCode = 12;

    Button galleryButton;

    Button cameraButton;
    Button privacyButton;
    /**
     * Created in loadFilterData just before a task starts. FilterDataTask shows and dismisses it,
     * so a task started by any other route would find it unset the first time.
     */
    KProgressHUD progressHud;

    /**
     * Creates an empty file in the shared Pictures directory for the camera to write into, or
     * throws IOException if the file cannot be made. The name is JPEG_, a yyyyMMdd_HHmmss
     * timestamp and an underscore. createTempFile then adds random characters before .jpg, so two
     * calls within the same second still get different files.
     */
    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        return image;
    }

    /**
     * Get error from Cropper.
     * @param result Result Intent of Cropper
     */
    private void showCropError(final Intent result) {
        // UCrop.getError returns the Throwable stored in the result intent. When none is present,
        // a generic short toast is shown so the failure is still visible.
        final Throwable error = UCrop.getError(result);

        final Toast toast;
        if (error != null) {
            toast = Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(this, "unexpected_error", Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Open ArtifactActivity with the cropped image
     *
     * @param resultIntent Result Intent of Cropper
     */
    private void openCroppedImage(final Intent resultIntent) {
        final Uri outPutImage = UCrop.getOutput(resultIntent);

        if (outPutImage != null) {
            Intent intent = new Intent(MainActivity.this, ArtifactActivity.class);
            // Concatenating with an empty string turns the Uri into its String form, so the extra
            // under "image" is a String, not a parcelable Uri.
            intent.putExtra("image", outPutImage + "");
            startActivity(intent);
        } else {
            Toast.makeText(this, "Failed To Crop", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Open Image Cropper
     */
    private void startCrop(final Uri imageUri) {

        // The destination name inside the cache directory is fixed, so each crop overwrites the
        // previous crop output.
        final String destinationFileName = "crop" + ".jpg";

        final UCrop cropOutput = UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));

        final UCrop.Options configBuilder = new UCrop.Options();

        configBuilder.setToolbarColor(getResources().getColor(R.color.colorBackground));
        configBuilder.setToolbarWidgetColor(getResources().getColor(R.color.white));

        configBuilder.setStatusBarColor(getResources().getColor(R.color.colorBackground));
        configBuilder.setActiveControlsWidgetColor(getResources().getColor(R.color.black));

        configBuilder.setToolbarTitle("Crop");
        cropOutput.withOptions(configBuilder);

        // Launches the crop screen for a result, which comes back to onActivityResult under
        // UCrop.REQUEST_CROP.
        cropOutput.start(this);
    }


    public final boolean isPremiumUser(){
        // Uses the file name and flutter.-prefixed key naming of Flutter's shared_preferences
        // plugin, so values saved from Flutter code are visible here. A missing key yields -1, so
        // only a stored 1 counts as premium.
        SharedPreferences pref = getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE);
        return pref.getLong("flutter.skey", -1) == 1;
    }

    public final boolean isLicenseValid(){
        try {
            SharedPreferences pref = getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE);
            // A missing key gives -1, which fails the check below, and only a stored 100 passes.
            // If reading throws, for example because the key holds another type, the catch returns
            // true, so an unreadable value counts as valid.
            Long global_key = pref.getLong("flutter.lkey", -1);

            // global_key is a boxed Long. Comparing it with an int literal unboxes it, so this is
            // a numeric test, not a reference comparison.
            return global_key == 100;
    }catch (Exception e) {
            e.printStackTrace();
            return true;
    }

    }

    /**
     * Open Image Selection Activity
     */
    public final void openPicker()  {
        // NewEngineIntentBuilder builds an intent that starts PickerActivity on a fresh Flutter
        // engine. This activity is not finished, so it stays beneath the picker. Failures are only
        // printed and leave the user on this screen.
        try{
            Intent intent = new FlutterActivity
                    .NewEngineIntentBuilder(PickerActivity.class)
                    .build(this);
            startActivity(intent);
        }
        catch (Exception e){
            e.printStackTrace();
        }
}

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground runs on a worker,
     * so the HUD is touched only from the main thread.
     */
    public class FilterDataTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //start progress dialog box
            progressHud.show();
        }

        @Override
        protected String doInBackground(String... params) {

            String htmlPageUrl = "https://color.photofuneditor.com/filte-84-hd.html";
            String htmlContentInString = "";
            String line = "";
            // The user agent is set to the device's http.agent system property, so the request
            // carries the platform's default agent string.
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter("http.useragent", System.getProperty("http.agent"));
            HttpGet httpGet = new HttpGet(htmlPageUrl);

            // stores data
            StringBuilder stringBuilder = new StringBuilder();
            String data = "";
            String variable = "";

            try {
                InputStream inputStream = httpclient.execute(httpGet).getEntity().getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                // The body is read line by line. The two checks below expect the declaration and
                // the line that builds the result each to sit on a single line.
                while ((line = bufferedReader.readLine()) != null) {

                    // The declaration line is split on '='. The left part, stripped of whitespace
                    // and every "var", gives the variable name. The right part, stripped of double
                    // quotes, whitespace and semicolons, gives its value. For var filtern = "abc";
                    // the name becomes filtern and the value abc. Only the text up to the next '='
                    // is kept as the value.
                    if (line.contains("var filtern =")) {
                        final String[] declaration = line.split("=");
                        variable = declaration[0].replaceAll("\\s", "").replaceAll("var", "");
                        data = declaration[1].replaceAll("\"", "").replaceAll("\\s", "").replaceAll(";", "");

                        Log.e("line", "======== " + line);
                        Log.e("filtern", "======== " + data);
                        Log.e("variable", "========" + variable);
                    }

                    // The right side of the first '=' is cut at each '+'. Each term loses single
                    // quotes, semicolons and whitespace, and a term equal to the variable name is
                    // replaced by its value. With value abc, x = 'ab'+filtern+'cd'; yields ab, abc
                    // and cd, so the result is ababccd.
                    if (line.contains("filtern+")) {
                        final String[] assignment = line.split("=");
                        final String[] terms = assignment[1].split("\\+");

                        for (int i = 0; i < terms.length; i++) {
                            String substring = terms[i].replaceAll("'", "").replaceAll(";", "").replaceAll("\\s", "");
                            if (substring.equals(variable)) {
                                substring = data;

                            }
                            stringBuilder.append(substring);
                            Log.e("all", "======== " + substring);
                        }

                        // Reading stops at the first building line, so any later line is ignored.
                        // If the declaration has not been seen yet, the name and value are still
                        // empty and nothing is substituted.
                        break;
                    }
                }

                inputStream.close();
                // When no building line was found, the builder is empty and the task returns an
                // empty string.
                htmlContentInString = stringBuilder.toString();
                Log.e("html", "======== " + htmlContentInString);


            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
            return htmlContentInString;
        }

        @Override
        protected void onPostExecute(String data) {
            //dismiss all progress bar when done loading data
            progressHud.dismiss();
            Log.e("data", data);
            filterData = data;
        }
    }


    /**
     * Each call builds a new HUD and starts a new task when NetworkUtils reports a connection.
     * Otherwise it shows a dialog and a toast. Retry calls this method again, so the dialog keeps
     * reappearing until a connection is found.
     */
    public void loadFilterData() {
        boolean network_ok = NetworkUtils.isNetworkAvailable(getBaseContext());   // checking internet
        if (network_ok) {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Loading...");
            new FilterDataTask().execute();
        } else {
            //show dialog box
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ERROR !!");
            builder.setMessage("Sorry there was an error getting data from the Internet.\nNetwork Unavailable!");
            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    loadFilterData();
                }
            });
            builder.create().show();
            Toast.makeText(MainActivity.this, "Network Unavailable!", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK) {
            // A gallery result without data ends this activity instead of continuing without an
            // image.
            if (data == null) {
                Toast.makeText(MainActivity.this, "error", Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            Log.e("TAG", "onActivityResult Gallery: " + data.getData());

            galleryUri = data.getData();
            Log.e("TAG", "onActivityResult Gallery: " + galleryUri);
            startCrop(data.getData());

        } else if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {

            Log.e("TAG", "onActivityResult Camera: " + cameraUri);
            // The camera writes to the Uri passed as EXTRA_OUTPUT, so the stored cameraUri is used
            // here instead of the result intent.
            startCrop(cameraUri);

        } else if (UCrop.REQUEST_CROP == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                openCroppedImage(data);
            } else if (UCrop.RESULT_ERROR == resultCode) {
                showCropError(data);
            } else {
                // A cancelled crop opens a fresh MainActivity on top instead of returning here.
                startActivity(new Intent(MainActivity.this, MainActivity.class));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for a photo that the camera app is still taking when this screen is recreated.
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit Application?");
        builder.setMessage("Click yes to exit!");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes moves the task to the back and then kills this app's process. Static fields
                // such as galleryUri and filterData are lost along with this activity.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Restored first, so a camera result delivered to a recreated activity still has its
        // target Uri.
        if (savedInstanceState != null)
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        // requestWindowFeature must be called before setContentView, which is why the window setup
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        //check premium user
        if(isPremiumUser()){
            if (!isLicenseValid()){
                openPicker();
            }
        }

        // load filter data
        loadFilterData();


        // find elements
        galleryButton = findViewById(R.id.btngallery);
        cameraButton = findViewById(R.id.btncamera);
        creationButton = findViewById(R.id.btncreation);
        privacyButton = findViewById(R.id.btnprivacy);

        privacyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The privacy link is a string resource opened with ACTION_VIEW. If no app can
                // handle it, startActivity throws, and nothing here catches it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.privacy)));
                startActivity(i);

            }
        });

        creationButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try
                {
                    String[] PERMISSIONS = {
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    };

                    String rationale = getString(R.string.rationale);
                    Permissions.Options options = new Permissions.Options();
                    options.setRationaleDialogTitle(getString(R.string.info));
                    options.setSettingsDialogTitle(getString(R.string.warning));

                    // Each guarded button repeats the same gate inside onGranted. When the premium
                    // flag is set but the license value does not match, the picker opens instead
                    // of the button's own action.
                    Permissions.check(MainActivity.this, PERMISSIONS, rationale, options, new PermissionHandler() {
                        @Override
                        public void onGranted() {
                            if (isPremiumUser() && !isLicenseValid()) {
                                openPicker();
                                return;
                            }
                            Intent intent1 = new Intent(MainActivity.this, Creation.class);
                            startActivity(intent1);

                        }
                    });

                }
                catch(Exception e)
                {
                    Log.e("Exception", e.toString());
                }
            }
        });

        cameraButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    String[] PERMISSIONS = {
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    };

                    String rationale = getString(R.string.rationale);
                    Permissions.Options options = new Permissions.Options();
                    options.setRationaleDialogTitle(getString(R.string.info));
                    options.setSettingsDialogTitle(getString(R.string.warning));

                    Permissions.check(MainActivity.this, PERMISSIONS, rationale, options, new PermissionHandler() {
                        @Override
                        public void onDenied(Context context, ArrayList<String> deniedPermissions) {

                            //if permission is denied

                        }

                        @Override
                        public void onGranted() {
                            //permission granted

                            //check premium user
                            if (isPremiumUser() && !isLicenseValid()) {
                                openPicker();
                                return;
                            }
                            // resolveActivity returns null when no app can take a photo, and then
                            // the click does nothing.
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                File photoFile = null;
                                try {
                                    // On IOException photoFile stays null and the camera is not
                                    // launched.
                                    photoFile = createImageFile();
                                } catch (IOException ex) {
                                    // Error occurred while creating the File
                                    Log.i("TAG", "IOException");
                                }
                                // Continue only if the File was successfully created
                                if (photoFile != null) {
                                    // cameraUri is set before the camera starts, so
                                    // onActivityResult and onSaveInstanceState can use it.
                                    // getUriForFile throws unless the authority matches a
                                    // FileProvider declared for this app whose paths cover the
                                    // file.
                                    cameraUri = FileProvider.getUriForFile(MainActivity.this,
                                            "com.kaopiz.kprogresshud.provider",
                                            photoFile);
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                    takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivityForResult(takePictureIntent, cameraRequestCode);
                                }
                            }

                        }
                    });
                } catch (Exception e) {

                    Log.i("Photos to Collage",   e.getMessage());
                }
            }
        });

        galleryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    String[] PERMISSIONS = {
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    };
                    String rationale ="Please provide  permission so that you can ...";
                    Permissions.Options options = new Permissions.Options();
                    options.setRationaleDialogTitle("Info");
                    options.setSettingsDialogTitle("Warning");

                    Permissions.check(MainActivity.this, PERMISSIONS, rationale, options, new PermissionHandler() {
                        @Override
                        public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                            // permission denied.

                        }

                        @Override
                        public void onGranted() {
                            //permission granted

                            //check premium user
                            if (isPremiumUser() && !isLicenseValid()) {
                                openPicker();
                                return;
                            }
                            Intent photoPickerIntent = new Intent();
                            photoPickerIntent.setType("image/*");
                            photoPickerIntent.setAction(Intent.ACTION_PICK);
                            startActivityForResult(photoPickerIntent, galleryRequestCode);

                        }

                    });
                } catch (Exception e) {
                    Log.i("Photos to Collage", e.getMessage());
                }
            }
        });


    }
}
