/*
 * Wraps a drawable and paints it centre-cropped inside a rounded-rectangle clip the size of the
 * current bounds, then optionally strokes a border along the same shape. draw rebuilds the path
 * from getBounds on every call, so the corner radius follows whatever size the drawable is given.
 * The client size from the constructor or setClientSize only feeds getIntrinsicWidth and
 * getIntrinsicHeight. Alpha reaches both the inner drawable and the border paint, while a colour
 * filter reaches only the inner drawable.
 */
package com.cmcc.android.ysx.widget.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws another drawable centre-cropped into a rounded rectangle whose corner radius is ratio
 * times the shorter side (0.5 or more gives a circle), optionally with a border. Its intrinsic
 * size is the client size, so a view can size it to itself.
 */
public class RoundDrawable extends Drawable {

    /**
     * Stroke width in pixels; draw insets the border rectangle by half of it, so the whole stroke
     * lies inside the bounds instead of half outside.
     */
    private static final float BORDER_WIDTH = 2f;
    private final Drawable mDrawable;
    private final float mRatio;
    private final boolean mDrawBorder;
    /**
     * Only read in draw, so a new colour shows at the next draw, which setBorderColor requests
     * through invalidateSelf.
     */
    private int mBorderColor;
    /**
     * Client size; 0 or less makes the intrinsic size fall back to the inner drawable's own size.
     */
    private int mWidth;
    private int mHeight;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw instead of being allocated per frame; mRect first serves the clip and
     * is then inset in place for the border.
     */
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundDrawable(Drawable drawable, float ratio, int borderColor, boolean drawBorder, int width, int height) {
        mDrawable = drawable;
        mRatio = ratio;
        mBorderColor = borderColor;
        mDrawBorder = drawBorder;
        mWidth = width;
        mHeight = height;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(BORDER_WIDTH);
    }

    /**
     * Returns true when the size changed, so the owner has to set the drawable again.
     */
    public boolean setClientSize(int width, int height) {
        // An unchanged size returns false so the caller can skip setting the drawable again; the
        // bounds are never touched here.
        if (width == mWidth && height == mHeight) {
            return false;
        }
        mWidth = width;
        mHeight = height;
        return true;
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        // The radius is ratio times the shorter side, capped at half of it. Bounds of 200x100 with
        // ratio 0.2 give 20; with ratio 0.8 the 80 is capped to 50, so the short ends become
        // semicircles.
        float side = Math.min(bounds.width(), bounds.height());
        float radius = Math.min(mRatio * side, side / 2);
        // Reset from the bounds on every draw because the border step below insets mRect in place;
        // without this the inset would add up frame after frame.
        mRect.set(bounds);
        mPath.reset();
        mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);

        // Saved so the clip applies only to the inner drawable; the border is drawn after the
        // restore, unclipped.
        int saveCount = canvas.save();
        canvas.clipPath(mPath);
        int iw = mDrawable.getIntrinsicWidth();
        int ih = mDrawable.getIntrinsicHeight();
        if (iw > 0 && ih > 0) {
            // Centre-crop: the larger scale factor makes the image cover the bounds in both
            // directions. A 100x50 image in 200x200 bounds scales by max(2, 4) = 4 to 400x200,
            // with left = (200 - 400) / 2 = -100, so the clip crops the excess evenly on both
            // sides.
            float scale = Math.max((float) bounds.width() / iw, (float) bounds.height() / ih);
            int w = Math.round(iw * scale);
            int h = Math.round(ih * scale);
            int left = bounds.left + (bounds.width() - w) / 2;
            int top = bounds.top + (bounds.height() - h) / 2;
            // Overwrites the inner drawable's bounds on every draw, so bounds set on it from
            // outside do not last.
            mDrawable.setBounds(left, top, left + w, top + h);
        } else {
            // Without a positive intrinsic size there is nothing to crop against, so the drawable
            // just fills the bounds.
            mDrawable.setBounds(bounds);
        }
        mDrawable.draw(canvas);
        canvas.restoreToCount(saveCount);

        if (mDrawBorder) {
            // A half-width inset keeps the stroke inside the bounds; the radius stays the one used
            // for the clip.
            mRect.inset(BORDER_WIDTH / 2, BORDER_WIDTH / 2);
            mBorderPaint.setColor(mBorderColor);
            canvas.drawRoundRect(mRect, radius, radius, mBorderPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth > 0 ? mWidth : mDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight > 0 ? mHeight : mDrawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
        mBorderPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mDrawable.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, because the corners outside the clip are left unpainted whatever the
        // inner drawable is.
        return PixelFormat.TRANSLUCENT;
    }
}
