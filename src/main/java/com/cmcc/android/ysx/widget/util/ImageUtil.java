/*
 * Loads an image from a content Uri as a bitmap bounded by a pixel count. The stream is read
 * twice: first for dimensions only, then to decode at a power-of-two sample size. If the result is
 * still too large, it is scaled down.
 */
package com.cmcc.android.ysx.widget.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /**
     * Decodes the image at uri down-sampled so that it has at most maxArea pixels. With exactFit
     * it decodes one sampling step larger and scales down to just fit the area. Null when it can't
     * be read.
     */
    public static Bitmap translateImageAsSmallBitmapInArea(Context context, Uri uri, int maxArea, boolean exactFit) {
        ContentResolver resolver = context.getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Unknown or undecodable dimensions return null before any pixel memory is allocated.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            // Doubles the sample until the sampled size fits. 4000x3000 with maxArea 1000000 gives
            // 12000000, then 3000000, then 750000, stopping at 4. The long cast keeps the product
            // from overflowing int.
            while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxArea) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            // exactFit decodes at half that, 2 in the example, producing 3000000 pixels for the
            // scaling below to trim to just under maxArea.
            options.inSampleSize = exactFit ? Math.max(1, sample / 2) : sample;
            in = resolver.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap != null && (long) bitmap.getWidth() * bitmap.getHeight() > maxArea) {
                // The square root of the area ratio shrinks both sides equally. For 2000x1500 and
                // 1000000 the factor is about 0.577, giving 1154x866.
                double scale = Math.sqrt((double) maxArea / ((long) bitmap.getWidth() * bitmap.getHeight()));
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
                // createScaledBitmap can return the same object when the size is unchanged, so
                // only a distinct source is recycled.
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
