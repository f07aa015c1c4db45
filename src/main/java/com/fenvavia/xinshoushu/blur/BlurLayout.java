/*
 * RelativeLayout whose background is a BlurDrawable built from a screenshot of the hosting
 * activity. applyClipRect tells the drawable which part of the blurred image to show and then
 * requests a redraw.
 */
package com.fenvavia.xinshoushu.blur;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

/**
 * 根布局。
 */
public final class BlurLayout extends RelativeLayout {

    // 模糊Drawable，用来作为背景
    private BlurDrawable blurDrawable;
    private Context mContext;

    // 所有构造方法中都要执行初始化代码
    public BlurLayout(Context context) {
        super(context);
        initBlur(context);
    }

    public BlurLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBlur(context);
    }

    public BlurLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBlur(context);
    }

    /**
     * 初始化模糊操作，在构造方法中都需要执行这个方法。
     */
    private void initBlur(Context context) {
        // Only an Activity context supplies a window to capture. With any other context no
        // drawable is made, and draw paints nothing.
        if (context instanceof Activity) {
            blurDrawable = new BlurDrawable((Activity) context);
            this.setBackgroundDrawable(blurDrawable);
        }
    }

    /**
     * 设置模糊区域并重绘。
     */
    public void applyClipRect(Rect r) {
        if (blurDrawable != null) {
            blurDrawable.setClipRect(r);
        }
        Log.e("XSS", "invalidate called:" + System.currentTimeMillis());
        invalidate();
    }

    /**
     * super.draw is not called here, so this method paints only the blurred region and not the
     * layout's children.
     */
    @Override
    public final void draw(Canvas canvas) {
        Log.e("XSS", "draw called:" + System.currentTimeMillis());

        if (blurDrawable != null) {
            blurDrawable.draw(canvas);
        }

    }
}
