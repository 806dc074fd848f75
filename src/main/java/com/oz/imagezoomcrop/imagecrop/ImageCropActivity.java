package com.oz.imagezoomcrop.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.oz.eon.footballtv.R;
import com.oz.imagezoomcrop.imagecrop.cropoverlay.CropOverlayView;
import com.oz.imagezoomcrop.imagecrop.photoview.gestures.OnGestureListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a picture from the camera or the gallery (extra ACTION = "action-camera" or
 * "action-gallery"), lets the user drag and pinch it under the circle of the CropOverlayView, and
 * returns the cropped square as a JPEG file whose path is the result extra "image-path".
 */
public class ImageCropActivity extends Activity implements OnGestureListener {
    private static final String ACTION_CAMERA = "action-camera";
    private static final int REQUEST_CODE_PICK = 1;

    private ImageView imageView;
    private CropOverlayView cropOverlay;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        imageView = (ImageView) findViewById(R.id.img_crop);
        cropOverlay = (CropOverlayView) findViewById(R.id.crop_overlay);
        findViewById(R.id.btn_crop_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                ImageCropActivity.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        cropOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return ImageCropActivity.this.onTouch(v, event);
            }
        });
        if (savedInstanceState == null) {
            startActivityForResult(ACTION_CAMERA.equals(getIntent().getStringExtra("ACTION"))
                    ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE_PICK);
        }
    }

    /**
     * The gallery returns the picture's URI; the camera, given no output file, returns the
     * picture itself in the extra "data".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bitmap = null;
        if (resultCode == RESULT_OK && data != null) {
            try {
                bitmap = data.getData() != null
                        ? BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()))
                        : (Bitmap) data.getParcelableExtra("data");
            } catch (IOException e) {
                L.e(e);
            }
        }
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
        // The picture starts just covering the crop area, centred on it.
        Rect crop = cropOverlay.getImageBounds();
        float scale = Math.max(crop.width() / (float) bitmap.getWidth(), crop.height() / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(crop.centerX() - scale * bitmap.getWidth() / 2, crop.centerY() - scale * bitmap.getHeight() / 2);
        imageView.setImageMatrix(matrix);
    }

    private boolean onTouch(View view, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            onDrag(event.getX() - lastX, event.getY() - lastY);
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
    }

    /**
     * The picture stops where the finger leaves it.
     */
    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        imageView.setImageMatrix(matrix);
    }

    /**
     * Maps the crop area back onto the picture, keeps the part that lies on the picture and writes
     * it to the cache folder. Without a picture under the crop area nothing is saved.
     */
    private void saveCrop() {
        if (bitmap == null) {
            return;
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF area = new RectF(cropOverlay.getImageBounds());
        inverse.mapRect(area);
        Rect crop = new Rect();
        area.round(crop);
        if (!crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return;
        }
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height())
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            L.e(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", file.getAbsolutePath()));
        finish();
    }
}
