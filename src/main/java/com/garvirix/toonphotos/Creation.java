/*
 * Shows the files in the app's external-storage folder, where ArtifactActivity saves, as a grid.
 * Each file is decoded at reduced size and paired with a FileProvider content URI. items and
 * fileUris stay index-aligned for CreationAdapter.
 */
package com.garvirix.toonphotos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class Creation extends AppCompatActivity {
    private CreationAdapter creationAdapter;
    ArrayList<CreationItem> items;
    String[] fileNames;
    ArrayList<Uri> fileUris;
    private GridView gridView;
    TextView notifyText;

    /**
     * The lists exist before onCreate fills them, so the adapter always receives non-null lists.
     */
    public Creation() {
        fileUris = new ArrayList<>();
        items = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);

        RelativeLayout bannerLayout = findViewById(R.id.banner);
        notifyText = findViewById(R.id.text_notify);
        File app_folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));



        // list() is null when the folder can't be listed; that shows as no creations.
        fileNames = app_folder.list();
        if (fileNames != null) {
            for (int i = 0; i < fileNames.length; i++) {
                // Decoded down to about 512 pixels on its longer side, for the grid.
                String path = app_folder.getPath() + "/" + fileNames[i];
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // Example: 3000x2000 gives 3000 / 512 = 5. A file under 512 pixels gives 0, which
                // the decoder treats as 1. A file that isn't an image leaves its size at -1 and
                // decodes to null, and that null is still added.
                options.inSampleSize = Math.max(options.outWidth, options.outHeight) / 512;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                items.add(new CreationItem(bitmap, fileNames[i]));
                // The authority must match a provider declared for the app; getUriForFile throws
                // if the file lies outside that provider's configured paths.
                Uri u = FileProvider.getUriForFile(this, "com.garvirix.toonphotos.provider", new File(app_folder, fileNames[i]));
                fileUris.add(u);
            }
        } else {
            // Only an unlistable folder shows the notice; an empty one leaves it hidden and the
            // grid empty.
            notifyText.setVisibility(View.VISIBLE);
        }

        gridView = findViewById(R.id.gridView);
        this.creationAdapter = new CreationAdapter(this, R.layout.creation_item, items, fileUris);
        this.gridView.setAdapter(this.creationAdapter);
    }
}
