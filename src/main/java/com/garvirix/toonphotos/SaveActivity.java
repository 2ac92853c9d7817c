/*
 * Displays an image file given by the "path" extra and lets the user act on it. onCreate decodes
 * the file into the ImageView, keeps the path in imagePath and a Uri form in imageUri, and binds
 * each button to one method. The share methods wrap the same file in a FileProvider Uri under the
 * package name plus ".provider", grant read access and open a chooser. Three of them fix the
 * target package and the generic one does not. Save and back both finish this screen and start a
 * new MainActivity.
 */
package com.garvirix.toonphotos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

public class SaveActivity extends AppCompatActivity {

    Bitmap bitmap;
    Uri imageUri;

    Button facebookButton;
    Button instagramButton;
    Button whatsappButton;
    Button shareButton;
    Button saveButton;
    Button backButton;
    String imagePath;
    String mimeType = "image/*";
    /**
     * Appended to the package name to form the FileProvider authority. It must match a provider
     * declared for this app, or getUriForFile throws.
     */
    String authoritySuffix = ".provider";

    private ImageView imageView;

    /**
     * Delete output file and go back to main activity.
     */
    public void deleteAndExit(){
        // imageUri was parsed from a plain path with no scheme, so getPath returns that path
        // unchanged. For /data/x/out.jpg the file deleted is /data/x/out.jpg. The delete result is
        // ignored, and a new MainActivity starts after this one finishes.
        File file = new File(imageUri.getPath());
        if (file.exists()){
            file.delete();
        }
        finish();
        startActivity(new Intent(SaveActivity.this, MainActivity.class));
    }


    /**
     * Open output image with Facebook App
     */
    public void shareToFacebook(){
        File imageFile = new File(imagePath);
        // The file must lie under a path the provider exposes. The Uri, not the raw path, is sent
        // so the receiving app can read it through the read grant added below.
        Uri imageUriShareFB = FileProvider.getUriForFile(this, getPackageName() + authoritySuffix, imageFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        String facebookAppPackageName = "com.facebook.katana";
        // setPackage limits the send to that one app. Because it is wrapped in a chooser, the
        // chooser has no app to offer when that package is not installed.
        shareIntent.setPackage(facebookAppPackageName);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUriShareFB);
        shareIntent.setType(mimeType);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.shareusing)));
    }

    /**
     * Open output image with Instagram App
     */
    public void shareToInstagram(){
        File imageFile = new File(imagePath);
        Uri imageUriShareInstagram = FileProvider.getUriForFile(this, getPackageName() + authoritySuffix, imageFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        String instagramAppPackageName = "com.instagram.android";
        shareIntent.setPackage(instagramAppPackageName);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUriShareInstagram);
        shareIntent.setType(mimeType);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.shareusing)));

    }

    /**
     * Save output to devices gallery
     */
    public void saveToGallery(){
        // The scan broadcast asks the media scanner to index the file already at imagePath.
        // Nothing is copied, so the image stays where it was written.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ imagePath)));
        Toast.makeText(this, "save image", Toast.LENGTH_SHORT).show();

        finish();
        startActivity(new Intent(SaveActivity.this, MainActivity.class));
    }

    public void shareGeneric(){
        File imageFile = new File(imagePath);
        Uri ImageUriShare = FileProvider.getUriForFile(this, getPackageName() + authoritySuffix, imageFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, ImageUriShare);
        shareIntent.setType(mimeType);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.shareusing)));
    }

    /**
     * Open output image with Whatsapp App
     */
    public void shareToWhatsapp(){
        File imageFile = new File(imagePath);
        Uri ImageUriShare = FileProvider.getUriForFile(this, getPackageName() + authoritySuffix, imageFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        String facebookAppPackageName = "com.whatsapp";
        // Same steps as the other targeted shares, with only the package set here changing where
        // the image goes.
        shareIntent.setPackage(facebookAppPackageName);
        shareIntent.putExtra(Intent.EXTRA_STREAM, ImageUriShare);
        shareIntent.setType(mimeType);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.shareusing)));

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.save_activity);

        facebookButton = findViewById(R.id.facebook);
        instagramButton = findViewById(R.id.insta);
        whatsappButton = findViewById(R.id.whatsup);
        shareButton = findViewById(R.id.share);
        saveButton = findViewById(R.id.save);
        backButton = findViewById(R.id.back);


        RelativeLayout savell = findViewById(R.id.savell);
        RelativeLayout backll = findViewById(R.id.backll);
        RelativeLayout facebookll = findViewById(R.id.facebookll);
        RelativeLayout instll = findViewById(R.id.install);
        RelativeLayout whatsupll = findViewById(R.id.whatsupll);
        RelativeLayout sharell = findViewById(R.id.sharell);
        imageView = findViewById(R.id.mainImageView);

        //getting image path from intent
        Intent intent = getIntent();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // The path comes only from the launching intent. Every share and save method reads this
        // field, so it must be set before any button is used.
        imagePath = intent.getStringExtra("path");
        Log.e("path", imagePath);

        // decodeFile returns null when the file is missing or cannot be decoded, and
        // setImageBitmap(null) then leaves the view empty.
        bitmap = BitmapFactory.decodeFile(imagePath);
        Log.e("bitmap", bitmap+"");
        imageView.setImageBitmap(bitmap);

        // Uri.parse keeps a plain path as a scheme-less Uri, which deleteAndExit later turns back
        // into a File.
        imageUri = Uri.parse(imagePath);

        saveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                saveToGallery();
            }
        });

        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteAndExit();
            }
        });

        facebookButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToFacebook();
            }
        });

        whatsappButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToWhatsapp();
            }
        });

        instagramButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToInstagram();
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareGeneric();
            }
        });


    }
}
