/*
 * The two helpers share no state: waitFor drains the main looper between checks, and writePhoto
 * creates a test image on disk whose EXIF orientation a test can set.
 */
package com.garvirix.toonphotos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting on the app's background work, and photos as a device has them. */
final class TestSupport {

    private TestSupport() {
    }

    /** Idles the main looper until done holds, as the host does while background tasks run. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            // Under Robolectric the main looper runs queued tasks only when idled, so results that
            // background threads post back would otherwise never be delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Rechecked after the loop, so a timeout fails with AssertionError.
        assertTrue(done.getAsBoolean());
    }

    /** A 60x40 JPEG, with the EXIF orientation given unless it is 0. */
    static File writePhoto(File file, int orientation) throws IOException {
        // A file with no parent directory makes getParentFile null, and this throws.
        file.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // With 0 no orientation tag is written; otherwise saveAttributes rewrites the JPEG in
        // place with the tag.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }
}
