/*
 * Stand-in for the card-OCR engine's ID-card capture screen (see EXIDCardResult): reads the ID
 * card in front of the camera, the front (Contacts.ocr_mode "0") or the back ("1").
 */
package dalravex.idcard;

import android.app.Activity;
import android.os.Bundle;

import com.dalravex.dalravex.Contacts;

import org.json.JSONObject;

import dalravex.exocrengine.EXIDCardResult;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JSONObject card = EXIDCardResult.readCard("idcard.json");
		JSONObject info = new JSONObject();
		try {
			if (card != null && "0".equals(Contacts.ocr_mode)) {
				String front = EXIDCardResult.image(card, "name", "sex", "nation", "birthday", "address", "cardNo");
				String face = EXIDCardResult.image(card, "name");
				info.put("frontFullImage", front).put("faceImage", face).put("sdkmode", Contacts.sdkmode)
						.put("idcardfrontfullimagemd5", EXIDCardResult.md5(front)).put("idcardfaceimagemd5", EXIDCardResult.md5(face));
				EXIDCardResult.answer(this, "idFrontInfo", card, info);
			} else if (card != null) {
				String back = EXIDCardResult.image(card, "issuingAuthority", "validPeriod");
				info.put("backFullImage", back).put("idcardbackfullimagemd5", EXIDCardResult.md5(back));
				EXIDCardResult.answer(this, "idBackInfo", card, info);
			} else {
				EXIDCardResult.answer(this, null, null, null);
			}
		} catch (Exception e) {
			EXIDCardResult.answer(this, null, null, null);
		}
	}
}
