/*
 * Shrinks an image file into JPEG bytes. A bounds-only decode reads the size, a power-of-two
 * sample size makes the longer side fit MAX_SIDE, and the second, real decode is compressed at
 * quality 80.
 */
package mylibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片压缩：长边不超过1280像素，JPEG 质量80
 */
public class NativeImgCompressUtils {

	private static final int MAX_SIDE = 1280;

	public static byte[] bitmapToByte(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = 1;
		// Doubles until the longer side fits. A 4000×3000 image gives 4000, then 2000, then 1000,
		// so inSampleSize ends at 4.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
