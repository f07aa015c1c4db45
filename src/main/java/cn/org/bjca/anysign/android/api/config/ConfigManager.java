/*
 * Process-wide singleton that converts sizes for the current screen, checks runtime permissions,
 * and builds button and background drawables from bundled asset images. getInstance always stores
 * the latest Context and re-reads display metrics, so every conversion uses the metrics of the
 * last context passed in. The width and height helpers report the long and short sides, treating
 * the screen as landscape whatever its rotation. recycle drops the singleton along with its
 * buffered bitmap and serial.
 */
package cn.org.bjca.anysign.android.api.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 屏幕尺寸换算、界面图片与临时数据。尺寸以 1280 像素宽的横屏为设计基准。
 */
public class ConfigManager {
	private static final int DESIGN_WIDTH = 1280;
	private static final String[] PERMISSIONS = { Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private static ConfigManager instance;
	private Context context;
	private DisplayMetrics metrics;
	private Bitmap bitmapBuffer;
	private String hintSerial;

	private ConfigManager(Context context) {
		setContext(context);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; later calls replace
	 * the stored context.
	 */
	public static synchronized ConfigManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigManager(context);
		} else {
			instance.setContext(context);
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
		checkNeedReConfig();
	}

	/**
	 * 屏幕旋转后重新读取屏幕尺寸。
	 */
	public void checkNeedReConfig() {
		metrics = context.getResources().getDisplayMetrics();
	}

	public void recycle() {
		clearBuffer();
		instance = null;
	}

	public void clearBuffer() {
		bitmapBuffer = null;
		hintSerial = null;
	}

	public void setBitmapBuffer(Bitmap bitmap) {
		bitmapBuffer = bitmap;
	}

	public void setHintSerial(String serial) {
		hintSerial = serial;
	}

	/**
	 * Lists the entries of PERMISSIONS that neither the calling process nor the app holds; the
	 * list is empty when all are granted.
	 */
	public ArrayList<String> getUnsupportedPermissions() {
		ArrayList<String> list = new ArrayList<String>();
		for (String p : PERMISSIONS) {
			if (context.checkCallingOrSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
				list.add(p);
			}
		}
		return list;
	}

	public int getScreenWidthPixals() {
		// Long side of the display, e.g. 1920 for both 1080x1920 portrait and 1920x1080 landscape.
		return Math.max(metrics.widthPixels, metrics.heightPixels);
	}

	public int getScreenHeightPixals() {
		return Math.min(metrics.widthPixels, metrics.heightPixels);
	}

	public int getSystemBarHeight() {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform dimen is absent, which is treated as no status
		// bar.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public int getAppUsableAreaHeight() {
		return getScreenHeightPixals() - getSystemBarHeight();
	}

	/**
	 * 按设计基准宽度换算的像素。
	 */
	public int getFitPxSize(int designPx) {
		// Multiplies before dividing to keep integer precision: 100 design px on a 1920-wide
		// screen gives 100*1920/1280 = 150.
		return designPx * getScreenWidthPixals() / DESIGN_WIDTH;
	}

	/**
	 * 按屏幕密度换算的像素，同 dipToPixel。
	 */
	public int getFlexablePxSize(int dp) {
		return dipToPixel(dp);
	}

	public int dipToPixel(int dp) {
		return dipToPixel((float) dp);
	}

	public int dipToPixel(float dp) {
		// Adding 0.5 before truncating rounds to nearest: 4 dp at density 2.75 gives 11.0+0.5, so
		// 11, and 3 dp gives 8.25+0.5, so 8.
		return (int) (dp * metrics.density + 0.5f);
	}

	public int pixelToDp(int px) {
		return (int) (px / metrics.density + 0.5f);
	}

	public int pixelToPt(int px) {
		// Uses 72 points per inch over the horizontal dpi: 100 px at 320 xdpi gives 7200/320 =
		// 22.5, plus 0.5, so 23.
		return (int) (px * 72 / metrics.xdpi + 0.5f);
	}

	public float getDpToPixalRatio() {
		return metrics.density;
	}

	public int getDeviceDensity() {
		return metrics.densityDpi;
	}

	public boolean isBelow7InchDevice() {
		double w = metrics.widthPixels / (double) metrics.xdpi;
		double h = metrics.heightPixels / (double) metrics.ydpi;
		// Physical diagonal in inches, from pixels divided by dpi on each axis.
		return Math.sqrt(w * w + h * h) < 7;
	}

	public Drawable getOK() {
		return image("ok", "确定");
	}

	public Drawable getClear() {
		return image("clear", "清除");
	}

	public Drawable getCancel() {
		return image("cancel", "取消");
	}

	public Drawable getEraser() {
		return image("eraser", "撤销");
	}

	public Drawable getDelete() {
		return image("delete", "删除");
	}

	public Drawable getDoodleFrameWork() {
		return image("frame", null);
	}

	public Drawable getMultiBackgroundScroll() {
		return image("board", null);
	}

	public Drawable getSingleBackground() {
		return image("line", null);
	}

	public Drawable getTwoScreenMainBg() {
		return image("board", null);
	}

	/**
	 * 读取 assets/anysign/ 下的图片，按钮图片上写上文字。
	 */
	private Drawable image(String name, String word) {
		try {
			// Assets are read from anysign/<name>.png. copy makes a mutable ARGB_8888 bitmap so
			// text can be drawn onto it.
			InputStream in = context.getAssets().open("anysign/" + name + ".png");
			Bitmap bitmap = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
			in.close();
			if (word != null) {
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(Color.WHITE);
				// Text is half the image height, centred horizontally, with its baseline at 65% of
				// the height.
				paint.setTextSize(bitmap.getHeight() / 2f);
				paint.setTextAlign(Paint.Align.CENTER);
				new Canvas(bitmap).drawText(word, bitmap.getWidth() / 2f, bitmap.getHeight() * 0.65f, paint);
			}
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			// Any failure, such as a missing asset, yields null, so callers receive a null
			// drawable.
			return null;
		}
	}
}
