/*
 * Shows each saved creation as a row with its title and bitmap, plus two buttons that pass the
 * matching image URI to other apps through a chooser. One button sends a share intent and the
 * other an attach-data intent. getView inflates a row only when no recycled view is supplied, and
 * keeps the row's child views in a ViewHolder stored as the view's tag. Text, image and both click
 * listeners are bound again on every call. The context both inflates rows and starts the chooser
 * activities.
 */
package com.garvirix.toonphotos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter for saved creations. creationItems supplies each title and bitmap, and imageUris the
 * file to share or set, matched by position, so both lists must keep the same length and order.
 */
public class CreationAdapter extends ArrayAdapter {
    private Context context;
    /**
     * The layout inflated for each new row must contain views with the ids text, image,
     * share_button and wallpaper, because the holder looks each one up and assigns it to a typed
     * field.
     */
    private int layoutResId;
    private ArrayList<CreationItem> creationItems;
    private ArrayList<Uri> imageUris;

    public CreationAdapter(Context context, int layoutResId, ArrayList<CreationItem> creationItems, ArrayList<Uri> imageUris) {
        // The superclass gets the same list, so its getCount and getItem follow creationItems. It
        // never sees imageUris.
        super(context, layoutResId, creationItems);
        this.layoutResId = layoutResId;
        this.context = context;
        this.creationItems = creationItems;
        this.imageUris = imageUris;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // context must be an Activity, or this cast throws.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.text);
            holder.imageView = convertView.findViewById(R.id.image);
            holder.shareButton = convertView.findViewById(R.id.share_button);
            holder.wallpaperButton = convertView.findViewById(R.id.wallpaper);

            // The holder is cached in the tag so recycled rows skip findViewById.
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        CreationItem creationItem = creationItems.get(position);

        holder.titleView.setText(creationItem.getTitle());
        holder.imageView.setImageBitmap(creationItem.getBitmap());
        // Listeners are reset on every bind because a recycled row would otherwise keep the
        // previous row's position.
        holder.shareButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The position captured when the row was bound picks the URI, and imageUris is
                // read only at click time. If the list is shorter by then, get throws
                // IndexOutOfBoundsException.
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(position));
                shareIntent.setType("image/*");
                context.startActivity(Intent.createChooser(shareIntent, "Share images to.."));
            }
        });
        holder.wallpaperButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // ATTACH_DATA with image/jpeg offers targets such as wallpaper or contact photo
                // for the image.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(imageUris.get(position), "image/jpeg");
                intent.putExtra("mimeType", "image/jpeg");
                // Read permission lets the chosen app open a content URI that it could not
                // otherwise read.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, "Set as:"));
            }
        });

        return convertView;
    }

    /**
     * Holds one row's child views, looked up once when the row is inflated and reused on every
     * later bind of that row.
     */
    static class ViewHolder {
        TextView titleView;
        ImageView imageView;
        ImageButton shareButton;
        ImageButton wallpaperButton;
    }
}
