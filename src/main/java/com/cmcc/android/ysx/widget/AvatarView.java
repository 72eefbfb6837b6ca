/*
 * Shows a person's avatar in an inflated ImageView, optionally clipped to rounded corners with a
 * border. Each setAvatar overload wraps its image in a RoundDrawable when the corner ratio is
 * positive. When no usable image is given, it falls back to a placeholder: a name-initials
 * drawable if a name is set, else a default picture. mIsEmptyAvatar records whether the
 * placeholder is showing, so setName can rebuild it. onLayout hands the final size to the rounded
 * drawable, since that drawable is first built with whatever size the view has at call time.
 */
package com.cmcc.android.ysx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmcc.android.ysx.R;
import com.cmcc.android.ysx.util.StringUtil;
import com.cmcc.android.ysx.widget.util.LazyLoadDrawable;
import com.cmcc.android.ysx.widget.util.NameAbbrAvatarDrawable;
import com.cmcc.android.ysx.widget.util.RoundDrawable;

public class AvatarView extends LinearLayout {

  private ImageView mImgAvatar;
  /**
   * Corner radius as a ratio of the size. It starts at 0.0, but initView reads a default of 0.5,
   * so rounding is on unless turned off.
   */
  private float mCornerRadiusRatio = 0.0f;
  private String mName = null;
  /* 用来作为选择背景颜色的种子字符串 */
  private String mBgColorSeedString = null;
  /**
   * True while a placeholder rather than a real image is showing; setName refreshes the
   * placeholder only in that case.
   */
  private boolean mIsEmptyAvatar = true;
  private int mBorderColor = Color.WHITE;

  public AvatarView(Context context) {
    super(context);
    initView(context, null);
  }

  public AvatarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }

  private void initView(Context context, AttributeSet attrs) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    inflateLayout();

    mImgAvatar = (ImageView) findViewById(R.id.imgAvator);

    // With attrs null, as from the one-argument constructor, the defaults apply: ratio 0.5 and a
    // white border.
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AvatarViews);
    mCornerRadiusRatio = array.getFloat(R.styleable.AvatarViews_cornerRadius, 0.5f);
    mBorderColor = array.getColor(R.styleable.AvatarViews_borderColor, mBorderColor);
    array.recycle();

    // use empty avatar avoid show gray avatar
    setAvatar((Drawable) null);
  }

  protected void inflateLayout() {
    inflate(getContext(), R.layout.avatar, this);
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    if (hasRoundCorner()) {
      Drawable drawable = mImgAvatar.getDrawable();
      if (drawable instanceof RoundDrawable) {
        // The drawable was built with getWidth() and getHeight() at setAvatar time, which can be
        // zero before the first layout; this call gives it the real size.
        if (((RoundDrawable) drawable).setClientSize(right - left, bottom - top)) {
          // need to reset drawable after set client size,
          // else the rounded image can't be shown as expected.
          mImgAvatar.setImageDrawable(null);
          mImgAvatar.setImageDrawable(drawable);
        }
      }
    }

    super.onLayout(changed, left, top, right, bottom);
  }

  public void setName(CharSequence name) {
    if (name == null) {
      mName = null;
    } else {
      mName = name.toString();
    }
    // The seed follows the name only while the seed is still null, so a later name keeps the
    // colour chosen for the first non-null name.
    if (mBgColorSeedString == null) {
      mBgColorSeedString = mName;
    }
    if (mIsEmptyAvatar) {
      setAvatar(getEmptyAvatar());
    }
    // A null name leaves the previous content description in place.
    if (mName != null) {
      mImgAvatar.setContentDescription(mName);
    }
  }

  public void setBgColorSeedString(String seedString) {
    // Null is ignored, so a seed that has been set cannot be cleared.
    if (seedString != null) {
      mBgColorSeedString = seedString;
    }
  }

  public void setCornerRadiusRatio(float ratio) {
    mCornerRadiusRatio = ratio;
    // Only redraws: the current drawable keeps its old ratio, and the new ratio is used when the
    // next setAvatar builds a drawable.
    if (isShown()) {
      invalidate();
    }
  }

  public void setBorderColor(int borderColor) {
    mBorderColor = borderColor;
    Drawable d = mImgAvatar.getDrawable();
    if (d instanceof RoundDrawable) {
      ((RoundDrawable) d).setBorderColor(mBorderColor);
    }
    if (isShown()) {
      invalidate();
    }
  }

  public void setAvatar(String imgPathName) {
    setAvatar(imgPathName, 0);
  }

  private boolean hasRoundCorner() {
    // Scales by 1000 and truncates, so ratios below 0.001 (for example, 0.0005 gives 0) and
    // negative ratios mean square corners.
    return ((int) (mCornerRadiusRatio * 1000) > 0);
  }

  public void setAvatar(String imgPathName, int presence) {
    boolean set = false;
    if (imgPathName != null) {
      LazyLoadDrawable d = new LazyLoadDrawable(imgPathName);
      // A path that does not yield a valid drawable falls through to the placeholder, just like a
      // null path.
      if (d.isValidDrawable()) {
        if (hasRoundCorner()) {
          mImgAvatar.setImageDrawable(
              new RoundDrawable(d, mCornerRadiusRatio, mBorderColor, true, getWidth(),
                  getHeight()));
        } else {
          mImgAvatar.setImageDrawable(d);
        }
        set = true;
        mIsEmptyAvatar = false;
      }
    }
    if (!set) {
      if (hasRoundCorner()) {
        mImgAvatar.setImageDrawable(
            new RoundDrawable(getEmptyAvatar(), mCornerRadiusRatio, mBorderColor, true, getWidth(),
                getHeight()));
      } else {
        mImgAvatar.setImageDrawable(getEmptyAvatar());
      }
      mIsEmptyAvatar = true;
    }
  }

  public void setAvatar(Bitmap bitmap) {
    setAvatar(bitmap, 0);
  }

  public void setAvatar(Bitmap bitmap, int presence) {
    if (bitmap != null) {
      if (hasRoundCorner()) {
        mImgAvatar.setImageDrawable(
            new RoundDrawable(new BitmapDrawable(getResources(), bitmap), mCornerRadiusRatio,
                mBorderColor, true, getWidth(), getHeight()));
      } else {
        mImgAvatar.setImageBitmap(bitmap);
      }
      mIsEmptyAvatar = false;
    } else {
      if (hasRoundCorner()) {
        mImgAvatar.setImageDrawable(
            new RoundDrawable(getEmptyAvatar(), mCornerRadiusRatio, mBorderColor, true, getWidth(),
                getHeight()));
      } else {
        mImgAvatar.setImageDrawable(getEmptyAvatar());
      }
      mIsEmptyAvatar = true;
    }
  }

  public void setAvatar(int resid) {
    setAvatar(resid, 0);
  }

  /**
   * Always marks the avatar as non-empty, whatever the id.
   */
  public void setAvatar(int resid, int presence) {
    if (hasRoundCorner()) {
      mImgAvatar.setImageDrawable(
          new RoundDrawable(getResources().getDrawable(resid), mCornerRadiusRatio, mBorderColor,
              true, getWidth(), getHeight()));
    } else {
      mImgAvatar.setImageResource(resid);
    }
    mIsEmptyAvatar = false;
  }

  public void setAvatar(Drawable drawable) {
    setAvatar(drawable, 0);
  }

  public void setAvatar(Drawable drawable, int presence) {
    if (drawable != null) {
      if (hasRoundCorner()) {
        mImgAvatar.setImageDrawable(
            new RoundDrawable(drawable, mCornerRadiusRatio, mBorderColor, true, getWidth(),
                getHeight()));
      } else {
        mImgAvatar.setImageDrawable(drawable);
      }
      mIsEmptyAvatar = false;
    } else {
      if (hasRoundCorner()) {
        mImgAvatar.setImageDrawable(
            new RoundDrawable(getEmptyAvatar(), mCornerRadiusRatio, mBorderColor, true, getWidth(),
                getHeight()));
      } else {
        mImgAvatar.setImageDrawable(getEmptyAvatar());
      }
      mIsEmptyAvatar = true;
    }
  }

  /**
   * A null or empty name gives the default picture; a non-empty name gives a
   * NameAbbrAvatarDrawable built from the name and the colour seed.
   */
  private Drawable getEmptyAvatar() {
    return StringUtil.isEmptyOrNull(mName) ? getResources().getDrawable(R.drawable.m_no_avatar)
        : new NameAbbrAvatarDrawable(mName, mBgColorSeedString);
  }
}
