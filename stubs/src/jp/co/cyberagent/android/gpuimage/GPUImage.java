package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Stand-in for GPUImage, a GL renderer that is not rebuilt: it holds the image that its view
 * shows, and since the app sets no GL filter, the image with the filter applied is that image.
 */
public class GPUImage {

    public enum ScaleType { CENTER_INSIDE }

    private Bitmap image;

    void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    /**
     * Hands back the held bitmap itself; GPUImage renders a new filtered bitmap.
     */
    public Bitmap getBitmapWithFilterApplied() {
        return image;
    }

    public void deleteImage() {
        image = null;
    }
}
