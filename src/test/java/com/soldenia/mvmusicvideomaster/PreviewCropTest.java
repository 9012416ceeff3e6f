/*
 * Tests the photo steps: picking a gallery photo on the preview screen, then cropping, fitting and
 * saving it on the crop screen before the progress screen opens.
 */
package com.soldenia.mvmusicvideomaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;

public class PreviewCropTest extends AppTest {

    @Test
    public void galleryPhotoOpensTheCropScreenAndACancelledPickStays() throws Exception {
        // These paths need not exist, because only the extras and musicpath are checked.
        Intent chosen = new Intent().putExtra("musicpath", "/themes/theme1.mp4").putExtra("videopath", "/themes/thumb_theme1.mp4");
        Activity_Preview preview = start(Activity_Preview.class, chosen);
        assertEquals("/themes/theme1.mp4", Activity_Preview.musicpath);

        preview.img_gallery.performClick();
        Intent pick = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A cancelled result starts nothing.
        shadowOf(preview).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(preview).getNextStartedActivity());

        Uri photo = Uri.fromFile(photo());
        // photo() is an 800 x 900 PNG.
        shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        started(preview, Activity_CropImage.class);
        assertEquals(photo, Activity_Preview.data1);
    }

    @Test
    public void saveCropsAt2To3FitsItAndSavesAPngThenOpensProgressOnce() throws Exception {
        Activity_Preview.data1 = Uri.fromFile(photo());
        Activity_CropImage crop = start(Activity_CropImage.class, null);
        // The crop is ready only after background work finishes.
        waitFor(() -> crop.imageviewmask.getCroppedImage() != null);
        Bitmap cropped = crop.imageviewmask.getCroppedImage();
        // A 2:3 crop of the 800 x 900 photo keeps the full height: 900 * 2 / 3 = 600 wide.
        assertEquals(600, cropped.getWidth());
        assertEquals(900, cropped.getHeight());

        crop.img_btn_save.performClick();
        Bitmap fitted = ((BitmapDrawable) crop.imageview.getDrawable()).getBitmap();
        // The first save tap scales the crop to 720 x 1080, still 2:3.
        assertEquals(720, fitted.getWidth());
        assertEquals(1080, fitted.getHeight());
        // A second tap while saving only shows a toast; the progress screen still opens once.
        crop.img_btn_save.performClick();
        assertEquals("Please Wait...", ShadowToast.getTextOfLatestToast());

        // The progress screen opens after a delay on the main looper, and one second of its clock
        // is enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        started(crop, Activity_Progress.class);
        assertTrue(crop.isFinishing());
        File png = Activity_CropImage.fileimg;
        assertEquals(appDir("temp"), png.getParentFile());
        byte[] signature = new byte[8];
        try (InputStream in = new FileInputStream(png)) {
            assertEquals(8, in.read(signature));
        }
        // The first eight bytes must be the standard PNG signature, so the file is checked by
        // content and not by name.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, signature);
        assertTrue(BitmapFactory.decodeFile(png.getPath()).getWidth() > 0);
    }
}
