/*
 * Pairs a decoded bitmap with the title shown under it; both are set at construction and returned
 * as given, with no null checks.
 */
package com.garvirix.toonphotos;

import android.graphics.Bitmap;

/**
 * One saved image in Creation's grid: its bitmap and its file name.
 */
public class CreationItem {
    private Bitmap bitmap;
    private String title;

    public CreationItem(Bitmap bitmap, String title) {
        this.bitmap = bitmap;
        this.title = title;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getTitle() {
        return title;
    }
}
