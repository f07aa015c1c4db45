/*
 * Runs a full-screen, landscape page where the user copies a required text and draws a signature
 * for one signing slot, then submits both together. The intent's "index" extra picks a signature
 * object and a comment object from the shared AnySignMemcache by Cid, and each is wrapped in a
 * dialog held in a static field. A header with back, two tabs and submit drives everything through
 * onClick. The tabs swap two fragments in one container. Submit checks both dialogs, confirms
 * them, hands the collected SignResult list to the static listener and tears everything down
 * through myfinish.
 */
package cn.org.bjca.anysign.android.api.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.UI.InkSpan;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the click listener for all four header buttons, which onClick tells apart by
 * reference.
 */
public class SignActivity extends Activity implements View.OnClickListener{
	/**
	 * Design sizes in dp of the signature area; onCreate converts them to pixels with
	 * getFlexablePxSize and passes them to both dialogs.
	 */
	private static final int SIGN_WIDTH_DP = 164;
	private static final int SIGN_HEIGHT_DP = 41;
	/**
	 * A submit tap counts only when more than this many milliseconds have passed since the last
	 * accepted tap.
	 */
	private static final int CLICK_INTERVAL_MS = 2000;
	/**
	 * Static, so it is set before the activity starts and read here at submit; finishing the
	 * activity does not clear it.
	 */
	public static OnSignatureResultListener mSignatureResultListener = null;
	private Button backButton;
	private Button signTabButton;
	private Button copyTabButton;
	private Button submitButton;
	private FrameLayout contentContainer;
	private ResignFragment signFragment;
	private CommentFragment copyFragment;
	private Fragment currentFragment;
	private GradientDrawable selectedBackground;
	private Bundle fragmentArgs;
	/**
	 * Used both as the FrameLayout's view id and as the target of every fragment transaction, so
	 * the two must stay equal.
	 */
	private int containerId = 12345;
	/**
	 * Becomes true only once the sign tab is tapped; submit refuses to proceed until then, even if
	 * the signature dialog already holds strokes.
	 */
	private boolean signed = false;
	private int selectedTextColor = Color.parseColor("#0079ff");
	private long lastClickTime = 0;

	/**
	 * Static and replaced in each onCreate; myfinish releases their views and sets both to null,
	 * which is what its own guard checks.
	 */
	public static SignatureDialog mSignatureApi;
	public static CommentDialog mCommitmentApi;
	/**
	 * Slot number from the intent; also placed in the fragments' arguments under "index".
	 */
	int signIndex;

	private int signWidthPx;
	private int signHeightPx;
	public SignActivity(){
	}
	/**
	 * Registers confirm listeners that hold this activity on both dialogs, so it must run after
	 * both dialogs are created, as at the end of onCreate.
	 */
	private void bindListeners(){
		mSignatureApi.setOnConfirmListener(new SingleConfirmListener(this));
		mCommitmentApi.setOnConfirmListener(new CommitmentConfirmListener(this));
	}
	/**
	 * Both fragments share one arguments Bundle carrying the slot index. Only the copy fragment is
	 * added at first, which matches the copy tab being drawn as selected. switchContent adds the
	 * sign fragment on its first use.
	 */
	private void setupFragments(){
		signFragment = new ResignFragment();
		copyFragment = new CommentFragment();
		fragmentArgs = new Bundle();
		fragmentArgs.putInt("index", signIndex);
		signFragment.setArguments(fragmentArgs);
		copyFragment.setArguments(fragmentArgs);
		getFragmentManager().beginTransaction().add(containerId, copyFragment).commit();
		currentFragment = copyFragment;
	}
	
	/**
	 * Builds the same view tree as onCreate: a vertical root holding a fixed-height white header
	 * and, below it, the content FrameLayout.
	 */
	@SuppressLint("NewApi")
	private void buildLayout(){
		int blueColor = Color.parseColor("#0079ff");
		GradientDrawable outlineBg = new GradientDrawable();
		outlineBg.setCornerRadius(15);
		outlineBg.setStroke(2, blueColor);
		selectedBackground = new GradientDrawable();
		selectedBackground.setColor(blueColor);
		selectedBackground.setCornerRadius(15);
		selectedBackground.setStroke(2, blueColor);
		LinearLayout rootLayout = new LinearLayout(this);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		RelativeLayout headerLayout = new RelativeLayout(this);
		// Header height is 12% of the screen height reported by ConfigManager; for 1080 px that is
		// (int) 129.6 = 129, and the tab strip at 8% gets 86.
		headerLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (configManager.getScreenHeightPixals() * 0.12)));
		headerLayout.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backParams.leftMargin = configManager.dipToPixel(10);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		backButton = new Button(this);
		backButton.setLayoutParams(backParams);
		backButton.setText("<返回");
		backButton.setTextSize(configManager.getFitPxSize(15));
		backButton.getPaint().setFakeBoldText(true);
		backButton.setTextColor(blueColor);
		backButton.setOnClickListener(this);
		backButton.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout tabContainer = new LinearLayout(this);
		RelativeLayout.LayoutParams tabContainerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (configManager.getScreenHeightPixals() * 0.08));
		tabContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		tabContainer.setLayoutParams(tabContainerParams);
		tabContainer.setGravity(Gravity.CENTER);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setBackgroundDrawable(outlineBg);
		LinearLayout.LayoutParams tabButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		signTabButton = new Button(this);
		signTabButton.setLayoutParams(tabButtonParams);
		signTabButton.setText("签名");
		signTabButton.setTextSize(configManager.getFitPxSize(10));
		signTabButton.setTextColor(selectedTextColor);
		signTabButton.setOnClickListener(this);
		signTabButton.setBackgroundColor(Color.TRANSPARENT);
		copyTabButton = new Button(this);
		copyTabButton.setLayoutParams(tabButtonParams);
		copyTabButton.setText("抄录");
		copyTabButton.setTextSize(configManager.getFitPxSize(10));
		copyTabButton.setTextColor(Color.WHITE);
		copyTabButton.setOnClickListener(this);
		// The copy tab starts with the filled background and white text to mark it selected; the
		// sign tab starts transparent with blue text.
		copyTabButton.setBackground(selectedBackground);
		tabContainer.addView(copyTabButton);
		tabContainer.addView(signTabButton);
		submitButton = new Button(this);
		RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		submitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		submitParams.leftMargin = configManager.dipToPixel(10);
		submitParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		submitButton.setLayoutParams(submitParams);
		submitButton.setText("提交");
		submitButton.getPaint().setFakeBoldText(true);
		submitButton.setTextSize(configManager.getFitPxSize(15));
		submitButton.setTextColor(blueColor);
		submitButton.setOnClickListener(this);
		submitButton.setBackgroundColor(Color.TRANSPARENT);
		
		headerLayout.addView(tabContainer);
		headerLayout.addView(backButton);
		headerLayout.addView(submitButton);
		contentContainer = new FrameLayout(this);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentContainer.setLayoutParams(contentParams);
		// Fragment transactions find this container by its id, so the id must be set before the
		// view is attached and before the first fragment is added.
		contentContainer.setId(containerId);
		rootLayout.addView(headerLayout);
		rootLayout.addView(contentContainer);
		setContentView(rootLayout);
	}
	CommentObj comment;
	/**
	 * Gets one SignResult per confirmed item and is handed to the listener on submit; myfinish
	 * sets it to null afterwards.
	 */
	List<SignResult> signResults = new ArrayList<SignResult>(); 
	/**
	 * Nothing in this class stores into it, so lookups against it return null.
	 */
	SparseArray<InkSpan[]> uiCache = new SparseArray<InkSpan[]>();
	private SignatureObj signature;
	private ProgressDialog progressDialog;
	/**
	 * Signature objects carry Cid = slot + 200 and comments carry Cid = slot + 300; for slot 3 the
	 * lookups look for Cid 203 and 303.
	 */
	private int SIGNATURE_ID_BASE = 200;
	private AnySignMemcache memcache;
	ConfigManager configManager;
	/**
	 * Repeats the data half of onCreate: shared config, pixel sizes, the slot's signature and
	 * comment objects, and both dialogs.
	 */
	private void initData(){
		memcache = AnySignCore.getMemcache();
		configManager = ConfigManager.getInstance(this);
		configManager.clearBuffer();
		signWidthPx = configManager.getFlexablePxSize(SIGN_WIDTH_DP);
		signHeightPx = configManager.getFlexablePxSize(SIGN_HEIGHT_DP);
		// With the key absent, getInt returns 0, which selects slot 0.
		signIndex = getIntent().getExtras().getInt("index");
		ArrayList<SignatureObj> sigCache = memcache.getSignatureObjs();
		int targetCid = signIndex + SIGNATURE_ID_BASE;
		// The search stops at the first matching Cid, so duplicate Cids resolve to the earlier
		// entry.
		for(Signature sig:sigCache){
			if(sig.Cid == targetCid){
				signature = (SignatureObj) sig;
				break;
			}
		}
		WindowManager manager = getWindowManager();
		int screenWidth = manager.getDefaultDisplay().getWidth();
		int screenHeight = manager.getDefaultDisplay().getHeight();
		// The single-signature dialog gets the full display width and 90% of its height; on a
		// 1920x1080 landscape display that is 1920 by 972.
		signature.single_dialog_height=(int) (screenHeight*0.9);
		signature.single_dialog_width=screenWidth;
		mSignatureApi=new SignatureDialog(this,signature,configManager,signWidthPx,signHeightPx);
		int commentTargetCid = signIndex + 300;
		for(Signature comSig:memcache.getComments()){
			if(comSig.Cid == commentTargetCid){
				comment = (CommentObj) comSig;
				break;
			}
		}
		mCommitmentApi=new CommentDialog(comment.mass_dlg_type,this, comment,configManager,uiCache.get(signIndex),signWidthPx,signHeightPx);
	}
	/**
	 * Rebuilds only the comment dialog for the current signIndex, repeating the Cid lookup with
	 * offset 300.
	 */
	private void initCommitment(){
		int commentTargetCid = signIndex + 300;
		for(Signature comSig:memcache.getComments()){
			if(comSig.Cid == commentTargetCid){
				comment = (CommentObj) comSig;
				break;
			}
		}
		mCommitmentApi=new CommentDialog(comment.mass_dlg_type,this, comment,configManager,uiCache.get(signIndex),signWidthPx,signHeightPx);
	}
	/**
	 * Rebuilds only the signature dialog, first resizing the signature object to the current
	 * display.
	 */
	private void initSignature(){
		ArrayList<SignatureObj> sigCache = memcache.getSignatureObjs();
		int targetCid = signIndex + SIGNATURE_ID_BASE;
		for(Signature sig:sigCache){
			if(sig.Cid == targetCid){
				signature = (SignatureObj) sig;
				break;
			}
		}
		WindowManager manager = getWindowManager();
		int screenWidth = manager.getDefaultDisplay().getWidth();
		int screenHeight = manager.getDefaultDisplay().getHeight();
		signature.single_dialog_height=(int) (screenHeight*0.9);
		signature.single_dialog_width=screenWidth;
		mSignatureApi=new SignatureDialog(this,signature,configManager,signWidthPx,signHeightPx);
	}
	/**
	 * Runs the same sequence as the submit branch of onClick: debounce, spinner, then the
	 * signature and copy checks before confirming.
	 */
	private void submit(){
		long clickTime = Calendar.getInstance().getTimeInMillis();
		// lastClickTime starts at 0, so the first tap always passes. If a tap is accepted at
		// 10,000 ms, a tap at 11,500 (gap 1,500) is dropped without moving lastClickTime, while
		// one at 12,100 (gap 2,100) is accepted.
		if(clickTime - lastClickTime > CLICK_INTERVAL_MS){
			lastClickTime = clickTime;
		}else{
			return;
		}
		// The spinner cannot be cancelled, so input is blocked while confirming; each failing
		// check dismisses it again, and on success myfinish closes it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍等。。。");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		if(mSignatureApi != null){
			// signed shows that the sign tab was opened and hasDrawing that strokes exist; only
			// after both hold is the copy input checked, so a missing signature is reported first.
			if(signed && mSignatureApi.hasDrawing()){
				if(mCommitmentApi != null && mCommitmentApi.hasEnoughInput()){
					mSignatureApi.confirm();
					mCommitmentApi.confirm();
					// Both confirms run before the list is delivered, and myfinish, which nulls
					// signResults, runs only afterwards; the listener must already be registered,
					// because it is called directly.
					mSignatureResultListener.onSignResult(signResults);
					myfinish();
				}else{
					Toast.makeText(SignActivity.this, "请完成抄录！", Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
					progressDialog = null;
				}
			}else{
				Toast.makeText(SignActivity.this, "请完成签名！", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
	/**
	 * Stores the listener in a static field; it must be set before a submit reaches the success
	 * path.
	 */
	public static void setOnSignatureResultListener(
			OnSignatureResultListener listener){
		mSignatureResultListener = listener;
	}
	
	/**
	 * Shared exit for back and for a successful submit: releases the drawing surfaces of both
	 * dialogs, drops the static and per-instance references, closes any spinner, then finishes.
	 */
	public void myfinish(){
		// A second tap before the activity is gone finds the dialogs already released.
		if (mSignatureApi == null) {
			return;
		}
		// The views have to be released while the fields still point at the dialogs; once the
		// fields are null they can no longer be reached.
		mSignatureApi.releaseSignatureView();
		mCommitmentApi.releaseCanvas();
		mSignatureApi = null;
		mCommitmentApi = null;
		signature = null;
		signResults = null;
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		finish();
	}

	/**
	 * Compares the clicked view by identity with the buttons created in onCreate.
	 */
	@Override
	public void onClick(View v) {
		if(v == backButton){
			myfinish();
		}else if(v == submitButton){
			// Uses the same 2000 ms debounce as submit and shares lastClickTime with it.
			long clickTime = Calendar.getInstance().getTimeInMillis();
			if(clickTime - lastClickTime > CLICK_INTERVAL_MS){
				lastClickTime = clickTime;
			}else{
				return;
			}
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("请稍等。。。");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			if(mSignatureApi != null){
				if(signed && mSignatureApi.hasDrawing()){
					if(mCommitmentApi != null && mCommitmentApi.hasEnoughInput()){
						mSignatureApi.confirm();
						mCommitmentApi.confirm();
						mSignatureResultListener.onSignResult(signResults);
						myfinish();
					}else{
						Toast.makeText(SignActivity.this, "请完成抄录！", Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
						progressDialog = null;
					}
				}else{
					Toast.makeText(SignActivity.this, "请完成签名！", Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}else if(v == signTabButton){
			// Swaps the filled background and text colors with the copy tab, then shows the sign
			// fragment, adding it on first use.
			signTabButton.setBackgroundDrawable(selectedBackground);
			signTabButton.setTextColor(Color.WHITE);
			copyTabButton.setBackgroundColor(Color.TRANSPARENT);
			copyTabButton.setTextColor(selectedTextColor);
			switchContent(signFragment);
			// Set after the switch and never reset, so going back to the copy tab keeps the
			// signature check satisfied.
			signed = true;
		}else if(v == copyTabButton){
			copyTabButton.setBackgroundDrawable(selectedBackground);
			copyTabButton.setTextColor(Color.WHITE);
			signTabButton.setBackgroundColor(Color.TRANSPARENT);
			signTabButton.setTextColor(selectedTextColor);
			switchContent(copyFragment);
		}
	}
	
	/**
	 * Order matters here. The title feature is requested before content is set. The container id
	 * is in the layout before the first fragment transaction. Both dialogs exist before their
	 * confirm listeners are bound at the end.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Forces landscape; onResume repeats the same check.
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		memcache = AnySignCore.getMemcache();
		configManager = ConfigManager.getInstance(this);
		configManager.clearBuffer();
		signWidthPx = configManager.getFlexablePxSize(SIGN_WIDTH_DP);
		signHeightPx = configManager.getFlexablePxSize(SIGN_HEIGHT_DP);
		signIndex = getIntent().getExtras().getInt("index");
		ArrayList<SignatureObj> sigCache = memcache.getSignatureObjs();
		int targetCid = signIndex + SIGNATURE_ID_BASE;
		for(Signature sig:sigCache){
			if(sig.Cid == targetCid){
				signature = (SignatureObj) sig;
				break;
			}
		}
		WindowManager manager = getWindowManager();
		int screenWidth = manager.getDefaultDisplay().getWidth();
		int screenHeight = manager.getDefaultDisplay().getHeight();
		// Same sizing as initData: full display width and 90% of the display height.
		signature.single_dialog_height=(int) (screenHeight*0.9);
		signature.single_dialog_width=screenWidth;
		mSignatureApi=new SignatureDialog(this,signature,configManager,signWidthPx,signHeightPx);
		int commentTargetCid = signIndex + 300;
		for(Signature comSig:memcache.getComments()){
			if(comSig.Cid == commentTargetCid){
				comment = (CommentObj) comSig;
				break;
			}
		}
		// uiCache is still empty at this point, so the dialog receives null for the cached ink
		// spans.
		mCommitmentApi = new CommentDialog(comment.mass_dlg_type,this, comment,configManager,uiCache.get(signIndex),signWidthPx,signHeightPx);
		int blueColor = Color.parseColor("#0079ff");
		GradientDrawable outlineBg = new GradientDrawable();
		outlineBg.setCornerRadius(15);
		outlineBg.setStroke(2, blueColor);
		selectedBackground = new GradientDrawable();
		selectedBackground.setColor(blueColor);
		selectedBackground.setCornerRadius(15);
		selectedBackground.setStroke(2, blueColor);
		LinearLayout rootLayout = new LinearLayout(this);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		RelativeLayout headerLayout = new RelativeLayout(this);
		// The header uses 12% of the screen height and the tab strip 8%, both truncated to whole
		// pixels.
		headerLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (configManager.getScreenHeightPixals() * 0.12)));
		headerLayout.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backParams.leftMargin = configManager.dipToPixel(10);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		backButton = new Button(this);
		backButton.setLayoutParams(backParams);
		backButton.setText("<返回");
		backButton.setTextSize(configManager.getFitPxSize(15));
		backButton.getPaint().setFakeBoldText(true);
		backButton.setTextColor(blueColor);
		backButton.setOnClickListener(this);
		backButton.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout tabContainer = new LinearLayout(this);
		RelativeLayout.LayoutParams tabContainerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (configManager.getScreenHeightPixals() * 0.08));
		tabContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		tabContainer.setLayoutParams(tabContainerParams);
		tabContainer.setGravity(Gravity.CENTER);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setBackgroundDrawable(outlineBg);
		LinearLayout.LayoutParams tabButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		signTabButton = new Button(this);
		signTabButton.setLayoutParams(tabButtonParams);
		signTabButton.setText("签名");
		signTabButton.setTextSize(configManager.getFitPxSize(10));
		signTabButton.setTextColor(selectedTextColor);
		signTabButton.setOnClickListener(this);
		signTabButton.setBackgroundColor(Color.TRANSPARENT);
		copyTabButton = new Button(this);
		copyTabButton.setLayoutParams(tabButtonParams);
		copyTabButton.setText("抄录");
		copyTabButton.setTextSize(configManager.getFitPxSize(10));
		copyTabButton.setTextColor(Color.WHITE);
		copyTabButton.setOnClickListener(this);
		copyTabButton.setBackground(selectedBackground);
		tabContainer.addView(copyTabButton);
		tabContainer.addView(signTabButton);
		submitButton = new Button(this);
		RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		submitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		submitParams.leftMargin = configManager.dipToPixel(10);
		submitParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		submitButton.setLayoutParams(submitParams);
		submitButton.setText("提交");
		submitButton.getPaint().setFakeBoldText(true);
		submitButton.setTextSize(configManager.getFitPxSize(15));
		submitButton.setTextColor(blueColor);
		submitButton.setOnClickListener(this);
		submitButton.setBackgroundColor(Color.TRANSPARENT);
		
		headerLayout.addView(tabContainer);
		headerLayout.addView(backButton);
		headerLayout.addView(submitButton);
		contentContainer = new FrameLayout(this);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentContainer.setLayoutParams(contentParams);
		contentContainer.setId(containerId);
		rootLayout.addView(headerLayout);
		rootLayout.addView(contentContainer);
		setContentView(rootLayout);
		signFragment = new ResignFragment();
		copyFragment = new CommentFragment();
		fragmentArgs = new Bundle();
		fragmentArgs.putInt("index", signIndex);
		signFragment.setArguments(fragmentArgs);
		copyFragment.setArguments(fragmentArgs);
		// Only the copy fragment is added; currentFragment records it so later switchContent calls
		// know what to hide.
		getFragmentManager().beginTransaction().add(containerId, copyFragment).commit();
		currentFragment = copyFragment;
		mSignatureApi.setOnConfirmListener(new SingleConfirmListener(this));
		mCommitmentApi.setOnConfirmListener(new CommitmentConfirmListener(this));
	}
	/**
	 * Re-asserts landscape and re-applies currentFragment; right after onCreate that fragment is
	 * already current, so switchContent issues no transaction.
	 */
	@Override
	protected void onResume() {
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		switchContent(currentFragment);
		super.onResume();
	}
	
	/**
	 * Turns the drawn signature into a stored image plus a SignResult for this slot, choosing the
	 * scale by the density ratio from ConfigManager.
	 */
	public void singleConfirm(){
		if((mSignatureApi != null)){
			SignatureObj signature = this.signature;
			Bitmap bitmap = null;
			float dpToPixalRatio = configManager.getDpToPixalRatio();
			try{
				// Below a ratio of 2.9, the stored image is scaled by AnySignBuild.SIG_SCALE_RATIO
				// and the result bitmap is taken at 1.0. At 2.9 or above, both use 1.0, and the
				// result gets its own mutable ARGB_8888 copy, so clearing signature.signature
				// below leaves it intact.
				if(dpToPixalRatio < 2.9f){
					// 按 SIG_SCALE_RATIO 缩放签名
					signature.signature = mSignatureApi.scaleSignature(AnySignBuild.SIG_SCALE_RATIO);
					bitmap = mSignatureApi.scaleSignature(1.0f);
				}else{
					signature.signature = mSignatureApi.scaleSignature(1.0f);
					// 再copy一份该手签
					bitmap = signature.signature.copy(Bitmap.Config.ARGB_8888, true);
				}		    	
				// Both unit conversions take the result bitmap's pixel size, so below the 2.9
				// ratio they follow the unscaled dimensions, not the stored image.
				signature.SignRule.convertPixelsToUnit(configManager,bitmap.getWidth(), bitmap.getHeight());			
				signature.ImageSize.convertPixelsToUnit(configManager,bitmap.getWidth(), bitmap.getHeight());	
				
				// Encoding happens before the result is built and before signature.signature is
				// cleared below.
				signature.encodeSignatureImage();
				
				if(mSignatureResultListener != null){
					SignResult result = new SignResult();
					result.signIndex = signIndex;
					result.signType = SignatureType.SIGN_TYPE_SIGN;
					result.resultCode = 0;
					result.signature = bitmap;
					// The recorded point stack is attached only when recording is enabled and
					// every link from Points down to Script.Data is non-null; otherwise pointStack
					// is left unset.
					if(signature.enableSignatureRecording && signature.Points != null && signature.Points.CertOID != null && signature.Points.CertOID.BioFeature != null && signature.Points.CertOID.BioFeature.Script != null && signature.Points.CertOID.BioFeature.Script.Data != null){
						result.pointStack = signature.pointStrackString;
					}
					// Results are only added while a listener is registered; with none, the list
					// stays unchanged.
					signResults.add(result);
				}
				// Clears the per-signature image and point string once they have been used; the
				// result keeps its own bitmap reference.
				signature.pointStrackString = null;
				signature.signature = null;
			}catch(Throwable t){
				String msg = t.getMessage();
				if(msg != null){
					AnySignLogger.w_full(msg);
				}
				if(t instanceof OutOfMemoryError){
					if(mSignatureResultListener != null){
						SignResult result = new SignResult();
						result.signIndex = signIndex;
						result.signType = SignatureType.SIGN_TYPE_SIGN;
						result.resultCode = SignatureAPI.ERROR_OUT_OF_MEMORY;
						signResults.add(result);
					}
				}
			}
		}

	}

	/**
	 * Hides the current fragment and shows the target, adding it to the container the first time;
	 * passing the current fragment does nothing.
	 */
	public void switchContent(Fragment fragment){
		// A null target recreates both fragments with the shared arguments and adds the sign
		// fragment as the current one, hiding nothing.
		if(fragment == null){
			signFragment = new ResignFragment();
			copyFragment = new CommentFragment();
			signFragment.setArguments(fragmentArgs);
			copyFragment.setArguments(fragmentArgs);
			ResignFragment tmp = signFragment;
			getFragmentManager().beginTransaction().add(containerId, tmp).commit();
			currentFragment = tmp;
		}else{
			if(currentFragment != fragment){
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				// isAdded decides between add and show, so this path adds each fragment to the
				// container only once.
				if(!fragment.isAdded()){
					transaction.hide(currentFragment).add(containerId, fragment).commit();
				}else{
					transaction.hide(currentFragment).show(fragment).commit();
				}
				currentFragment = fragment;
			}
		}
	}
	
}
