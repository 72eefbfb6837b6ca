/*
 * Drawable backed by an image file path. The first call to draw, getIntrinsicWidth,
 * getIntrinsicHeight or isValidDrawable decodes the file through MyBitmapFactory.decodeFile. The
 * result, null included, is kept for every later call.
 */
package com.cmcc.android.ysx.widget.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws the image file at a path, decoded (through MyBitmapFactory's cache) when first needed.
 */
public class LazyLoadDrawable extends Drawable {

    private final String mPath;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mBitmap;
    /**
     * A separate flag, so a failed decode that returned null is not retried on every draw.
     */
    private boolean mLoaded;

    public LazyLoadDrawable(String path) {
        mPath = path;
    }

    private Bitmap getBitmap() {
        if (!mLoaded) {
            mBitmap = MyBitmapFactory.decodeFile(mPath);
            mLoaded = true;
        }
        return mBitmap;
    }

    public boolean isValidDrawable() {
        return getBitmap() != null;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            // A null source rect draws the whole bitmap stretched to the bounds.
            canvas.drawBitmap(bitmap, null, getBounds(), mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        Bitmap bitmap = getBitmap();
        // -1 tells the platform there is no intrinsic size, so the bounds alone decide the drawn
        // size.
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        Bitmap bitmap = getBitmap();
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the image may contain transparent pixels or an alpha may be set.
        return PixelFormat.TRANSLUCENT;
    }
}
