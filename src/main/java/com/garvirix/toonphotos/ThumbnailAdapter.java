/*
 * Feeds a grid with one square image for each drawable resource id in the array, in array order.
 * Positions, ids and items all come from the same index. A recycled image view is reused with only
 * its drawable replaced.
 */
package com.garvirix.toonphotos;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Adapter of ArtifactActivity's effect grid: one view per drawable id, showing that drawable.
 * Position i stands for the filter at index i of ArtifactActivity.filterNames.
 */
public class ThumbnailAdapter extends BaseAdapter {
    private Context context;
    private Integer[] thumbnails;

    public ThumbnailAdapter(Context context, Integer[] thumbnails) {
        this.context = context;
        this.thumbnails = thumbnails;
    }

    @Override
    public int getCount() {
        return thumbnails.length;
    }

    @Override
    public Object getItem(int position) {
        return thumbnails[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // The side is 64 density-independent pixels converted to real pixels, for example 128
            // at density 2.0. The cast drops any fraction.
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setImageResource(thumbnails[position]);
        return imageView;
    }
}
