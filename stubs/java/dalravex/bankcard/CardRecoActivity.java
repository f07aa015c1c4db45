/*
 * Stand-in for the card-OCR engine's bank-card capture screen (see EXIDCardResult): reads the bank
 * card in front of the camera.
 */
package dalravex.bankcard;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONObject;

import dalravex.exocrengine.EXIDCardResult;

public class CardRecoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JSONObject card = EXIDCardResult.readCard("bankcard.json");
		try {
			JSONObject info = new JSONObject();
			if (card != null) {
				info.put("frontFullImage", EXIDCardResult.image(card, "bankName", "cardName", "cardNum", "validDate"))
						.put("cardNumImg", EXIDCardResult.image(card, "cardNum"));
			}
			EXIDCardResult.answer(this, "bankInfo", card, info);
		} catch (Exception e) {
			EXIDCardResult.answer(this, null, null, null);
		}
	}
}
