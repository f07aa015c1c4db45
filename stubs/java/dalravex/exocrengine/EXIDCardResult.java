/*
 * Stand-in for the card-OCR engine (a native engine no registry serves). The "camera" is the card
 * file a run puts before it: <external storage>/exocr/idcard.json or bankcard.json, a JSON object
 * of the printed fields. Recognition reads that card and renders its image; nothing is canned.
 */
package dalravex.exocrengine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Base64;

import com.eldevan.ehome.utils.Md5;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;

public class EXIDCardResult {

	/**
	 * The card in front of the camera, or null when there is none (the user backs out).
	 */
	public static JSONObject readCard(String name) {
		File file = new File(Environment.getExternalStorageDirectory(), "exocr/" + name);
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			for (int n; off < data.length && (n = in.read(data, off, data.length - off)) != -1; ) {
				off += n;
			}
			in.close();
			return new JSONObject(new String(data, "UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The card's image: its fields printed on a white card, as Base64 JPEG.
	 */
	public static String image(JSONObject card, String... keys) {
		Bitmap bitmap = Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setTextSize(20);
		int y = 30;
		for (String key : keys) {
			canvas.drawText(card.optString(key), 16, y, paint);
			y += 28;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		String printed = card.toString();
		byte[] jpeg = out.toByteArray();
		// the printed fields travel with the picture so that two cards never give the same image
		return Base64.encodeToString(jpeg, Base64.NO_WRAP) + Base64.encodeToString(printed.getBytes(), Base64.NO_WRAP);
	}

	public static String md5(String image) {
		return Md5.Md5(image);
	}

	/**
	 * Hands the engine's answer back to the capture page: {"rtncode":0,"rtninfo":{…},"errmsg":""}.
	 */
	public static void answer(Activity activity, String extra, JSONObject card, JSONObject rtninfo) {
		try {
			if (card == null) {
				activity.setResult(Activity.RESULT_CANCELED);
			} else {
				for (Iterator<String> it = card.keys(); it.hasNext(); ) {
					String key = it.next();
					if (!rtninfo.has(key)) {
						rtninfo.put(key, card.get(key));
					}
				}
				JSONObject result = new JSONObject().put("rtncode", 0).put("rtninfo", rtninfo).put("errmsg", "");
				activity.setResult(Activity.RESULT_OK, new android.content.Intent().putExtra(extra, result.toString()));
			}
		} catch (Exception e) {
			activity.setResult(Activity.RESULT_CANCELED);
		}
		activity.finish();
	}
}
