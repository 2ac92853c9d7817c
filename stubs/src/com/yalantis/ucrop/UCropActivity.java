package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for uCrop's cropping screen. Nobody picks a region here: it reads the source image
 * through the ContentResolver, writes the whole frame as JPEG to the destination and returns
 * RESULT_OK with it, or UCrop.RESULT_ERROR with the error when the source can't be read.
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra(UCrop.Options.TOOLBAR_TITLE));
        getWindow().setStatusBarColor(intent.getIntExtra(UCrop.Options.STATUS_BAR_COLOR, 0));
        TextView bar = new TextView(this);
        bar.setText(getTitle());
        bar.setTextColor(intent.getIntExtra(UCrop.Options.TOOLBAR_WIDGET_COLOR, 0xFFFFFFFF));
        bar.setBackground(new ColorDrawable(intent.getIntExtra(UCrop.Options.TOOLBAR_COLOR, 0xFF000000)));
        setContentView(bar);

        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            if (image == null) {
                throw new IOException("Cannot read the image " + source);
            }
            try (OutputStream out = getContentResolver().openOutputStream(destination)) {
                image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Only the output URI comes back; uCrop's own activity also returns the crop's aspect
            // ratio, width, height and offsets.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
