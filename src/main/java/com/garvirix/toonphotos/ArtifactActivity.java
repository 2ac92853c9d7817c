/*
 * Applies a remote cartoon-style filter to one photo and shows the result. On start, the photo
 * named in the intent is shown at once, while a background thread loads it, rotates it by its EXIF
 * angle and scales it to the view's width. encodeImage then pads that bitmap, fits it into
 * 1024x1024 and keeps it as Base64 PNG in encodedImage. A thumbnail tap runs FilterFetchTask,
 * which reads the filter's page, rebuilds an upload path into MainActivity.filterData and then
 * starts ImageUploadTask. That task uploads encodedImage, downloads the output, crops it and shows
 * it. Done saves resultBitmap as a JPEG and opens SaveActivity with its path.
 */
package com.garvirix.toonphotos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.kaopiz.kprogresshud.KProgressHUD;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ArtifactActivity extends AppCompatActivity {
    ImageView backgroundBlurLayer;
    /**
     * resultBitmap is what Done saves: the rotated, scaled input until an upload succeeds, then
     * the cropped server output. sourceBitmap ends up as the padded copy.
     */
    Bitmap resultBitmap, sourceBitmap;

    ImageView backFilterView;
    private TwoWayGridView filterGrid, effectGrid;

    KProgressHUD progressHud;

    boolean filterApplied;
    GPUImageView gpuImageView;
    Uri imageUri;
    /**
     * currentFilter is the last name passed to FilterFetchTask. encodedImage is the upload
     * payload, and setupFilterGrid treats it being unset as the signal to encode on demand.
     */
    String currentFilter, encodedImage = "";
    /**
     * True for three seconds after a first back press; a second press in that window finishes the
     * activity.
     */
    private boolean exitPending = false;
    /**
     * Index-aligned with the thumbnail grid: a tap at position n requests filterNames.get(n).
     */
    public ArrayList<String> filterNames = new ArrayList<>();
    Toolbar toolbar;
    /**
     * Runs on the UI thread, from onCreate's loader or from the first thumbnail tap, and fills
     * sourceBitmap, resultBitmap and encodedImage.
     */
    private void encodeImage(Bitmap bitmap) {
        // No bitmap yet: encodedImage stays empty, and the first filter tap encodes the shown image.
        if (bitmap == null)
            return;
        sourceBitmap=bitmap;
        resultBitmap = bitmap;
        // Pad the canvas 20% taller; the processed result has this strip cropped off again
        final int i = (int) (0.2 * sourceBitmap.getHeight());
        Bitmap overlay = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight() +
                i, Bitmap.Config.RGB_565);
        // overlay only supplies the size and config; the photo is drawn into the fresh copy.
        Bitmap newBitmap = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), overlay.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(sourceBitmap, new Matrix(), null);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        // From here sourceBitmap is the padded copy, while resultBitmap still holds the unpadded
        // input.
        sourceBitmap = newBitmap;
        // RGB_565 uses two bytes per pixel, so a 400x500 input padded to 400x600 takes 480,000
        // bytes, which is under 512,000, and gets quality 80.
        if (newBitmap.getAllocationByteCount() < 500 * 1024) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // scaleBitmap keeps the aspect ratio and scales up or down, so the payload's longer
            // side is always 1024.
            scaleBitmap(newBitmap, 1024, 1024).compress(Bitmap.CompressFormat.PNG, 80, baos);
            encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } else {
            // Example: the 1080x1944 padded bitmap takes 4,199,040 bytes, and 25,600,000 /
            // 4,199,040 truncates to 6. The zero guard applies once the allocation exceeds
            // 25,600,000 bytes.
            int compressRate = 25 * 1024 * 1000 / newBitmap.getAllocationByteCount();
            if (compressRate == 0)
                compressRate = 1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            scaleBitmap(newBitmap, 1024, 1024).compress(Bitmap.CompressFormat.PNG, compressRate, baos);
            encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        }
    }

    /**
     * Called from ImageUploadTask's background thread. Any exception gives null, and a stream that
     * doesn't decode as an image also gives null from decodeStream.
     */
    private Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            InputStream is = con.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            con.disconnect();
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Takes one parameter, the filter name, off the UI thread. Its result is the rebuilt path, or
     * an empty string if reading fails or no concatenation line is found. onPostExecute always
     * starts the upload with it.
     */
    public class FilterFetchTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String html = "";
            currentFilter = params[0];
            HttpClient httpclient = new DefaultHttpClient();
            // Sends the device's default HTTP user-agent string with the page request.
            String userAgent = System.getProperty("http.agent");
            httpclient.getParams().setParameter("http.useragent", userAgent);

            HttpGet httpGet = new HttpGet("https://color.photofuneditor.com/" + params[0]);

            try {
                InputStream in = httpclient.execute(httpGet).getEntity().getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
                StringBuilder builder = new StringBuilder();
                String line, fn = null, fv = null;
                // Rebuild the filter path from the page script's "filtern" variable and concatenation line
                while ((line = bufferedReader.readLine()) != null) {
                    // Example: the line var filtern = "abc"; splits on "=" into fn = "filtern" and
                    // fv = "abc". Only the first two pieces of the split are used.
                    if (line.contains("var filtern =")) {
                        String[] temp = line.split("=");
                        fn = temp[0].replaceAll("\\s", "").replaceAll("var", "");
                        fv = temp[1].replaceAll("\"","").replaceAll("\\s","").replaceAll(";", "");
                    }
                    // Example: x = 'p/'+filtern+'/q'; takes the text after the first "=" and
                    // splits it on "+". Its pieces p/, filtern and /q become p/abc/q once filtern
                    // is replaced by fv.
                    if (line.contains("+filtern")) {
                        String[] temp = line.split("=")[1].split("\\+");
                        for (int i = 0; i < temp.length; i++) {
                            String c = temp[i].replaceAll("'", "").replaceAll(";", "").replaceAll("\\s", "");
                            // If this line comes before the declaration, fn is still null, equals
                            // fails, and the variable name is copied literally.
                            if (c.equals(fn))
                                c = fv;
                            builder.append(c);
                        }
                        // Only the first concatenation line counts, and reading stops there.
                        break;
                    }
                }
                in.close();
                html = builder.toString();
                Log.e("html","======== "+html);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return html;
        }

        @Override
        protected void onPostExecute(String s) {
            // Kept in a static field on MainActivity, which ImageUploadTask reads to build its
            // upload URL.
            MainActivity.filterData = s;
            filterApplied = true;
            // encodedImage is read now, on the UI thread, and handed to the task before it runs.
            new ImageUploadTask(encodedImage, gpuImageView, currentFilter).execute();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * Sends the payload as form field fileToUpload, reads file_link from the JSON reply, downloads
     * that output and crops its bottom fifth off. Shows it, or a toast on any failure.
     */
    private class ImageUploadTask extends AsyncTask<Object, Object, Bitmap> {
        String outputLink, imageData;
        GPUImageView imageView;

        public ImageUploadTask(String encodedImage, GPUImageView img, String filterLink) {
            this.imageData = encodedImage;
            this.imageView = img;
        }

        @Override
        protected Bitmap doInBackground(Object... p) {
            ArrayList<FormField> formFields = new ArrayList<>();
            formFields.add(new FormField("fileToUpload", imageData));
            try {
                MultipartUploader mpu = new MultipartUploader();
                JSONObject response = mpu.upload("https://color.photofuneditor.com/" + MainActivity.filterData, formFields);
                // optString returns an empty string when file_link is absent, so the download then
                // targets the bare output path.
                outputLink = response.optString("file_link");

                Bitmap b = downloadBitmap("https://color.photofuneditor.com/output/" + outputLink);
                // Example: a 1000-pixel-tall download gives in = 200, keeping rows 0 to 799. A
                // null download throws here and falls into the catch, which returns null.
                int in = (int) (b.getHeight() * 0.2);
                // resultBitmap is written on the background thread, and Done saves this cropped
                // output from then on.
                resultBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight() - in);
                return resultBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Null covers upload, JSON, download and crop failures alike; all of them dismiss the
            // HUD shown by the tap.
            if (bitmap == null) {
                progressHud.dismiss();
                Toast.makeText(ArtifactActivity.this, "Please Check Internet Connection !!", Toast.LENGTH_LONG).show();
            } else {
                imageView.setRotation(jp.co.cyberagent.android.gpuimage.Rotation.NORMAL);
                // The previous GPU image is released before the result replaces it.
                imageView.getGPUImage().deleteImage();
                imageView.setImage(bitmap);
                progressHud.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressHud.show();
        }
    }

    /**
     * Rotates by the EXIF angle, then scales to gpuImageView's current width with the aspect ratio
     * kept. Example: 4000x3000 at 90 degrees becomes 3000x4000, and a width of 1080 gives 1080 *
     * 4000 / 3000 = 1440 rows. A width of 0 makes createScaledBitmap throw, so the method returns
     * null.
     */
    private Bitmap rotateAndScale(Bitmap resource) {
        try {
            // For a path that can't be opened, getExifRotation catches the IOException and falls
            // back to 0.
            int orientation = getExifRotation(imageUri.getPath());
            Matrix mtx = new Matrix();
            mtx.postRotate(orientation);
            Bitmap rotatedBitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(),
                    resource.getHeight(), mtx, true);
            int v = gpuImageView.getWidth();
            int i = (int) (v * ((double) rotatedBitmap.getHeight() / rotatedBitmap.getWidth()));

            rotatedBitmap = Bitmap.createScaledBitmap(rotatedBitmap, v, i, false);
            return rotatedBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The thumbnail adapter's order and length must match filterNames, since the click position
     * indexes that list directly.
     */
    private void setupFilterGrid() {
        effectGrid.setAdapter(new ThumbnailAdapter(this, FilterResources.filterThumbnails));
        effectGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                try {
                    // When background preparation hasn't produced a payload yet, the bitmap
                    // currently shown, with its GPU filter, is encoded instead.
                    if (encodedImage.equals(""))
                        encodeImage(gpuImageView.getGPUImage().getBitmapWithFilterApplied());
                    // The HUD is dismissed in ImageUploadTask.onPostExecute.
                    progressHud.show();
                    FilterFetchTask fetchTask = new FilterFetchTask();
                    fetchTask.execute(filterNames.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps only the three pure rotations to clockwise degrees. Normal, mirrored or missing
     * orientations, and files that can't be read, all give 0.
     */
    public static int getExifRotation(String imgPath) {
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            String rotationAmount = exif
                    .getAttribute(ExifInterface.TAG_ORIENTATION);
            Log.d("exifOrientation", rotationAmount + "");

            int rotationParam = exif
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
            String orientation = rotationParam + "";
            Log.d("orientation :", orientation);
            switch (rotationParam) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Targets a folder named after app_name under the external storage root, which Creation lists,
     * and returns null if the folder can't be created. The name is img_- followed by day, month,
     * year, an underscore and the time to the second. Two saves in the same second get the same
     * path, and the later write replaces the first.
     */
    private File createOutputFile() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + this.getResources().getString(R.string.app_name));
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                return null;
            }
        }
        String format = "ddMMyyyy_HHmmss";
        SimpleDateFormat simpledateformat = new SimpleDateFormat(format);
        Date now = new Date();
        String fileName = "img_" + "-" + simpledateformat.format(now) + ".jpg";
        File image = new File(folder.getPath() + File.separator + fileName);
        return image;
    }

    /**
     * Also fills filterNames, so it runs once, from onCreate; a second call would append every
     * name again.
     */
    private void bindViews() {
        gpuImageView = findViewById(R.id.img);
        gpuImageView.setScaleType(jp.co.cyberagent.android.gpuimage.GPUImage.ScaleType.CENTER_INSIDE);
        backFilterView = findViewById(R.id.ic_back_filter);
        filterGrid = findViewById(R.id.gridview);
        effectGrid = findViewById(R.id.gridview1);
        backgroundBlurLayer = findViewById(R.id.BackgroundBlurLayer);

        // Order matters: each index here is the thumbnail at the same grid position.
        filterNames.add("filte-57-hd");
        filterNames.add("filte-58-hd");
        filterNames.add("filte-59-hd");
        filterNames.add("filte-60-hd");
        filterNames.add("filte-61-hd");
        filterNames.add("filte-62-hd");
        filterNames.add("filte-63-hd");
        filterNames.add("filte-64-hd");
        filterNames.add("filte-65-hd");
        filterNames.add("filte-66-hd");
        filterNames.add("filte-67-hd");
        filterNames.add("filte-68-hd");
        filterNames.add("filte-69-hd");
        filterNames.add("filte-70-hd");
        filterNames.add("filte-71-hd");
        filterNames.add("filte-72-hd");
        filterNames.add("filte-73-hd");
        filterNames.add("filte-74-hd");
        filterNames.add("filte-75-hd");
        filterNames.add("filte-76-hd");
        filterNames.add("filte-77-hd");
        filterNames.add("filte-78-hd");
        filterNames.add("filte-79-hd");
        filterNames.add("filte-80-hd");
        filterNames.add("filte-81-hd");
        filterNames.add("filte-82-hd");
        filterNames.add("filte-83-hd");
        filterNames.add("filte-84-hd");
        filterNames.add("filter-3-th-hd");
        filterNames.add("filter-4-th-hd");
        filterNames.add("filter-5-th-hd");
        filterNames.add("filter-6-th-hd");
        filterNames.add("filter-7-th-hd");
        filterNames.add("filter-8-th-hd");
        filterNames.add("filter-9-th-hd");
        filterNames.add("filter-10-th-hd");
        filterNames.add("filter-11-th-hd");
        filterNames.add("filter-12-th-hd");
        filterNames.add("filter-13-th-hd");
        filterNames.add("filter-14-th-hd");
        filterNames.add("filter-15-th-hd");
        filterNames.add("filter-16-th-hd");
        filterNames.add("filter-17-th-hd");
        filterNames.add("filter-18-th-hd");
        filterNames.add("filter-19-th-hd");
        filterNames.add("filter-20-th-hd");
        filterNames.add("filter-21-th-hd");
        filterNames.add("filter-22-th-hd");
        filterNames.add("filter-23-th-hd");
        filterNames.add("filter-24-th-hd");
        filterNames.add("filter-25-th-hd");
        filterNames.add("filter-26-th-hd");
        filterNames.add("filter-27-th-hd");
        filterNames.add("filter-28-th-hd");
        filterNames.add("filter-29-th-hd");
        filterNames.add("filter-30-th-hd");
        filterNames.add("filter-33-th-hd");
        filterNames.add("filter-34-th-hd");
        filterNames.add("filter-35-th-hd");
        filterNames.add("filter-36-th-hd");
        filterNames.add("filter-37-th-hd");
        filterNames.add("filter-38-th-hd");
        filterNames.add("filter-39-th-hd");
        filterNames.add("filter-40-th-hd");
        filterNames.add("filter-41-hd");
        filterNames.add("filter-42-hd");
        filterNames.add("filter-43-hd");
        filterNames.add("filter-44-hd");
        filterNames.add("filter-45-hd");
        filterNames.add("filter-46-hd");
        filterNames.add("filter-47-hd");
        filterNames.add("filter-48-hd");
        filterNames.add("filter-49-hd");
        filterNames.add("filter-50-hd");
        filterNames.add("filter-51-hd");
        filterNames.add("filter-52-hd");
        filterNames.add("filter-53-hd");
        filterNames.add("filter-54-hd");
        filterNames.add("filter-55-hd");
        filterNames.add("filter-56-hd");
        filterNames.add("filter-57-hd");
        filterNames.add("filter-58-hd");
        filterNames.add("filter-59-hd");
        filterNames.add("filter-60-hd");
        filterNames.add("filter-61-hd");
        filterNames.add("filter-62-hd");
        filterNames.add("flame3-th-hd");
        filterNames.add("molnia2-th-hd");
        filterNames.add("plast7-hd");
        filterNames.add("z18-hd");

    }

    /**
     * CENTER uses the smaller of the two ratios so the whole image fits. Example: 1080x1944 scales
     * by 1024/1944, about 0.527, to roughly 569x1024, while 400x600 scales up by about 1.707 to
     * roughly 683x1024.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int maxHeight, int maxWidth) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, bm.getWidth(), bm.getHeight()), new RectF(0, 0, maxWidth, maxHeight), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
    }

    /**
     * Writes JPEG at quality 100 and returns the file's path. It returns null if the folder can't
     * be made, the stream fails or compress reports false.
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        File imageFile = createOutputFile();
        if (imageFile == null) {
            return null;
        }
        try {
            FileOutputStream fOut = new FileOutputStream(imageFile);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
            if (!written)
                return null;
        } catch (IOException e) {
            return null;
        }

        return imageFile.toString();
    }

    @Override
    public void onBackPressed() {

        if (exitPending) {
            finish();
            return;
        }
        Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
        exitPending = true;
        // The Handler is made on the UI thread, so the reset runs there three seconds later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
            }
        }, 3000);

    }

    /**
     * The no-title feature is requested before setContentView, which Android requires for window
     * features.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artifact);

        progressHud = KProgressHUD.create(ArtifactActivity.this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setLabel("Loading...");
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Image Effect Prisma");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bindViews();
        // The photo comes under either the "image" or the "ImageUri" extra; both branches show the
        // URI at once and prepare the payload in the background.
        if (getIntent().hasExtra("image")) {
            imageUri = Uri.parse(getIntent().getStringExtra("image"));
            gpuImageView.setImage(imageUri);
            // Decoding and rotating run off the UI thread; encodeImage is posted back to the UI
            // thread, which is where taps also read encodedImage.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {

                        final Bitmap bitmap = rotateAndScale(MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                encodeImage(bitmap);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            imageUri = Uri.parse(getIntent().getStringExtra("ImageUri"));
            gpuImageView.setImage(imageUri);
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {


                        final Bitmap bitmap = rotateAndScale(MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri));

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                encodeImage(bitmap);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        if (getIntent().hasExtra("module"))
            getIntent().getIntExtra("module", 1);


        backgroundBlurLayer = findViewById(R.id.BackgroundBlurLayer);
        backgroundBlurLayer.setImageResource(FilterResources.defaultBackground);


        // The back arrow swaps filterGrid out for effectGrid and hides itself.
        backFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                effectGrid.setVisibility(View.VISIBLE);
                filterGrid.setVisibility(View.GONE);
                backFilterView.setVisibility(View.GONE);
            }
        });


        filterGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        setupFilterGrid();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter, menu);
        return true;
    }

    /**
     * Done saves resultBitmap, which before any filter is the rotated, scaled input. Any other
     * item, including the up arrow, finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            String s = saveBitmapToFile(resultBitmap);
            if (s == null) {
                Toast.makeText(this, "Failed To Save", Toast.LENGTH_SHORT).show();
                return true;
            }
            Intent in = new Intent(getApplicationContext(), SaveActivity.class);
            in.putExtra("path", s);
            startActivity(in);
        } else
            finish();
        return super.onOptionsItemSelected(item);
    }
}
