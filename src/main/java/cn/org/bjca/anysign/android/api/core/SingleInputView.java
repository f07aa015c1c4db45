/*
 * Full-screen landscape activity for drawing one signature. onCreate reads the massindex extra,
 * finds the SignatureObj whose Cid is massindex plus 200 in the shared memcache and shows a
 * SignatureDialog for it. The dialog's view sits in a built layout: a title bar with back and
 * submit buttons and the signature name, above a frame with a re-sign button. Submit needs a
 * drawing; it calls dialog.confirm, sends the results list to the static listener and finishes,
 * while back finishes without sending. singleConfirm turns the drawing into the signature image
 * and appends a SignResult to that list.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;

import java.util.ArrayList;
import java.util.List;

public class SingleInputView extends Activity implements View.OnClickListener
{
	private AnySignMemcache memcache;
	private FrameLayout signFrame;
	private ConfigManager config;
	private static final int widthDp = 164;
	private static final int heightDp = 41;
	private int widthPx;
	private int heightPx;
	/**
	 * Signature objects are keyed by massIndex plus this offset; for example, massindex 1 looks
	 * for Cid 201.
	 */
	private int indexOffset = 200;
	private Button backButton;
	private Button confirmButton;

	SignatureDialog dialog;

	private SignatureObj signatureObj;
	/**
	 * finishSign sets this to null together with dialog. singleConfirm returns early once dialog
	 * is null, so no result is added after that.
	 */
	private List<SignResult> results = new ArrayList<SignResult>();
	/**
	 * Static and shared by every instance; it is set through setOnSignatureResultListener.
	 */
	private static OnSignatureResultListener resultListener;
	private String signName;
	private int massIndex;

	private View createSignView()
	{
		//实例化配置
		memcache = AnySignCore.getMemcache();
		this.config = ConfigManager.getInstance(this);
		widthPx = config.getFlexablePxSize(widthDp);
		heightPx = config.getFlexablePxSize(heightDp);
		
		ArrayList<SignatureObj> list = memcache.getSignatureObjs();
		Bundle b = getIntent().getExtras();
		// A missing massindex key reads as 0, which gives Cid 200.
		massIndex = b.getInt("massindex");
		int Cid = massIndex + indexOffset;
		// The first match wins. A match is needed, because signName is read from it right after
		// the loop.
		for(SignatureObj sObj: list) {
			if (sObj.Cid == Cid) {
				signatureObj = sObj;
				break;
			}
		}
		this.signName = signatureObj.signName;
		
		dialog = new SignatureDialog(this, signatureObj, config, widthPx, heightPx);
		View res = null;
		
		// Any Throwable from showing the dialog is printed and leaves res null, which makes
		// onCreate return before building the layout.
		try {
			
			dialog.showSignatureDialog();
			res = dialog.getContentView();

		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return res;
	}

	/**
	 * Follows the same steps as the submit branch of onClick: a toast when nothing is drawn,
	 * otherwise confirm, deliver the results and finish.
	 */
	private void confirmSignature()
	{
		if (!dialog.hasDrawing()) {
			Toast.makeText(this, "请完成签名！", Toast.LENGTH_SHORT).show();
		} else {
			dialog.confirm();
			resultListener.onSignResult(results);
			finishSign();
		}
	}

	private void finishSign()
	{
		// Releases the signature view while dialog is still set, then drops the references and
		// finishes the activity.
		dialog.releaseSignatureView();
		dialog = null;
		signatureObj = null;
		results = null;
		finish();
	}

	public static void setOnSignatureResultListener(OnSignatureResultListener listener)
	{
		resultListener = listener;
	}

	@Override
	public void onClick(View v)
	{
		// The buttons are compared by identity with the instances built in onCreate.
		if (v == backButton) {
			finishSign();
		}else if (v == confirmButton) {
			// Nothing is confirmed without a drawing; the toast asks the user to complete the
			// signature.
			if (!dialog.hasDrawing()) {
				Toast.makeText(this, "请完成签名！", Toast.LENGTH_SHORT).show();
			} else {
				dialog.confirm();
				// results is the same list that singleConfirm appends to, and it is sent as it
				// stands after confirm.
				resultListener.onSignResult(results);
				finishSign();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		// Window features must be requested before setContentView, so the no-title request and the
		// fullscreen flags come before any content is set.
		super.onCreate(savedInstanceState);

		//设置全屏、横屏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// 主界面
		View contentView = createSignView();
		// If the dialog failed, the activity keeps no content and no listeners are attached.
		if (contentView == null){
			return;
		}
		// The dialog view is sized to the full screen in pixels, inside a frame that wraps its
		// content.
		contentView.setLayoutParams(new LinearLayout.LayoutParams(config.getScreenWidthPixals(), config.getScreenHeightPixals()));

		int textColor= Color.parseColor("#0079ff");
		
		// 根布局
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout LinearView = linearLayout;
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(linearLayoutParam);
		linearLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		// 标题栏
		RelativeLayout titleBar = new RelativeLayout(this);
		// The title bar height is a tenth of the screen height; for example, a 1080 px tall screen
		// gives 108 px.
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(config.getScreenHeightPixals() * 0.1)));
		titleBar.setBackgroundColor(Color.WHITE);
				
		//标题栏 返回
		RelativeLayout.LayoutParams lastParm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);				
		lastParm.leftMargin = config.dipToPixel(10);
		lastParm.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		backButton = new Button(this);
		backButton.setLayoutParams(lastParm);
		backButton.setText("<返回");
		backButton.setTextSize(config.getFitPxSize(15));
		backButton.getPaint().setFakeBoldText(true);
		backButton.setTextColor(textColor);
		backButton.setOnClickListener(this);
		// Colour 0 is fully transparent, so only the blue text shows.
		backButton.setBackgroundColor(0);
		
		//标题栏 提交
		confirmButton = new Button(this);
		RelativeLayout.LayoutParams nextParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nextParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		nextParam.leftMargin = config.dipToPixel(10);
		nextParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		confirmButton.setLayoutParams(nextParam);
		confirmButton.setText("提交");
		confirmButton.getPaint().setFakeBoldText(true);
		confirmButton.setTextSize(config.getFitPxSize(15));
		confirmButton.setTextColor(textColor);
		confirmButton.setOnClickListener(this);
		confirmButton.setBackgroundColor(0);
		
		//标题栏文字标签
		TextView pageTitle = new TextView(this);
		RelativeLayout.LayoutParams titleParm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParm.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);				
		pageTitle.setLayoutParams(titleParm);
		pageTitle.setText(signName);
		pageTitle.setTextSize(config.getFitPxSize(15));
		pageTitle.setTextColor(Color.BLACK);
		
		titleBar.addView(backButton);
		titleBar.addView(confirmButton);
		titleBar.addView(pageTitle);
		
		// 签名区
		signFrame = new FrameLayout(this);
		LinearLayout.LayoutParams signFrameParm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		signFrame.setLayoutParams(signFrameParm);
		signFrame.addView(contentView);
		
		Button reSign = new Button(this);
		FrameLayout.LayoutParams reSignParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		reSignParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		// A 20 dp margin with right-bottom gravity places the re-sign button in the lower right
		// corner of the sign frame, over the drawing.
		int padding = ConfigManager.getInstance(this).dipToPixel(20);
		reSignParam.setMargins(padding, padding, padding, padding);
		reSign.setLayoutParams(reSignParam);
		reSign.getPaint().setFakeBoldText(true);
		reSign.setText("重签");
		reSign.setTextColor(Color.parseColor("#0079ff"));
		reSign.setTextSize(config.getFitPxSize(15));
		reSign.setBackgroundColor(0);
		signFrame.addView(reSign);
		
		//添加组件到根布局
		linearLayout.addView(titleBar);
		linearLayout.addView(signFrame);
		//添加根布局到屏幕上
		setContentView(LinearView);		
		
		// Touch handling for the re-sign button and the dialog's confirm callback are attached
		// only after the whole layout is in place.
		reSign.setOnTouchListener(new SingleInputClearTouchListener(this, reSign));
		this.dialog.setOnConfirmListener(new SingleInputConfirmListener(this));
	}
	

	@Override
	protected void onResume()
	{ 
		// Orientation is enforced again on every resume, not only in onCreate.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onResume();
	}
	
	public void singleConfirm() {
		if (this.dialog != null) {
			SignatureObj sign = this.signatureObj;
			Bitmap tmpSignature2 = null;
			ConfigManager config = this.config;
			// Below a dp-to-pixel ratio of 2.9, the stored signature is scaled by
			// AnySignBuild.SIG_SCALE_RATIO and a separate 1.0 scale goes into the result. At 2.9
			// or above, one 1.0 scale is made and a mutable copy goes into the result. For
			// example, a ratio of 2.0 takes the first branch.
			float ratio = config.getDpToPixalRatio();
			
			try {
				if(ratio < 2.9F) {
					sign.signature = this.dialog.scaleSignature(AnySignBuild.SIG_SCALE_RATIO);
					tmpSignature2 = this.dialog.scaleSignature(1.0F);
				} else {
					sign.signature = this.dialog.scaleSignature(1.0F);
					tmpSignature2 = sign.signature.copy(Bitmap.Config.ARGB_8888, true);
				}
				
				SignRule rule = sign.SignRule;
				// The rule and the image size are converted from the result bitmap's size. On the
				// first branch this is the 1.0 scale, not the stored signature.
				int w = tmpSignature2.getWidth();
				int h = tmpSignature2.getHeight();
				rule.convertPixelsToUnit(config, w, h);
				sign.ImageSize.convertPixelsToUnit(config, w, h);
				sign.encodeSignatureImage();
				
				if (resultListener != null) {
					SignResult result = new SignResult();
					result.signIndex = massIndex;
					result.signType = SignatureType.SIGN_TYPE_SIGN;
					result.resultCode = 0;
					result.signature = tmpSignature2;
					
					// The point stack is attached only when recording is on and every link down to
					// the script data is non-null; any null link leaves pointStack unset.
					if (sign.enableSignatureRecording && sign.Points != null && sign.Points.CertOID != null
							&& sign.Points.CertOID.BioFeature != null && sign.Points.CertOID.BioFeature.Script != null
							&& sign.Points.CertOID.BioFeature.Script.Data != null) {
						result.pointStack = sign.pointStrackString;
					}
					// The result is added only when a listener exists. With no listener, the
					// signature is still encoded but nothing is recorded.
					this.results.add(result);
				}
				// Drops the points string and the bitmap held by the shared SignatureObj once
				// encoding is done.
				sign.pointStrackString = null;
				sign.signature = null;
			} catch (Throwable e) {
				String errorMsg = e.getMessage();
				if (errorMsg != null) {
					AnySignLogger.w_full(errorMsg);
				}
				if (e instanceof OutOfMemoryError && resultListener != null) {
					SignResult result = new SignResult();
					result.signIndex = massIndex;
					result.signType = SignatureType.SIGN_TYPE_SIGN;
					result.resultCode = SignatureAPI.ERROR_OUT_OF_MEMORY;
					this.results.add(result);
				}
			}
		}
	}

}
