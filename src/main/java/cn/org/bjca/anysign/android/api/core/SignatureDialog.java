/*
 * Builds and drives a handwritten signature input panel. The constructor copies pen, size and
 * title settings from either a SignatureObj or a SignSettings into a SignDialogAttribute, converts
 * the single-signature size from dp to pixels, and calls adjustViewDip to fit the panel to the
 * screen. showSignatureDialog or buildLayout then assembles the view tree (optional title,
 * optional camera preview, and a DoodleCanvas for strokes), which getContentView returns. The
 * three buttons share one SignatureDialogButtonListener built with this dialog. confirm encodes
 * the track into the SignatureObj, notifies the OnConfirmListener, then releases the canvas;
 * cancel releases first, then notifies.
 */
package cn.org.bjca.anysign.android.api.core;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.UI.Interface.ISingleInputApi;
import cn.org.bjca.anysign.android.api.core.UI.Interface.SignatureDialogApi;
import cn.org.bjca.anysign.android.api.core.UI.DoodleCanvas;
import cn.org.bjca.anysign.android.api.core.domain.SignDialogAttribute;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.BaseCameraAgent;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

public final class SignatureDialog implements ISingleInputApi, SignatureDialogApi {

	/**
	 * Relative text size for the highlighted part of the title, 1.6 times the surrounding text.
	 */
	private static final float TITLE_SPAN_SCALE = 1.6f;
	
	/**
	 * Title bar height before getFitPxSize scaling; adjustViewDip also uses the scaled value as
	 * the smallest panel height it allows.
	 */
	private static final int TITLE_BAR_HEIGHT = 100;

	/**
	 * Face detection delay in milliseconds; faceDetectionDelay is set back to it each time a
	 * camera preview is built.
	 */
	private static final int DEFAULT_DELAY_MILLIS = 1000;

	// 相机辅助对象
	BaseCameraAgent cameraAgent;

	// 包含相机中所有相关信息的对象
	private Preview previewView;

	/**
	 * Root of the built view tree; it stays null until showSignatureDialog or buildLayout has run.
	 */
	private View contentView;

	// 当前用户要求绘制UI宽度和高度
	private int dialogWidth; // 签名窗口UI宽度

	/**
	 * Both sizes are pixel values set by adjustViewDip; confirm subtracts titleBarHeight from the
	 * height before encoding the track.
	 */
	private int dialogHeight; // 签名windows窗口UI高度

	// 布局的分辨率获取
	private int screenWidth;
	private int screenHeight;

	/**
	 * Button size in pixels, taken unchanged from the constructor and used for all three image
	 * buttons; buttonWidth also drives the gap shrink check.
	 */
	private int buttonWidth;

	private int buttonHeight;

	// 用于存放系统设置信息
	private ConfigManager configManager;

	private SignDialogAttribute dialogAttribute;

	int drawCount = 0;
	int strokeCount = 0;

	/**
	 * Pixel size of one signature, converted from dp in the constructor; scaleSignature multiplies
	 * it by the requested scale to get its target box.
	 */
	private float singleWidthPx;

	private float singleHeightPx;

	Bitmap signatureBitmap;
	/**
	 * Set only when the dialog is built from a SignatureObj, otherwise null; it turns the camera
	 * on and receives the encoded track in confirm.
	 */
	SignatureObj signatureObj;

	/**
	 * Volatile, so a write to either camera flag from any thread is seen by later reads on other
	 * threads without locking.
	 */
	volatile boolean cameraInUse = false;

	// 由相机初始化回调设置
	volatile boolean cameraReady = true;

	/**
	 * Starts at one second and is reset to that default whenever a camera preview is built.
	 */
	int faceDetectionDelay = DEFAULT_DELAY_MILLIS;

	// 用于签名绘制的视图
	DoodleCanvas signatureCanvas;

	/**
	 * Used to create every view and, in getPreviewRotation, to reach the window manager.
	 */
	Context context;

	private int extraPadding;

	private SignSettings settingHolder;

	private Dialog dialog;

	private boolean dismissed;

	/**
	 * Gap between neighbouring buttons, set to getFitPxSize(50) by adjustViewDip and shrunk during
	 * layout so that two gaps plus three buttons fit the panel width.
	 */
	private int buttonGap;

	/**
	 * Optional; cancel, confirm and dismiss each check it for null before calling it.
	 */
	OnConfirmListener confirmListener;

	/**
	 * Needs a non-null ConfigManager, since it is called before anything else. Settings of any
	 * other type leave the new SignDialogAttribute unfilled.
	 */
	public SignatureDialog(Context context, Object settings,
			ConfigManager mConfigManager, int buttonWidth, int buttonHeight) {
		this.context = context;
		this.buttonWidth = buttonWidth;
		this.buttonHeight = buttonHeight;
		this.configManager = mConfigManager;
		mConfigManager.checkNeedReConfig();
		dialogAttribute = new SignDialogAttribute();
		// A SignatureObj supplies every attribute and is kept for confirm and isCameraEnabled; a
		// SignSettings supplies only colour and sizes, with antialiasing off, no title and zero
		// span offsets, and is not kept.
		if (settings instanceof SignatureObj) {
			this.signatureObj = (SignatureObj) settings;
			dialogAttribute.antialias = ((SignatureObj) settings).antialias;
			dialogAttribute.penColor = ((SignatureObj) settings).penColor;
			dialogAttribute.single_dialog_height = ((SignatureObj) settings).single_dialog_height;
			dialogAttribute.single_dialog_width = ((SignatureObj) settings).single_dialog_width;
			dialogAttribute.single_height = ((SignatureObj) settings).single_height;
			dialogAttribute.single_width = ((SignatureObj) settings).single_width;
			dialogAttribute.title = ((SignatureObj) settings).title;
			dialogAttribute.titleSpanFromOffset = ((SignatureObj) settings).titleSpanFromOffset;
			dialogAttribute.titleSpanToOffset = ((SignatureObj) settings).titleSpanToOffset;
		} else if (settings instanceof SignSettings) {
			dialogAttribute.antialias = false;
			dialogAttribute.penColor = ((SignSettings) settings).color;
			dialogAttribute.single_dialog_height = ((SignSettings) settings).height;
			dialogAttribute.single_dialog_width = ((SignSettings) settings).width;
			dialogAttribute.single_height = ((SignSettings) settings).heightDp;
			dialogAttribute.single_width = ((SignSettings) settings).widthDp;
			dialogAttribute.title = null;
			dialogAttribute.titleSpanFromOffset = 0;
			dialogAttribute.titleSpanToOffset = 0;
		}
		// The single-signature box in pixels, the target size that scaleSignature shrinks bitmaps
		// to.
		singleWidthPx = mConfigManager
				.dipToPixel(dialogAttribute.single_width);
		singleHeightPx = mConfigManager
				.dipToPixel(dialogAttribute.single_height);
		// Must run after the attributes are filled in, because it reads the requested panel size
		// from them.
		adjustViewDip();
	}
	/**
	 * 根据数据源偏移计算偏移是否有效
	 */
	private static boolean isTitleSpanValid(SignDialogAttribute attrSpan) {
		return attrSpan.titleSpanFromOffset >= 0
				&& attrSpan.titleSpanFromOffset <= attrSpan.titleSpanToOffset
				&& attrSpan.titleSpanToOffset < attrSpan.title.length();
	}

	/**
	 * rotate a bitmap
	 */
	public static Bitmap rotateBitmap(int rotation, Bitmap signatureBitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		return Bitmap.createBitmap(signatureBitmap, 0, 0,
				signatureBitmap.getWidth(), signatureBitmap.getHeight(),
				matrix, true);
	}

	/**
	 * 将Drawable 转化为Bitmap
	 */
	private static Bitmap drawableToBitmap(Drawable mDrawable, int width,
			int height) {
		Bitmap mBitMap = Bitmap.createBitmap(width, height,
				mDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas mCanvas = new Canvas(mBitMap);
		mDrawable.setBounds(0, 0, width, height);
		mDrawable.draw(mCanvas);
		return mBitMap;
	}

	/**
	 * 将属性值加载到属性对象SignDialogAttribute中
	 */
	private void loadAttributes(Object settings) {
		this.dialogAttribute = new SignDialogAttribute();
		if (settings instanceof SignatureObj) {
			this.signatureObj = (SignatureObj) settings;
			dialogAttribute.antialias = ((SignatureObj) settings).antialias;
			dialogAttribute.penColor = ((SignatureObj) settings).penColor;
			dialogAttribute.single_dialog_height = ((SignatureObj) settings).single_dialog_height;
			dialogAttribute.single_dialog_width = ((SignatureObj) settings).single_dialog_width;
			dialogAttribute.single_height = ((SignatureObj) settings).single_height;
			dialogAttribute.single_width = ((SignatureObj) settings).single_width;
			dialogAttribute.title = ((SignatureObj) settings).title;
			dialogAttribute.titleSpanFromOffset = ((SignatureObj) settings).titleSpanFromOffset;
			dialogAttribute.titleSpanToOffset = ((SignatureObj) settings).titleSpanToOffset;
		} else if (settings instanceof SignSettings) {
			dialogAttribute.antialias = false;
			dialogAttribute.penColor = ((SignSettings) settings).color;
			dialogAttribute.single_dialog_height = ((SignSettings) settings).height;
			dialogAttribute.single_dialog_width = ((SignSettings) settings).width;
			dialogAttribute.single_height = ((SignSettings) settings).heightDp;
			dialogAttribute.single_width = ((SignSettings) settings).widthDp;
			dialogAttribute.title = null;
			dialogAttribute.titleSpanFromOffset = 0;
			dialogAttribute.titleSpanToOffset = 0;
		}

	}

	private void releaseView() {
		releaseSignatureView();
	}

	@Override
	public boolean isDrawn() {
		return this.signatureCanvas != null ? signatureCanvas.drawn : false;
	}
	@Override
	public void adjustViewDip() {
		screenWidth = this.configManager.getScreenWidthPixals();
		screenHeight = this.configManager.getScreenHeightPixals();
		int systemBarHeight = this.configManager.getSystemBarHeight();
		int from_dialog_width = this.configManager
				.dipToPixel(this.dialogAttribute.single_dialog_width);
		int from_dialog_height = this.configManager
				.dipToPixel(this.dialogAttribute.single_dialog_height);
		int dialog_width = Math.min(screenWidth, from_dialog_width);
		int dialog_height = screenHeight - systemBarHeight;
		// 高度不超过屏幕可用高度
		if (from_dialog_height < dialog_height) {
			dialog_height = from_dialog_height;
		}
		// 高度不小于标题栏高度
		int title_bar_height = this.configManager.getFitPxSize(TITLE_BAR_HEIGHT);
		if (dialog_height < title_bar_height) {
			dialog_height = title_bar_height;
		}
		this.dialogWidth = dialog_width;
		this.titleBarHeight = title_bar_height;
		this.dialogHeight = dialog_height;
		// Reset on every call, which undoes any shrink made while laying out the buttons.
		buttonGap = this.configManager.getFitPxSize(50);
	}
	/**
	 * Drops the reference after release, so later calls do nothing and isDrawn reports false.
	 */
	public void releaseSignatureView() {
		if (this.signatureCanvas != null) {
			this.signatureCanvas.release();
			this.signatureCanvas = null;
		}
	}

	private int titleBarHeight;

	@SuppressLint("NewApi")
    private void buildLayout() throws Throwable{

		final ConfigManager config = configManager;
		final SignDialogAttribute attrSpan = dialogAttribute;
		Context context = this.context;
		int dialogWidth = this.dialogWidth;
		int dialogHeight = this.dialogHeight;

		// Children are layered in the order they are added: title text first, then the preview
		// layer, then the canvas drawn on top.
		FrameLayout rootLayout = new FrameLayout(context);
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth,
				dialogHeight));

		RelativeLayout previewLayout = new RelativeLayout(context);
		previewLayout.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth,
				dialogHeight));

		// Outer vertical container that becomes contentView, with a light background behind the
		// panel.
		LinearLayout TablelBar = new LinearLayout(context);
		TablelBar.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		TablelBar.setGravity(Gravity.CENTER_HORIZONTAL);
		TablelBar.setOrientation(LinearLayout.VERTICAL);
		TablelBar.setBackgroundColor(Color.parseColor("#F7F7F7"));

		// 设置标题正文
		if (attrSpan.title != null) {
			TextView contentText = new TextView(context);
			contentText.setPadding(config.getFitPxSize(40), config
					.getFitPxSize(20), config.getFitPxSize(40), 0); // 40,20,40,0
			contentText.setTextScaleX(1.1f);
			contentText.setLayoutParams(new ViewGroup.LayoutParams(
					this.dialogWidth, -2));
			contentText.setGravity(Gravity.CENTER);
			contentText.setTextColor(Color.parseColor("#7b515151"));
			SpannableString span = new SpannableString(attrSpan.title);
			// setSpan's end is exclusive, so one is added to the inclusive titleSpanToOffset;
			// offsets 2 and 4 enlarge characters 2, 3 and 4.
			if (isTitleSpanValid(attrSpan)) {
				span.setSpan(new RelativeSizeSpan(TITLE_SPAN_SCALE),
						attrSpan.titleSpanFromOffset,
						attrSpan.titleSpanToOffset + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			contentText.setText(span);
			rootLayout.addView(contentText);
		}

		// Only a SignatureObj with openCamera set adds a preview.
		if (isCameraEnabled()) {
			faceDetectionDelay = DEFAULT_DELAY_MILLIS;
			// 创建相机预览
			previewView = new Preview(context, 640, 480, true, 100);
			Preview preview = previewView;
			preview.post(new PreviewFaceDetectionTask(this, preview));
			preview.setCameraCallback(new PreviewCameraCallback(this));

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					-2, -2);
			// Rules 12 and 11 are ALIGN_PARENT_BOTTOM and ALIGN_PARENT_RIGHT, and -1 is
			// RelativeLayout.TRUE, which pins the preview to the bottom-right corner.
			params.addRule(12, -1);
			params.addRule(11, -1);
			// The preview is a quarter of the panel width, with the screen's aspect ratio: a 1080
			// panel on a 1080x1920 screen gives 270 wide and 270 / 0.5625 = 480 high.
			float rateWH = (float) screenWidth / (float) screenHeight;
			params.width = dialogWidth / 4;
			params.height = (int) (params.width / rateWH);
			params.rightMargin = params.bottomMargin = config.getFitPxSize(5);

			preview.setLayoutParams(params);
			previewLayout.addView(preview);
			// 未开启相机时隐藏预览
			if (!isCameraEnabled())
				preview.setVisibility(4);
			cameraAgent = new PreviewCameraAgent(this, preview);
		}
		try {
			// The canvas covers the whole panel; if it fails the error propagates and no
			// contentView is stored.
			signatureCanvas = new DoodleCanvas(context, config, dialogWidth,
					dialogHeight, true, 1, dialogAttribute.antialias, false);
		} catch (Throwable e1) {
			throw e1;
		}
		signatureCanvas.setPenColor(attrSpan.penColor);
		 
		// 设置确认 ，重签 ，取消 按钮
		TableLayout tl = new TableLayout(context);
		tl.setLayoutParams(new TableLayout.LayoutParams(
				this.dialogWidth, titleBarHeight));
		tl.setOrientation(LinearLayout.HORIZONTAL);
		tl.setGravity(Gravity.CENTER);
		tl.setBackgroundColor(Color.TRANSPARENT);

		ImageButton OKbtn = new ImageButton(context);
		ImageButton resignBtn = new ImageButton(context);
		ImageButton cancelBtn = new ImageButton(context);

		LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(
				buttonWidth, buttonHeight);
		OKbtn.setLayoutParams(buttonParam);
		resignBtn.setLayoutParams(buttonParam);
		cancelBtn.setLayoutParams(buttonParam);

		LinearLayout btns = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btns.setLayoutParams(params);
		btns.setGravity(Gravity.CENTER);

		LinearLayout space1 = new LinearLayout(context);
		LinearLayout space2 = new LinearLayout(context);
		// Shrinks the gap so the row fits: width 600, buttons 180, gap 50 gives 640 > 600, so the
		// gap becomes (600 - 540) / 2 = 30. The shrunk value stays in buttonGap until
		// adjustViewDip runs again.
		if ((buttonGap << 1) + buttonWidth * 3 > dialogWidth) {
			buttonGap = ((dialogWidth - (buttonWidth * 3)) >> 1);
		}
		LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(buttonGap,
				LinearLayout.LayoutParams.MATCH_PARENT);
		space1.setLayoutParams(spaceParams);
		space2.setLayoutParams(spaceParams);
		btns.addView(OKbtn);
		btns.addView(space1);
		btns.addView(resignBtn);
		btns.addView(space2);
		btns.addView(cancelBtn);

		// Button images come from the ConfigManager; setBackgroundDrawable stretches each one to
		// the button size.
		@SuppressWarnings("deprecation")
		Drawable okDrawable = config.getOK();
		@SuppressWarnings("deprecation")
		Drawable clearDrawable = config.getClear();
		@SuppressWarnings("deprecation")
		Drawable cancelDrawable = config.getCancel();
		
		OKbtn.setBackgroundDrawable(okDrawable);
		resignBtn.setBackgroundDrawable(clearDrawable);
		cancelBtn.setBackgroundDrawable(cancelDrawable);										
		// One listener instance is shared by all three buttons and is given each button reference
		// along with this dialog.
		SignatureDialogButtonListener listener =  new SignatureDialogButtonListener(
				this, OKbtn, config, context, resignBtn,
				cancelBtn, attrSpan);
		OKbtn.setOnTouchListener(listener);
		resignBtn.setOnTouchListener(listener);
		cancelBtn.setOnTouchListener(listener);

		// Added after the title so the preview and canvas are layered above it.
		rootLayout.addView(previewLayout);
		rootLayout.addView(this.signatureCanvas);
		TablelBar.addView(rootLayout);
		
		this.contentView = TablelBar;

	}

	/**
	 * 返回是否具有识别的功能属性
	 */
	final boolean isCameraEnabled() {
		return this.signatureObj!=null?this.signatureObj.openCamera:false;
	}

	/**
	 * Same result as isDrawn.
	 */
	public final boolean hasDrawing() {
		return this.signatureCanvas != null ? signatureCanvas.drawn : false;
	}

	// 获取相机设备正确的旋转角
	public final int getPreviewRotation() {
		WindowManager wm;
		wm = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		int rotation = 0;
		switch (wm.getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_0:
			rotation = 0;
			break;
		case Surface.ROTATION_90:
			rotation = 90;
			break;
		case Surface.ROTATION_180:
			rotation = 180;
			break;
		case Surface.ROTATION_270:
			rotation = 270;
			break;
		default:
			rotation = 0;
			break;
		}
		rotation -= 90;
		return rotation;
	}

	@Override
	public void cancel() {

		releaseSignatureView();
		if (confirmListener != null) {
			confirmListener.onCancel();
		}
	}

	@Override
	public void clearDrawing() {
		if (this.signatureCanvas != null) {
			this.signatureCanvas.clear();
		}
	}

	@Override
	public void confirm() {
		// 设置signatureObj对象中的相关属性
		if (signatureObj != null) {
			// The first confirm creates the encoded Points; later ones update the existing Points.
			// The track height leaves out the title bar, e.g. 1860 - 100 = 1760 when the fit size
			// is 100.
			if (signatureObj.Points == null) {
				signatureObj.Points = GenUtil.getEncodedTrackInfo(
						signatureObj.Signer, signatureObj.penColor,
						signatureCanvas.getTrackString(), signatureCanvas.getTrackInfo(),
						dialogWidth, dialogHeight-titleBarHeight);
			} else {
				GenUtil.setEncodedTrackInfo(signatureObj.Signer,
						signatureObj.Points, signatureObj.penColor,
						signatureCanvas.getTrackString(), signatureCanvas.getTrackInfo(),
						dialogWidth, dialogHeight-titleBarHeight);
			}
			// The raw track string is kept as well, but only when recording is enabled.
			if (signatureObj.enableSignatureRecording) {
				signatureObj.pointStrackString = signatureCanvas
						.getTrackString();
			}

		}
		if (confirmListener != null) {
			confirmListener.onConfirm();
		}
		releaseSignatureView();
	}

	@Override
    @SuppressLint("NewApi")
    public void showSignatureDialog() throws Throwable {
        final ConfigManager config = configManager;
        final SignDialogAttribute attrSpan = dialogAttribute;
        Context context = this.context;
        int dialogWidth = this.dialogWidth;
        int dialogHeight = this.dialogHeight;
        FrameLayout rootLayout = new FrameLayout(context);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, dialogHeight));
        RelativeLayout previewLayout = new RelativeLayout(context);
        previewLayout.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, dialogHeight));
        LinearLayout TablelBar = new LinearLayout(context);
        TablelBar.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        // Gravity 1 is CENTER_HORIZONTAL and orientation 1 is VERTICAL, the same as the named
        // constants in buildLayout.
        TablelBar.setGravity(1);
        TablelBar.setOrientation(1);
        TablelBar.setBackgroundColor(Color.parseColor("#F7F7F7"));
        if(attrSpan.title != null)
        {
            TextView contentText = new TextView(context);
            contentText.setPadding(config.getFitPxSize(40), config.getFitPxSize(20), config.getFitPxSize(40), 0);
            contentText.setTextScaleX(1.1F);
            contentText.setLayoutParams(new ViewGroup.LayoutParams(dialogWidth, -2));
            // 17 is Gravity.CENTER; span flag 33 below is SPAN_EXCLUSIVE_EXCLUSIVE.
            contentText.setGravity(17);
            contentText.setTextColor(Color.parseColor("#7b515151"));
            SpannableString span = new SpannableString(attrSpan.title);
            if(isTitleSpanValid(attrSpan))
                span.setSpan(new RelativeSizeSpan(1.6F), attrSpan.titleSpanFromOffset, attrSpan.titleSpanToOffset + 1, 33);
            contentText.setText(span);
            rootLayout.addView(contentText);
        }
        if(isCameraEnabled())
        {
            faceDetectionDelay = 1000;
            previewView = new Preview(context, 640, 480, true, 100);
            Preview preview = previewView;
            // View.post queues the task until the view's handler runs it, so face detection starts
            // after the preview is attached.
            preview.post(new PreviewFaceDetectionTask(this, preview));
            preview.setCameraCallback(new PreviewCameraCallback(this));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            // Same bottom-right pinning as buildLayout; the size follows the quarter-width,
            // screen-ratio rule.
            params.addRule(12, -1);
            params.addRule(11, -1);
            float rateWH = (float)screenWidth / (float)screenHeight;
            params.width = dialogWidth / 4;
            params.height = (int)((float)params.width / rateWH);
            params.rightMargin = params.bottomMargin = config.getFitPxSize(5);
            preview.setLayoutParams(params);
            previewLayout.addView(preview);
            // Visibility 4 is View.INVISIBLE.
            if(!isCameraEnabled())
                preview.setVisibility(4);
            cameraAgent = new PreviewCameraAgent(this, preview);
        }
        try
        {
            signatureCanvas = new DoodleCanvas(context, config, dialogWidth, dialogHeight, true, 1, attrSpan.antialias, false);
        }
        catch(Throwable e1)
        {
            throw e1;
        }
        signatureCanvas.setPenColor(attrSpan.penColor);
        TableLayout tl = new TableLayout(context);
        tl.setLayoutParams(new TableLayout.LayoutParams(dialogWidth, titleBarHeight));
        // Orientation 0 is HORIZONTAL.
        tl.setOrientation(0);
        tl.setGravity(Gravity.CENTER);
        tl.setBackgroundColor(Color.TRANSPARENT);
        ImageButton OKbtn = new ImageButton(context);
        ImageButton resignBtn = new ImageButton(context);
        ImageButton cancelBtn = new ImageButton(context);
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        OKbtn.setLayoutParams(buttonParam);
        resignBtn.setLayoutParams(buttonParam);
        cancelBtn.setLayoutParams(buttonParam);
        LinearLayout btns = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        btns.setLayoutParams(params);
        btns.setGravity(Gravity.CENTER);
        LinearLayout space1 = new LinearLayout(context);
        LinearLayout space2 = new LinearLayout(context);
        // Same gap shrink as buildLayout; because buttonGap keeps the shrunk value, a second build
        // starts from it.
        if((buttonGap << 1) + buttonWidth * 3 > dialogWidth)
            buttonGap = dialogWidth - buttonWidth * 3 >> 1;
        // -1 is MATCH_PARENT, so the spacers take the full row height.
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(buttonGap, -1);
        space1.setLayoutParams(spaceParams);
        space2.setLayoutParams(spaceParams);
        btns.addView(OKbtn);
        btns.addView(space1);
        btns.addView(resignBtn);
        btns.addView(space2);
        btns.addView(cancelBtn);
        Drawable okDrawable = config.getOK();
        Drawable clearDrawable = config.getClear();
        Drawable cancelDrawable = config.getCancel();
        OKbtn.setBackgroundDrawable(okDrawable);
        resignBtn.setBackgroundDrawable(clearDrawable);
        cancelBtn.setBackgroundDrawable(cancelDrawable);
        SignatureDialogButtonListener listener = new SignatureDialogButtonListener(this, OKbtn, config, context, resignBtn, cancelBtn, attrSpan);
        OKbtn.setOnTouchListener(listener);
        resignBtn.setOnTouchListener(listener);
        cancelBtn.setOnTouchListener(listener);
        rootLayout.addView(previewLayout);
        // The canvas is added last, so it sits above the preview and receives touches first where
        // they overlap.
        rootLayout.addView(signatureCanvas);
        TablelBar.addView(rootLayout);

		
		this.contentView = TablelBar;
	}
	@Override
	public void setAnimation(int paramInt) {

	}
	@Override
	public void destroy() {
	
		
	}
	@Override
	public View getDoodleView() {
		return null;
	}
	@Override
	public Bitmap getOrignalSignature() throws Throwable {
		try {
			return signatureCanvas.getSignatureBitmap(null);
		} catch (Throwable e) {
			throw e;
		}
	}
	@Override
	public Bitmap scaleSignature(float scale) throws Throwable {
		Bitmap orignalSignature = null;
		try {
			orignalSignature = this.signatureCanvas.getSignatureBitmap(null);
		} catch (Throwable e) {
			throw e;
		}
		float width = (float) orignalSignature.getWidth();
		float height = (float) orignalSignature.getHeight();
		Matrix matrix = new Matrix();
		float Swidth = this.singleWidthPx * scale;
		float Sheight = this.singleHeightPx * scale;
		if (Swidth / Sheight > width / height) {
			if (height < Sheight) {
				return orignalSignature;
			} else {
				float scaleRatio = Sheight / height;
				matrix.postScale(scaleRatio, scaleRatio);
				return Bitmap.createBitmap(orignalSignature, 0, 0, (int) width,
						(int) height, matrix, true);
			}
		} else {
			if (width < Swidth) {
				return orignalSignature;
			} else {
				float scaleRatio = Swidth / width;
				matrix.postScale(scaleRatio, scaleRatio);
				return Bitmap.createBitmap(orignalSignature, 0, 0, (int) width,
						(int) height, matrix, true);
			}
		}
	}
	/**
	 * Null until a build method has run.
	 */
	public View getContentView() {
		return contentView;
	}
	@Override
	public void dismiss() {
		if (confirmListener != null) {
			confirmListener.onDismiss();
		}
	
	}
	@Override
	public void setOnConfirmListener(OnConfirmListener listener) {
		this.confirmListener = listener;
	}
	
	
	
}
