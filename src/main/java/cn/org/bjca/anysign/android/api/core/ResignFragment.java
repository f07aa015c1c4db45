/*
 * Shows the signature view of the dialog held in SignActivity's static mSignatureApi inside a
 * FrameLayout, with a bold, transparent "重签" button overlaid in the bottom-right corner whose
 * touch listener clears the drawing. If showing the dialog fails or no view results, onCreateView
 * returns null.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

public final  class ResignFragment extends Fragment {
	
	/**
	 * Set on each createSignatureView call; ResignTouchListener reads it through the owner
	 * reference.
	 */
	SignatureDialog signatureApi;
	
	private View createSignatureView() {
		signatureApi = SignActivity.mSignatureApi;
		View v = null;
		// Any Throwable from showing the dialog is printed and turns into a null view.
		try{
			signatureApi.showSignatureDialog();
			v = signatureApi.getContentView();
		}catch(Throwable e){
			e.printStackTrace();
		}
		return v;
	}

	private static void emptyStub() {
	}

	private static void emptyHook() {
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,final Bundle savedInstanceState) {
		View content = createSignatureView();
		if(content == null){
			return null;
		}
		FrameLayout frameLayout = new FrameLayout(getActivity());
		frameLayout.addView(content);
		Button resignButton = new Button(getActivity());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		// A 20 dip margin on every side, converted to device pixels.
		int margin = ConfigManager.getInstance(getActivity()).dipToPixel(20);
		params.setMargins(margin, margin, margin, margin);
		resignButton.setLayoutParams(params);
		resignButton.getPaint().setFakeBoldText(true);
		resignButton.setText("重签");
		resignButton.setTextColor(Color.parseColor("#0079ff"));
		resignButton.setTextSize(ConfigManager.getInstance(getActivity()).dipToPixel(5));
		resignButton.setBackgroundColor(Color.TRANSPARENT);
		frameLayout.addView(resignButton);
		resignButton.setOnTouchListener(new ResignTouchListener(this ,resignButton));
		return frameLayout;
	}
}
