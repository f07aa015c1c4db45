package com.fenvavia.xinshoushu.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.fenvavia.xinshoushu.utils.GraphicUtil;

/**
 * Draws part of a single blurred screenshot of the activity window. The screenshot is captured and
 * blurred once, in the constructor, so later screen changes are not reflected. A window not yet
 * drawn has no screenshot, and then nothing is drawn.
 */
public final class BlurDrawable extends Drawable {

    // 模糊后的全屏图像
    private Bitmap blurredBitmap;

    // 要绘制的区域
    private Rect clipRect;

    // blurredBitmap中的源矩形区域
    private Rect srcRect;

    private Paint paint;

    public BlurDrawable(Activity activity) {

        // 截屏后进行高斯模糊
        final View view = activity.getWindow().getDecorView();
        // The drawing cache has to be enabled before getDrawingCache. The mutable ARGB_8888 copy
        // lets gBlur write in place, and it outlives the cache when the cache is disabled again.
        view.setDrawingCacheEnabled(true);
        Bitmap cache = view.getDrawingCache();
        if (cache != null) {
            blurredBitmap = cache.copy(Bitmap.Config.ARGB_8888, true);
            GraphicUtil.gBlur(blurredBitmap, 20 + 1, 20 + 1);
        }

        view.setDrawingCacheEnabled(false);

        clipRect = new Rect();
        srcRect = new Rect();
        paint = new Paint();
    }

    /**
     * 设置要绘制的区域。
     *
     * @param r 要绘制的区域
     */
    public final void setClipRect(Rect r) {
        clipRect.set(r);
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect clip = clipRect;

        // Nothing is drawn until setClipRect has supplied a non-empty area.
        if (!clip.isEmpty() && blurredBitmap != null) {
            Bitmap bmp = blurredBitmap;
            Rect src = srcRect;
            Rect dest = canvas.getClipBounds();

            // w and h are the part of the clip that lies on the bitmap. For example, a bitmap 1080
            // wide with clip left 900 and width 300 gives w = 180; clip left -100 and width 300
            // gives w = 200.
            int w = Math.min(bmp.getWidth(), clip.right) - Math.max(clip.left, 0);
            int h = Math.min(bmp.getHeight(), clip.bottom) - Math.max(clip.top, 0);

            src.left = clip.left < 0 ? 0 : clip.left;
            src.top = clip.top < 0 ? 0 : clip.top;
            src.right = src.left + w;
            src.bottom = src.top + h;

            // dest is where that part lies in the layout: in the first example 0 to 180, in the
            // second 100 to 300.
            dest.left = src.left - clip.left;
            dest.top = src.top - clip.top;
            dest.right = dest.left + w;
            dest.bottom = dest.top + h;

            canvas.drawBitmap(bmp, src, dest, paint);
            Log.e("XSS", "draw finished:" + System.currentTimeMillis());
        }
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        invalidateSelf();
    }
}
