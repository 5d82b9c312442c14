/*
 * Loads an image for an ImageView off the main thread. doInBackground first shows a placeholder
 * through publishProgress, then fetches the file through ImageDiskCache and decodes a bitmap.
 * onPostExecute puts the bitmap on the view and reports the outcome to the listener. The view is
 * held only weakly, and the params object carries state between the phases.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 图片加载异步任务
 */
public class ImageLoadTask extends AsyncTask<Object, Object, Object> {

    /**
     * Expects objs as [Context, ImageLoadParams, ImageLoadListener]. A failed cast or index is swallowed,
     * and the two-element result still carries whatever was assigned before the failure.
     */
    @Override
    public Object doInBackground(Object[] objs) {
        ImageLoadParams lp = null;
        ImageLoadListener callback = null;
        try {
            Context ctx = (Context) objs[0];
            lp = (ImageLoadParams)objs[1];
            callback = (ImageLoadListener)objs[2];
            WeakReference<ImageView> wr = lp.imageViewRef;
            // Hands lp to onProgressUpdate so the placeholder is set on the UI thread before the
            // download starts.
            publishProgress(lp);
            File f = ImageDiskCache.getCachedFile(ctx, lp.url);
            if (f != null && wr != null) {
                String path = f.getAbsolutePath();
                // With fixedSize, decoding is sized to lp's width and height; otherwise it is
                // sized from the view itself. If the view reference is null, nothing is decoded.
                lp.bitmap = lp.fixedSize ? ImageLoadParams.decodeSampled(path,lp.width,lp.height) : ImageLoadParams.decodeToView(path, wr.get());
            }
        } catch (Exception ignored) {
        }

        return new Object[] {lp, callback};
    }

    @Override
    public void onPostExecute(Object res) {
        boolean success = false;
        ImageLoadListener callback = null;
        try {
            if (res != null) {
                Object[] objs = (Object[]) res;
                ImageLoadParams lp = (ImageLoadParams)(objs[0]);
                callback = (ImageLoadListener) objs[1];

                if (lp.imageViewRef != null && lp.imageViewRef.get() != null) {
                    Context ctx = lp.imageViewRef.get().getContext();
                    if (lp.bitmap != null) {
                        (lp.imageViewRef.get()).setImageBitmap(lp.bitmap);
                    } else if (lp.showPlaceholder) {
                        // The placeholder drawable is looked up by name at runtime; getIdentifier
                        // returns 0 when no such resource exists.
                        int imageId = ctx.getResources().getIdentifier("adx_image_loading_shape", "drawable", ctx.getPackageName());
                        lp.imageViewRef.get().setImageResource(imageId);
                    }
                    // Clearing the view reference and the bitmap drops this task's hold on both
                    // once they have been handed over.
                    lp.imageViewRef = null;
                }
                lp.bitmap = null;
                success = true;
            }
        } catch (Exception ignored) {
        } finally {
            // The callback runs on every path. success is true only when res is non-null and nothing
            // above threw.
            if (callback != null) {
                // The listener must also be an ImageLoadCallback to receive the result.
                ImageLoadCallback cb = (ImageLoadCallback) callback;
                try {
                    cb.onResult(success);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onProgressUpdate(Object[] objs) {
        try {
            ImageLoadParams lp = (ImageLoadParams)(objs[0]);
            if (lp.showPlaceholder && lp.imageViewRef.get() != null) {
                Context ctx = lp.imageViewRef.get().getContext();
                int imageId = ctx.getResources().getIdentifier("adx_image_loading_shape", "drawable", ctx.getPackageName());
                lp.imageViewRef.get().setImageResource(imageId);
            }
        } catch (Exception ignored) {
        }
    }
}
