package com.pelvavik.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * One image to load: its URL and the view it goes into. into() starts an ImageLoadTask.
 */
public class ImageLoadParams {
    public String url;
    public WeakReference<ImageView> imageViewRef;
    public Bitmap bitmap;
    /**
     * With fixedSize the image is decoded for width and height, otherwise for the view's size.
     */
    public boolean fixedSize;
    public int width;
    public int height;
    public boolean showPlaceholder = true;

    public static ImageLoadParams create() {
        return new ImageLoadParams();
    }

    public void into(ImageView imageView) {
        imageViewRef = new WeakReference<>(imageView);
        new ImageLoadTask().execute(imageView.getContext(), this, null);
    }

    /**
     * Decodes the file, scaled down by a power of two while it stays at least width x height. A
     * size of 0 decodes it whole.
     */
    public static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes for the view's laid-out size; a collected or not yet measured view gets the whole
     * image.
     */
    public static Bitmap decodeToView(String path, ImageView view) {
        if (view == null) {
            return decodeSampled(path, 0, 0);
        }
        return decodeSampled(path, view.getWidth(), view.getHeight());
    }
}
