/*
 * Drives ImageCropActivity under Robolectric with native graphics, so bitmaps are really drawn,
 * encoded and decoded. Each test starts the activity with an ACTION extra and checks the intent it
 * starts for a picture. It then answers that intent as a gallery or a camera would: a file URI for
 * the gallery, a Bitmap in the data extra for the camera. Finally it presses the save button and
 * decodes the file whose path comes back in the result extra image-path.
 */
package com.oz.imagezoomcrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.oz.eon.footballtv.R;
import com.oz.imagezoomcrop.imagecrop.ImageCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropTest {

    @Test
    public void galleryPictureIsCroppedToFile() throws Exception {
        // A plain host activity is built only to get a cache directory to write the picked picture
        // into.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File picked = new File(host.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The pixels are left unset; only the 400 x 300 size matters to the assertions below.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageCropActivity activity = start("action-gallery");
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // Answering the recorded intent delivers the result to the crop activity as if the gallery
        // had returned this file.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        activity.findViewById(R.id.btn_crop_save).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap crop = decode(shadow.getResultIntent().getStringExtra("image-path"));
        // The picture starts scaled to cover the crop square: its full height, centred.
        assertEquals(300, crop.getWidth());
        assertEquals(300, crop.getHeight());
    }

    /**
     * A camera picture, red on the left half and blue on the right, is dragged to the right: the
     * crop then shows more of the red half.
     */
    @Test
    public void draggedCameraPictureMovesTheCrop() throws IOException {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Columns 0 to 99 are painted red and 100 to 199 stay blue, so each half is 100 pixels
        // wide.
        picture.eraseColor(Color.BLUE);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                picture.setPixel(x, y, Color.RED);
            }
        }
        ImageCropActivity activity = start("action-camera");
        ShadowActivity shadow = shadowOf(activity);
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadow.receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        View overlay = activity.findViewById(R.id.crop_overlay);
        long now = SystemClock.uptimeMillis();
        // A 60-pixel drag to the right, from x 100 to x 160 at a fixed y, sent as down, move and
        // up with rising event times and dispatched to the crop overlay view.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 160, 200, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 160, 200, 0));
        activity.findViewById(R.id.btn_crop_save).performClick();

        Bitmap crop = decode(shadow.getResultIntent().getStringExtra("image-path"));
        // The centre pixel is tested with a tolerance (red above 200, blue below 60) rather than
        // for an exact Color.RED, leaving room for colours blended where the picture was scaled.
        int middle = crop.getPixel(crop.getWidth() / 2, crop.getHeight() / 2);
        assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 60);
    }

    /**
     * Reads a saved crop back; decodeStream returns null for a file that is not an image, and the
     * test then fails at its first getWidth or getPixel.
     */
    private static Bitmap decode(String path) throws IOException {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * The ACTION extra picks the picture source; the tests use action-gallery and action-camera.
     * setup() runs the lifecycle through resume, so the activity's first request for a picture is
     * already recorded when this returns.
     */
    private static ImageCropActivity start(String action) {
        return Robolectric.buildActivity(ImageCropActivity.class,
                new Intent().putExtra("ACTION", action)).setup().get();
    }
}
