/*
 * Placeholder avatar drawable. The constructor computes the abbreviation once and picks a
 * background from eight fixed colours by the seed's hash. draw fills the bounds with that colour
 * and centres the abbreviation in white, sized to the shorter side.
 */
package com.cmcc.android.ysx.widget.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A coloured square with the name's abbreviation: the last one or two characters of a Chinese
 * name, or the initials of the first two words otherwise. The colour comes from the seed's hash.
 */
public class NameAbbrAvatarDrawable extends Drawable {

    private static final int[] COLORS = {0xFF4A90E2, 0xFF50B7A0, 0xFFF5A623, 0xFFE8685F,
            0xFF9B7BD4, 0xFF3FA9C8, 0xFF7CB342, 0xFFEF8F3A};
    private final String mAbbr;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NameAbbrAvatarDrawable(String name, String seed) {
        mAbbr = getAbbreviation(name);
        // The seed falls back to the name, then to an empty string, so equal seeds always yield
        // the same colour and null inputs still get one.
        String s = seed != null ? seed : (name != null ? name : "");
        // Masking the sign bit keeps the index non-negative: a hashCode of -7 masked and taken
        // modulo 8 gives 1.
        mBgPaint.setColor(COLORS[(s.hashCode() & 0x7fffffff) % COLORS.length]);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private static String getAbbreviation(String name) {
        if (name == null || name.trim().length() == 0) {
            return "";
        }
        name = name.trim();
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            // One character in the common CJK range anywhere makes the whole name count as
            // Chinese. A three-character name then yields its last two characters, and a
            // one-character name yields itself.
            if (ch >= 0x4E00 && ch <= 0x9FA5) {
                return name.substring(Math.max(0, name.length() - 2));
            }
        }
        StringBuilder sb = new StringBuilder();
        // Only the first two non-empty words count, so "big red box" gives "BR"; trimming first
        // keeps a leading space from producing an empty first word.
        for (String word : name.split("\\s+")) {
            if (word.length() > 0 && sb.length() < 2) {
                sb.append(Character.toUpperCase(word.charAt(0)));
            }
        }
        return sb.toString();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, mBgPaint);
        if (mAbbr.length() > 0) {
            float side = Math.min(bounds.width(), bounds.height());
            // Two characters get a smaller size than one so both fit; a 100-pixel side gives 36 or
            // 45.
            mTextPaint.setTextSize(side * (mAbbr.length() > 1 ? 0.36f : 0.45f));
            // ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down until the glyphs sit centred vertically.
            float y = bounds.exactCenterY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
            canvas.drawText(mAbbr, bounds.exactCenterX(), y, mTextPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Both paints take the alpha so the square and the text fade together.
        mBgPaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBgPaint.setColorFilter(colorFilter);
        mTextPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
