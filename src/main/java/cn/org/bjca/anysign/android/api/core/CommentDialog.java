package cn.org.bjca.anysign.android.api.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.UI.DoodleCanvas;
import cn.org.bjca.anysign.android.api.core.UI.InkSpan;
import cn.org.bjca.anysign.android.api.core.UI.InputEditText;
import cn.org.bjca.anysign.android.api.core.UI.TipTextView;
import cn.org.bjca.anysign.android.api.core.UI.TwoScreenView;
import cn.org.bjca.anysign.android.api.core.UI.WhiteBoardView;
import cn.org.bjca.anysign.android.api.core.UI.Interface.page.PageSize;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.SignDialogAttribute;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;

import java.lang.reflect.Method;

/**
 * Fields split by mode: the Normal layout fills inputEditor, doodleCanvas, tipView, hintView and
 * rootView, while the board modes fill dialog plus whiteBoardView or twoScreenView; methods that
 * read one group, such as confirm or getScrollableBitmap, depend on the mode picked in the
 * constructor.
 */
public class CommentDialog {
	/**
	 * Message code that confirm posts to uiHandler when fewer entries than requiredLength have
	 * been written.
	 */
	private static final int MSG_CHECK_INPUT=5;
	private static final int FLAG_ONE=1;
	private static final int FLAG_TWO=2;
	private static final int FLAG_THREE=3;
	private static final int FLAG_FOUR=4;
	private static final int GRID_COLUMNS = 4;
	private static final int TITLE_TEXT_SIZE = 28;
	private static final int HINT_TEXT_SIZE = 75;
	private static final int PEN_STROKE_WIDTH = 12;
	/**
	 * Design sizes that the constructor and applyFitSizes pass through config.getFitPxSize to get
	 * the device pixel sizes of the canvas, board, bars and delete button.
	 */
	private static final int FIT_WIDTH_LARGE = 600;
	private static final int FIT_WIDTH_MEDIUM = 500;
	private static final int FIT_HEIGHT_LARGE = 500;
	private static final int FIT_HEIGHT_MEDIUM = 105;
	private static final int FIT_HEIGHT_SMALL = 180;
	private static final int FIT_HEIGHT_TINY = 55;
	private static final int FIT_WIDTH_XL = 300;
	private static final int FIT_WIDTH_XXL = 300;
	private static final int FIT_BUTTON_SIZE = 100;
	private static final int FIT_MARGIN_A = 50;
	private static final int FIT_MARGIN_B = 50;
	private static final int FIT_PADDING_SMALL = 15;
	private static final float SCALE_LARGE = 1.8f;

	/**
	 * Maps printable ASCII to its Unicode full-width form: a space (32) becomes the ideographic
	 * space U+3000 (12288), and codes 33 to 126 move up by 65248 (0xFEE0), so 'A' (65) becomes
	 * 65313 (U+FF21); control characters, 127 and all non-ASCII characters stay as they are. A
	 * null argument throws on toString.
	 */
	private static String toFullWidth(CharSequence inputText) {
		final char[] charArray = inputText.toString().toCharArray();
		for(int i=0;i<charArray.length;i++){
		int intVal=charArray[i];
		if(intVal ==32){
		charArray[i] = (char) 12288;
		}
		else if(intVal<127&&intVal>32){
		charArray[i]= (char) (charArray[i] + 65248);
		}
		else{
		continue;
		}
		}
		return new String(charArray);
	}



	/**
	 * Renders each byte as two uppercase hex digits in array order, so {0x0A, (byte) 0xFF} gives
	 * "0AFF"; an empty array returns null rather than an empty string, and a null array throws
	 * when its length is read.
	 */
	public static String toHexString(byte[] b) {  
		StringBuilder buffer = new StringBuilder("");  
		if(b.length <= 0){  
		return null;  
		}  
		for (int i = 0; i < b.length; i++) {  
		int buf = b[i] & 0xff; //通过与0xFF进行与运算，来获取字节对应的整型值,也可以保证一个字节占用8位空间  
		String temp = Integer.toHexString(buf);//将指定的整数参数的字符串表示形式作为无符号整数的基数转换为 16。  
		if(temp.length()<2){ //该值占用的空位需要补0,比如转换出来是A，那么就应该补成0A。  
		buffer.append(0); //先填充0  
		}  
		buffer.append(temp);  
		}  
		// Integer.toHexString yields lowercase letters, so the whole result is upper-cased once at
		// the end instead of per byte.
		return buffer.toString().toUpperCase();  
	} 

	ConfigManager config;
	Context context;
	/**
	 * Dialog created by show for the board modes; dismissDialog dismisses it and does nothing
	 * while it is null.
	 */
	private Dialog dialog;
	/**
	 * Root of the Normal layout, handed out by getView; board modes leave it unset because they
	 * show their own Dialog.
	 */
	private View rootView;
	/**
	 * Selected display mode; it starts as Scrollable, only the full constructor replaces it, and
	 * it decides the branch taken by show, getBitmap2 and getScrollableBitmap.
	 */
	private CommentInputType mode;
	private int mFlagType;
	/**
	 * Gap between board-mode buttons; it holds the design value 200 until the constructor converts
	 * it, and show narrows the actual filler when buttons plus gaps would overflow the board
	 * width.
	 */
	private int horizontalPadding;
	/**
	 * Last CommentObj given to the constructor or applyParams; set only when the parameter object
	 * is a CommentObj.
	 */
	private CommentObj commentObj;
	/**
	 * Prompt text the user copies, read back from tipView after its content is set;
	 * refreshHighlight picks the current character from it.
	 */
	CharSequence inputText;
	/**
	 * Number of entries confirm requires; the constructor sets 40 and the Normal layout replaces
	 * it with the length of inputText and copies it into inputEditor.
	 */
	int requiredLength;
	private InputSettings externalParams;
	/**
	 * Pen and layout settings copied out of the parameter object; the word-size check, the views
	 * and the bitmap code all read it.
	 */
	private SignDialogAttribute attribute;
	/**
	 * Pixel size of each OK, cancel and eraser button, used as given without fitting.
	 */
	private int buttonWidth;
	private int buttonHeight;
	/**
	 * Handwritten spans: the constructor's array until getBitmap2 in Normal mode stores the
	 * editor's spans sorted by order, which getSpans returns.
	 */
	private InkSpan[] inkSpans;
	/**
	 * Set once confirm accepts the input, after which further confirm calls return at once.
	 */
	boolean finished = false;
	/**
	 * Dialog theme resource; 0 means show creates its Dialog with the default theme.
	 */
	private int themeResId = 0;
	public boolean confirmed;
	private int canvasWidth;
	private int boardWidth;
	private int bottomBarHeight;
	private int boardHeight;
	private int topBarHeight;
	private int scrollWidth;
	private int scrollHeight;
	private int buttonRowHeight;
	private int scrollAreaWidth;
	private int deleteButtonWidth;
	private int deleteButtonHeight;
	/**
	 * Normal-mode prompt showing the commitment text, with the current character enlarged and
	 * colored by refreshHighlight.
	 */
	TipTextView tipView;
	/**
	 * Large faint copy of the current character, drawn behind doodleCanvas inside the same
	 * FrameLayout.
	 */
	TextView hintView;
	/**
	 * Word width, word height and words per line after the constructor's range check;
	 * getSignedBitmap scales exported ink to fit its width and height, and the board views receive
	 * it when they are built.
	 */
	private PageSize pageSize;
	/**
	 * Normal-mode editor that collects the written entries; every count in this class treats four
	 * characters of its text as one entry.
	 */
	InputEditText inputEditor;
	DoodleCanvas doodleCanvas;
	/**
	 * UiHandler built with this instance in the constructor; confirm posts MSG_CHECK_INPUT through
	 * it.
	 */
	Handler uiHandler;
	TwoScreenView twoScreenView;
	boolean closing=false;
	/**
	 * Holds a WhiteBoardController in WhiteBoard mode or a ScrollableController in Scrollable
	 * mode; getBitmap2 and getScrollableBitmap read it.
	 */
	WhiteBoardView whiteBoardView;
	/**
	 * Called by confirm once enough entries are written; it may stay null, and confirm then still
	 * marks the input finished and releases the canvas.
	 */
	OnConfirmListener confirmListener;
	
	/**
	 * Leaves every field at its default, including a null mode, so show builds nothing; a working
	 * screen needs the full constructor.
	 */
	public CommentDialog() {
	}

	public CommentDialog(CommentInputType dlgType, Context context,
			Object externalParams, ConfigManager config, InkSpan[] spans,
			int buttonWidth, int buttonHeight) {

		// Defaults come first; horizontalPadding holds the design value 200 until the last line of
		// the constructor converts it.
		this.mode = CommentInputType.Scrollable;
		this.horizontalPadding = 200;
		this.requiredLength = 40;
		this.finished = false;
		this.themeResId = 0;
		this.closing = false;
		// Created before any mode-specific setup, so confirm can post to it in every mode.
		this.uiHandler = new UiHandler(this);

		// Only Scrollable, WhiteBoard and Normal replace the default; null or any other type keeps
		// Scrollable.
		if (null != dlgType
				&& (dlgType == CommentInputType.Scrollable || dlgType == CommentInputType.WhiteBoard)||dlgType==CommentInputType.Normal) {
			this.mode = dlgType;
		}

		this.context = context;
		this.buttonWidth = buttonWidth;
		this.buttonHeight = buttonHeight;
		this.inkSpans = spans;
		this.config = config;
		this.attribute = new SignDialogAttribute();

		// A CommentObj supplies pen settings, the commitment text and the three word sizes; an
		// InputSettings supplies only pen color, Cid, line mode and dialog type, so its word sizes
		// come from SignDialogAttribute and go through the check below. Any other object, null
		// included, leaves a fresh attribute.
		if (externalParams instanceof CommentObj) {
			this.commentObj = (CommentObj) externalParams;
			this.attribute.antialias = this.commentObj.antialias;
			this.attribute.penColor = this.commentObj.penColor;
			this.attribute.Cid = this.commentObj.Cid;
			this.attribute.commitment = this.commentObj.commitment;
			this.attribute.mass_word_width = this.commentObj.mass_word_width;
			this.attribute.mass_word_height = this.commentObj.mass_word_height;
			this.attribute.mass_words_in_single_line = this.commentObj.mass_words_in_single_line;
		} else if (externalParams instanceof InputSettings) {
			this.attribute.penColor = ((InputSettings) externalParams).strokeColor;
			this.attribute.Cid = ((InputSettings) externalParams).backgroundColor;
			this.attribute.lines = ((InputSettings) externalParams).inputMode;
			this.attribute.mass_dlg_type = ((InputSettings) externalParams).inputType;
		}
		
		// Runs before every getFitPxSize conversion below; config must be non-null or construction
		// fails here.
		this.config.checkNeedReConfig();

		// If any of the three word sizes is zero or negative, all three are replaced together with
		// 50, 75 and 25 and a warning is logged, which keeps the later canvasWidth /
		// mass_word_width division from dividing by zero. Example: 40, 0 and 30 become 50, 75 and
		// 25.
		if ((this.attribute.mass_word_width <= 0)
				|| (this.attribute.mass_word_height <= 0)
				|| (this.attribute.mass_words_in_single_line <= 0)) {

			AnySignLogger
					.w_full("mass_word_width, mass_word_height, mass_words_in_single_line must be > 0, ignoring your value");
			this.attribute.mass_word_width = 50;
			this.attribute.mass_word_height = 75;
			this.attribute.mass_words_in_single_line = 25;
		}
		
		// Built once from the checked sizes; later changes to attribute, such as applyParams, do
		// not rebuild it.
		this.pageSize = new PageSize(this.attribute.mass_word_width,
				this.attribute.mass_word_height,
				this.attribute.mass_words_in_single_line);
		
		
		// Each design size is converted to device pixels through config; horizontalPadding is
		// converted from its current value, the design 200.
		this.canvasWidth = this.config.getFitPxSize(FIT_WIDTH_LARGE);
		this.config.getFitPxSize(FIT_PADDING_SMALL);
		this.boardWidth = this.config.getFitPxSize(FIT_WIDTH_MEDIUM);
		this.bottomBarHeight = this.config.getFitPxSize(FIT_HEIGHT_MEDIUM);
		this.boardHeight = this.config.getFitPxSize(FIT_HEIGHT_LARGE);
		this.topBarHeight = this.config.getFitPxSize(FIT_HEIGHT_SMALL);
		this.scrollWidth = this.config.getFitPxSize(FIT_WIDTH_XL);
		this.scrollHeight = this.config.getFitPxSize(FIT_WIDTH_XXL);
		this.buttonRowHeight = this.config.getFitPxSize(FIT_HEIGHT_TINY);
		this.scrollAreaWidth = this.config.getFitPxSize(FIT_BUTTON_SIZE);
		this.deleteButtonWidth = this.config.getFitPxSize(FIT_MARGIN_A);
		this.deleteButtonHeight = this.config.getFitPxSize(FIT_MARGIN_A);
		this.horizontalPadding = this.config.getFitPxSize(horizontalPadding);
	}

	// Shows the two span bitmaps on the canvas, scaled to its size
	private void showSpanBitmaps(InkSpan first, InkSpan second) {
		// Both drawables are cast to BitmapDrawable; each bitmap is resized with filtering to the
		// canvas's bitmapWidth by bitmapHeight, and a null span passes null in its place.
		this.doodleCanvas.setBitmaps(first == null ? null
				: Bitmap.createScaledBitmap(((BitmapDrawable) first.getDrawable()).getBitmap(),
						this.doodleCanvas.bitmapWidth, this.doodleCanvas.bitmapHeight, true),
				second == null ? null
				: Bitmap.createScaledBitmap(((BitmapDrawable) second.getDrawable()).getBitmap(),
						this.doodleCanvas.bitmapWidth, this.doodleCanvas.bitmapHeight, true));
	}

	/**
	 * Replaces attribute with a fresh one and refills it from a CommentObj (seven fields, also
	 * kept as commentObj) or an InputSettings (four fields); other objects leave the defaults.
	 * Unlike the constructor it neither checks the word sizes nor rebuilds pageSize.
	 */
	private void applyParams(Object params) {
		this.attribute = new SignDialogAttribute();
		if (params instanceof CommentObj) {
			this.commentObj = (CommentObj) params;
			this.attribute.antialias = ((CommentObj) params).antialias;
			this.attribute.penColor = ((CommentObj) params).penColor;
			this.attribute.Cid = ((CommentObj) params).Cid;
			this.attribute.commitment = ((CommentObj) params).commitment;
			this.attribute.mass_word_width = ((CommentObj) params).mass_word_width;
			this.attribute.mass_word_height = ((CommentObj) params).mass_word_height;
			this.attribute.mass_words_in_single_line = ((CommentObj) params).mass_words_in_single_line;
		} else if (params instanceof InputSettings) {
			this.attribute.penColor = ((InputSettings) params).strokeColor;
			this.attribute.Cid = ((InputSettings) params).backgroundColor;
			this.attribute.lines = ((InputSettings) params).inputMode;
			this.attribute.mass_dlg_type = ((InputSettings) params).inputType;
		}
	}

	/**
	 * Byte 0 keeps the low 8 bits and byte 1 the low 8 bits of the value shifted right by 4, so
	 * 0x1234 gives {0x34, 0x23}.
	 */
	public static byte[] intToBytes(int paramInt) {
		byte[] arrayOfByte = new byte[2];
		arrayOfByte[0] = (byte) paramInt;
		arrayOfByte[1] = (byte) (paramInt >> 4);
		return arrayOfByte;
	}

	private static int bytesToInt(byte[] paramArrayOfByte) {
		return paramArrayOfByte[1] << 4 | paramArrayOfByte[0];
	}

	/**
	 * A nonzero id makes show create its Dialog with this theme; it affects only dialogs created
	 * after the call.
	 */
	private void setThemeResId(int themeStyle) {
		this.themeResId = themeStyle;
	}

	/**
	 * Lowercase hex without leading zeros; negative values give their 32-bit two's-complement
	 * form, so 255 gives "ff" and -1 gives "ffffffff".
	 */
	private static String intToHex(int n) {
		return Integer.toHexString(n);
	}

	/**
	 * Recomputes the pixel sizes the way the constructor does, overwriting any small-screen
	 * scaling the Normal layout applied; horizontalPadding is converted again from the value it
	 * holds at that moment.
	 */
	private void applyFitSizes() {
				
		this.canvasWidth = this.config.getFitPxSize(FIT_WIDTH_LARGE);
		this.config.getFitPxSize(FIT_PADDING_SMALL);
		this.boardWidth = this.config.getFitPxSize(FIT_WIDTH_MEDIUM);
		this.bottomBarHeight = this.config.getFitPxSize(FIT_HEIGHT_MEDIUM);
		this.boardHeight = this.config.getFitPxSize(FIT_HEIGHT_LARGE);
		this.topBarHeight = this.config.getFitPxSize(FIT_HEIGHT_SMALL);
		this.scrollWidth = this.config.getFitPxSize(FIT_WIDTH_XL);
		this.scrollHeight = this.config.getFitPxSize(FIT_WIDTH_XXL);
		this.buttonRowHeight = this.config.getFitPxSize(FIT_HEIGHT_TINY);
		this.scrollAreaWidth = this.config.getFitPxSize(FIT_BUTTON_SIZE);
		this.deleteButtonWidth = this.config.getFitPxSize(FIT_MARGIN_A);
		this.deleteButtonHeight = this.config.getFitPxSize(FIT_MARGIN_A);
		this.horizontalPadding = this.config.getFitPxSize(horizontalPadding);
	}

	/**
	 * Builds a display-sized vertical layout with a TwoScreenView above an OK and cancel row and
	 * shows it in a non-cancelable Dialog; it declares Throwable, so callers must handle failures
	 * from view creation.
	 */
	private void showTwoScreenDialog() throws Throwable {
		final Context context = this.context;
		final ConfigManager config = this.config;
		Drawable mainbg = config.getTwoScreenMainBg();
		Rect padding = new Rect();
		WindowManager wm = (WindowManager) (this.context.getSystemService(Context.WINDOW_SERVICE));

		// The default display's current pixel size becomes the root layout size.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		LinearLayout mainLineasr = new LinearLayout(this.context);

		mainLineasr.setLayoutParams(new LinearLayout.LayoutParams(width,
				height));
		mainLineasr.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLineasr.setOrientation(LinearLayout.VERTICAL);
		mainLineasr.setBackgroundDrawable(mainbg);

		// Only a nine-patch background reports padding; for any other drawable the Rect stays all
		// zero and the board uses the full width.
		if (mainbg instanceof NinePatchDrawable) {
			NinePatchDrawable npd = (NinePatchDrawable) mainbg;
			npd.getPadding(padding);
		}

		ImageButton okBtn = new ImageButton(context);
		ImageButton cancelBtn = new ImageButton(context);

		// Board width is the screen width minus the nine-patch side padding; height is the app's
		// usable height minus the button row and the converted top and bottom padding. Example:
		// 1280 px with 20 px on each side gives 1240.
		int boardScreenWidth = config.getScreenWidthPixals() - padding.left
				- padding.right;
		int boardScreenHeight = config.getAppUsableAreaHeight()
				- this.buttonRowHeight - config.dipToPixel(padding.bottom)
				- config.dipToPixel(padding.top);

		ViewGroup.LayoutParams dbParams = new ViewGroup.LayoutParams(
				boardScreenWidth, boardScreenHeight);

		this.twoScreenView = new TwoScreenView(context, dbParams, config,
				this.attribute.commitment, this.pageSize);

		LinearLayout.LayoutParams sbPrams = new LinearLayout.LayoutParams(
				buttonWidth, buttonHeight);

		okBtn.setLayoutParams(sbPrams);
		cancelBtn.setLayoutParams(sbPrams);

		okBtn.setBackgroundDrawable(config.getOK());
		cancelBtn.setBackgroundDrawable(config.getCancel());

		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		buttonRow.setGravity(Gravity.CENTER);

		LinearLayout l0 = new LinearLayout(context);
		LinearLayout l1 = new LinearLayout(context);
		LinearLayout l2 = new LinearLayout(context);

		LinearLayout.LayoutParams lpfiller = new LinearLayout.LayoutParams(
				config.getFitPxSize(200), LinearLayout.LayoutParams.FILL_PARENT);

		l0.setLayoutParams(lpfiller);
		l1.setLayoutParams(lpfiller);
		l2.setLayoutParams(lpfiller);

		buttonRow.addView(okBtn);
		buttonRow.addView(l0);
		buttonRow.addView(cancelBtn);

		mainLineasr.addView(twoScreenView);
		mainLineasr.addView(buttonRow, LinearLayout.LayoutParams.FILL_PARENT,
				this.buttonRowHeight);

		// One listener instance serves both buttons and holds references to them and to this
		// object.
		TwoScreenTouchListener sdl = new TwoScreenTouchListener(this, okBtn,
				config, cancelBtn);

		okBtn.setOnTouchListener(sdl);
		cancelBtn.setOnTouchListener(sdl);

		if (themeResId != 0) {
			dialog = new Dialog(context, themeResId);
		} else {
			dialog = new Dialog(context);
		}
		final Dialog dlg = dialog;

		dlg.setOnDismissListener(new TwoScreenDismissListener(this));

		// A transparent window background leaves only the layout's own background visible.
		dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// Android rejects feature requests once content has been added, so the no-title request
		// comes before show and setContentView.
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With both flags off, neither an outside touch nor the back key closes the dialog; it
		// ends through a dismiss call such as dismissDialog.
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
		dlg.getWindow().setContentView(mainLineasr);
		// Clearing these two window flags lets the window take focus and work with the input
		// method.
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

	}

	/**
	 * Same frame as the two-screen dialog but built around a WhiteBoardController, with OK, eraser
	 * and cancel buttons and a layout that wraps its content.
	 */
	private void showWhiteBoardDialog() {

		final Context context = this.context;
		final ConfigManager config = this.config;
		Drawable mainbg = config.getMultiBackgroundScroll();
		int sw = this.horizontalPadding;

		Rect padding = new Rect();

		LinearLayout mainLineasr = new LinearLayout(this.context);

		mainLineasr.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mainLineasr.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLineasr.setOrientation(LinearLayout.VERTICAL);
		mainLineasr.setBackgroundDrawable(mainbg);
		if (mainbg instanceof NinePatchDrawable) {
			NinePatchDrawable npd = (NinePatchDrawable) mainbg;
			npd.getPadding(padding);
		}

		ImageButton okBtn = new ImageButton(context);

		ImageButton undoBtn = new ImageButton(this.context);

		ImageButton cancelBtn = new ImageButton(context);

		int boardScreenWidth = config.getScreenWidthPixals() - padding.left
				- padding.right;
		int boardScreenHeight = config.getAppUsableAreaHeight()
				- this.buttonRowHeight - config.dipToPixel(padding.bottom)
				- config.dipToPixel(padding.top);

		ViewGroup.LayoutParams dbParams = new ViewGroup.LayoutParams(
				boardScreenWidth, boardScreenHeight);

		this.whiteBoardView = new WhiteBoardController(this,
				CommentInputType.WhiteBoard, context, dbParams, config,
				this.attribute, this.pageSize);

		LinearLayout.LayoutParams sbPrams = new LinearLayout.LayoutParams(
				buttonWidth, buttonHeight);

		okBtn.setLayoutParams(sbPrams);
		undoBtn.setLayoutParams(sbPrams);
		cancelBtn.setLayoutParams(sbPrams);

		okBtn.setBackgroundDrawable(config.getOK());
		undoBtn.setBackgroundDrawable(this.config.getEraser());
		cancelBtn.setBackgroundDrawable(config.getCancel());

		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		buttonRow.setGravity(Gravity.CENTER);

		LinearLayout l0 = new LinearLayout(context);
		LinearLayout l1 = new LinearLayout(context);

		// Two equal fillers of horizontalPadding separate three buttons; if that overflows the
		// board width, each filler gets half the spare width, floored at 0. Example: board 1000,
		// buttons 300, padding 200: 400 + 900 > 1000, so each filler is (1000 - 900) >> 1 = 50.
		int p = sw;
		if (sw * 2 + buttonWidth * 3 > dbParams.width) {
			p = Math.max((dbParams.width - buttonWidth * 3) >> 1, 0);
		}

		LinearLayout.LayoutParams lpfiller = new LinearLayout.LayoutParams(p,
				LinearLayout.LayoutParams.FILL_PARENT);

		l0.setLayoutParams(lpfiller);
		l1.setLayoutParams(lpfiller);

		buttonRow.addView(okBtn);
		buttonRow.addView(l0);
		buttonRow.addView(undoBtn);
		buttonRow.addView(l1);
		buttonRow.addView(cancelBtn);

		mainLineasr.addView(whiteBoardView);
		mainLineasr.addView(buttonRow, LinearLayout.LayoutParams.FILL_PARENT,
				this.buttonRowHeight);

		WhiteBoardTouchListener mdl = new WhiteBoardTouchListener(this, okBtn,
				config, undoBtn, cancelBtn);

		okBtn.setOnTouchListener(mdl);
		cancelBtn.setOnTouchListener(mdl);
		undoBtn.setOnTouchListener(mdl);

		if (themeResId != 0) {
			dialog = new Dialog(context, themeResId);
		} else {
			dialog = new Dialog(context);
		}
		final Dialog dlg = dialog;

		dlg.setOnDismissListener(new WhiteBoardDismissListener(this));

		dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
		dlg.getWindow().setContentView(mainLineasr);
	}

	/**
	 * Like the white-board dialog but with a ScrollableController board and only OK and cancel
	 * buttons.
	 */
	private void showScrollableDialog() {
		final Context context = this.context;
		final ConfigManager config = this.config;
		Drawable mainbg = config.getMultiBackgroundScroll();
		int sw = this.horizontalPadding;

		Rect padding = new Rect();

		LinearLayout mainLineasr = new LinearLayout(this.context);

		mainLineasr.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mainLineasr.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLineasr.setOrientation(LinearLayout.VERTICAL);
		mainLineasr.setBackgroundDrawable(mainbg);

		if (mainbg instanceof NinePatchDrawable) {
			NinePatchDrawable npd = (NinePatchDrawable) mainbg;
			npd.getPadding(padding);
		}

		ImageButton okBtn = new ImageButton(context);
		ImageButton cancelBtn = new ImageButton(context);

		int boardScreenWidth = config.getScreenWidthPixals() - padding.left
				- padding.right;
		int boardScreenHeight = config.getAppUsableAreaHeight()
				- this.buttonRowHeight - config.dipToPixel(padding.bottom)
				- config.dipToPixel(padding.top);

		ViewGroup.LayoutParams dbParams = new ViewGroup.LayoutParams(
				boardScreenWidth, boardScreenHeight);

		this.whiteBoardView = new ScrollableController(this,
				CommentInputType.Scrollable, context, dbParams, config,
				this.attribute, this.pageSize);

		LinearLayout.LayoutParams sbPrams = new LinearLayout.LayoutParams(
				buttonWidth, buttonHeight);

		okBtn.setLayoutParams(sbPrams);
		cancelBtn.setLayoutParams(sbPrams);

		okBtn.setBackgroundDrawable(config.getOK());
		cancelBtn.setBackgroundDrawable(config.getCancel());

		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		buttonRow.setGravity(Gravity.CENTER);

		LinearLayout l1 = new LinearLayout(context);

		// One filler separates two buttons; if padding plus both buttons overflow the board width,
		// the filler takes all the spare width, floored at 0. Example: board 500, buttons 200,
		// padding 200: 200 + 400 > 500, so the filler is 100.
		int p = sw;
		if (p + buttonWidth * 2 > dbParams.width) {
			p = Math.max((dbParams.width - buttonWidth * 2), 0);
		}

		LinearLayout.LayoutParams lpfiller = new LinearLayout.LayoutParams(p,
				LinearLayout.LayoutParams.FILL_PARENT);
		l1.setLayoutParams(lpfiller);

		buttonRow.addView(okBtn);
		buttonRow.addView(l1);
		buttonRow.addView(cancelBtn);

		mainLineasr.addView(this.whiteBoardView);
		mainLineasr.addView(buttonRow, LinearLayout.LayoutParams.FILL_PARENT,
				this.buttonRowHeight);

		ScrollableTouchListener mdl = new ScrollableTouchListener(this, okBtn,
				config, cancelBtn);

		okBtn.setOnTouchListener(mdl);
		cancelBtn.setOnTouchListener(mdl);

		if (this.themeResId != 0) {
			this.dialog = new Dialog(context, this.themeResId);
		} else {
			this.dialog = new Dialog(context);
		}
		Dialog dlg = this.dialog;

		dlg.setOnDismissListener(new ScrollableDismissListener(this));

		dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
		dlg.getWindow().setContentView(mainLineasr);

	}

	/**
	 * Builds the Normal layout into rootView without a Dialog: prompt, delete bar and editor on
	 * the left, hint letter under the DoodleCanvas on the right. The views it creates must exist
	 * before refreshHighlight, confirm or getSignedBitmap run.
	 */
	private void buildNormalLayout() {
		float massMiniSize=this.config.getFitPxSize(30);
		float massSmallSize=this.config.getFitPxSize(28);
		float hintSize=75;
		// On devices under 7 inches every size is scaled so the canvas takes half the screen
		// width. Example: 1280 px wide and canvas 600 gives a factor of 640 / 600, about 1.067, so
		// the canvas becomes 640.
		if (this.config.isBelow7InchDevice()) {
			float sw = (float) ((this.config.getScreenWidthPixals()*0.5)/this.canvasWidth);
			this.canvasWidth = (int) (sw * this.canvasWidth);
			this.scrollHeight = (int) (sw * this.scrollHeight);
			this.scrollWidth = (int) (sw * this.scrollWidth);
			this.boardWidth = (int) (sw * this.boardWidth);
			this.bottomBarHeight = this.bottomBarHeight+5;
			this.bottomBarHeight = (int) (sw * this.bottomBarHeight);
			this.bottomBarHeight = (int) (this.config.getScreenHeightPixals() * 0.3);
			this.boardHeight = (int) (sw * this.boardHeight);
			this.topBarHeight = (int) (sw * this.topBarHeight);
			this.topBarHeight=(int) (this.config.getScreenHeightPixals()*0.3);
			this.scrollAreaWidth = (int) (sw * this.scrollAreaWidth);
			this.deleteButtonHeight = (int) (sw * this.deleteButtonHeight);
			this.deleteButtonWidth = (int) (sw * this.deleteButtonWidth);
			// Densities above twice the 160 dpi baseline get 1.5 times larger text; 480 gives 3
			// and passes, while 320 gives 2 and does not.
			if(this.config.getDeviceDensity()/160>2){
				massSmallSize=(float)(massSmallSize*1.5);
				massMiniSize=(float)(massSmallSize*1.5);
				hintSize=hintSize*1.5f;
			}
		}
		final Context context = this.context;
		final ConfigManager config = this.config;

		LinearLayout mainLineasr = new LinearLayout(this.context);
		mainLineasr.setLayoutParams(new LinearLayout.LayoutParams(
				config.getScreenWidthPixals(), config.getScreenHeightPixals()));
		mainLineasr.setOrientation(LinearLayout.HORIZONTAL);
		mainLineasr.setBackgroundColor(Color.parseColor("#f5f5f5"));

		LinearLayout l1 = new LinearLayout(this.context);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, config.getScreenHeightPixals());
		llp.rightMargin = config.dipToPixel(20);
		llp.topMargin = config.dipToPixel(10);
		l1.setLayoutParams(llp);
		l1.setOrientation(LinearLayout.VERTICAL);

		FrameLayout fl = new FrameLayout(this.context);
		fl.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		RelativeLayout rl = new RelativeLayout(this.context);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		EditText ed = new EditText(this.context);
		ed.setFocusable(true);
		ed.setFocusableInTouchMode(true);
		ed.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		ed.setInputType(InputType.TYPE_NULL);
		ed.requestFocus();

		this.hintView = new TextView(this.context);
		ViewGroup.LayoutParams dbParams = new ViewGroup.LayoutParams(
				canvasWidth, (int) (config.getScreenHeightPixals() * 0.9 - config.dipToPixel(20)));
		hintView.setLayoutParams(dbParams);
		// The hint view and doodleCanvas share the full canvas size; the canvas is added to the
		// frame last, so strokes draw over the faint letter.
		hintView.setBackgroundDrawable(config.getDoodleFrameWork());
		hintView.setTextSize(hintSize);
		hintView.setGravity(Gravity.CENTER);
		hintView.setTextColor(Color.parseColor("#5b7b7e80"));
		try {
			this.doodleCanvas = new DoodleCanvas(this.context, config,
					canvasWidth, (int) (config.getScreenHeightPixals() * 0.9 - config.dipToPixel(20)), false,2,
					this.attribute.antialias,true);
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
		this.doodleCanvas.setPenColor(this.attribute.penColor);
		rl.addView(this.hintView);
		fl.addView(rl);
		fl.addView(this.doodleCanvas);

		LinearLayout ll = new LinearLayout(this.context);
		ll.setLayoutParams(new LinearLayout.LayoutParams(canvasWidth,
				(int) (config.getScreenHeightPixals() * 0.6)));
		ll.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout buttleBar = new RelativeLayout(this.context);
		buttleBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				this.deleteButtonHeight));

		ImageButton delButton = new ImageButton(this.context);

		RelativeLayout.LayoutParams delParams = new RelativeLayout.LayoutParams(
				this.deleteButtonWidth, this.deleteButtonHeight);
		delParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		delParams.rightMargin = config.dipToPixel(20);
		delButton.setLayoutParams(delParams);
		delButton.setBackgroundDrawable(config.getDelete());

		RelativeLayout edframe = new RelativeLayout(this.context);
		edframe.setBackgroundDrawable(config.getSingleBackground());

		RelativeLayout ed_rl = new RelativeLayout(this.context);
		ed_rl.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		this.inputEditor = new InputEditText(this.context);
		// Reads the checked word width of attribute (50 when the given one is not positive).
		// Example: 682 / 50 gives 13 words per row by integer division.
		this.inputEditor.setWordsPerRow(this.canvasWidth / this.attribute.mass_word_width);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.inputEditor.setInputType(InputType.TYPE_NULL);
			this.inputEditor.requestFocus();
		} else {
			try {
				Method method = EditText.class.getMethod(
						"setShowSoftInputOnFocus", new Class[] { Boolean.TYPE });
				method.setAccessible(true);
				method.invoke(this.inputEditor, new Object[] { Boolean.valueOf(false) });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		this.inputEditor.setBackgroundDrawable(null);

		this.inputEditor.setSingleLine(false);
		this.inputEditor.setTextSize(massMiniSize);
		this.inputEditor.setLines(2);
		this.inputEditor.setHorizontallyScrolling(false);
		this.inputEditor.setLongClickable(false);
		this.inputEditor.setTextIsSelectable(false);
		this.inputEditor.setInputWatcher(new InputWatcher(this));
		this.inputEditor.setOnClickListener(new InputClickListener(this));

		buttleBar.addView(delButton);

		ll.addView(buttleBar);

		ed_rl.addView(this.inputEditor);
		edframe.addView(ed_rl);
		ll.addView(edframe);

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.inputEditor.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

		
		this.tipView = new TipTextView(this.context, canvasWidth,
				(int) (config.getScreenHeightPixals() * 0.2));
		// The commitment must be non-empty, because the span over 0..1 and subSequence(0, 1) below
		// throw on empty text.
		this.tipView.setContent(this.attribute.commitment);
		this.tipView.setContentColor(Color.parseColor("#7b7e80"));
		this.tipView.setSpacing(config.getFitPxSize(16), 1f);
		this.tipView.setContentSize(massSmallSize);
		this.tipView.setClickable(false);
		this.tipView.setLongClickable(false);
		this.inputText = this.tipView.getContent();
		this.requiredLength = this.inputText.length();
		SpannableString highLightText = new SpannableString(this.inputText);
		CharacterStyle sp = new RelativeSizeSpan(1.8f);
		highLightText.setSpan(sp, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.tipView.setHighlightedContent(highLightText);
		this.hintView.setText(this.inputText.subSequence(0, 1));
		this.inputEditor.requiredLength=this.requiredLength;

		this.doodleCanvas.setDoodleListener(new DoodleListener(this));

		ImageButton okBtn = new ImageButton(this.context);
		
		ImageButton cancelBtn = new ImageButton(this.context);

		LinearLayout.LayoutParams sbPrams = new LinearLayout.LayoutParams(
				this.buttonWidth, this.buttonHeight);

		okBtn.setLayoutParams(sbPrams);
		cancelBtn.setLayoutParams(sbPrams);

		okBtn.setBackgroundDrawable(config.getOK());
		cancelBtn.setBackgroundDrawable(config.getCancel());
		

		LinearLayout buttonRow = new LinearLayout(this.context);
		buttonRow.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		buttonRow.setGravity(Gravity.CENTER);

		LinearLayout l2 = new LinearLayout(this.context);
		LinearLayout.LayoutParams lpfiller = new LinearLayout.LayoutParams(
				config.getFitPxSize(100), LinearLayout.LayoutParams.FILL_PARENT);
		l2.setLayoutParams(lpfiller);
		buttonRow.addView(okBtn);
		buttonRow.addView(l2);
		buttonRow.addView(cancelBtn);

		View view1 = new View(this.context);
		view1.setLayoutParams(new LinearLayout.LayoutParams(
				config.dipToPixel(5), config.dipToPixel(5)));

		l1.addView(view1);
		l1.addView(this.tipView, canvasWidth,
				(int) (config.getScreenHeightPixals() * 0.2));
		l1.addView(ll, canvasWidth, (int) (config.getScreenHeightPixals()
				* 0.7 - config.dipToPixel(10)));

		mainLineasr.addView(l1, canvasWidth,
				(int) (config.getScreenHeightPixals() * 0.85));

		mainLineasr.addView(fl, canvasWidth - config.dipToPixel(20),
				(int) (config.getScreenHeightPixals() * 0.9 - config.dipToPixel(20)));
		

		NormalTouchListener touchListener = new NormalTouchListener(this,okBtn, cancelBtn, delButton);
		delButton.setOnTouchListener(touchListener);

		this.rootView = mainLineasr;
	}

	/**
	 * Moves the highlight to the character under the editor cursor, dividing by 4 to turn editor
	 * characters into prompt positions. When the entry count equals the prompt length it shows a
	 * completion message and clears the hint; otherwise a position outside the prompt leaves
	 * everything unchanged.
	 */
	void refreshHighlight() {
		SpannableString bText = new SpannableString(this.inputText);
		int position = this.inputEditor.getCursorIndex()/4;
		int textCount=this.inputEditor.getContent().length()/4;
		// Example: a 5-character prompt is complete when the editor holds 20 characters, since 20
		// / 4 = 5.
		if(textCount==this.inputText.length()){
			this.tipView.setContent("您已输入完毕！");
			this.hintView.setText("");
		}
		else{
			if (position >= inputText.length() || position < 0)
			{
				return;
			}
			// Example: cursor index 8 gives position 2, so the third character is drawn 1.8 times
			// larger in red and also shown in the hint view.
			CharacterStyle sp = new RelativeSizeSpan(1.8f);
			bText.setSpan(sp, position, position + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			sp = new ForegroundColorSpan(Color.rgb(255, 0, 0));
			bText.setSpan(sp, position, position + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			this.hintView.setText(this.inputText.subSequence(position,position + 1));
			this.tipView.setContent("");
			this.tipView.setHighlightedContent(bText);
		}
		
	}

	/**
	 * Exports the ink from doodleCanvas, clears the canvas, then shrinks the image to fit pageSize
	 * with its aspect ratio kept; an image already within the limiting side is returned unchanged,
	 * and a failed export returns null without clearing.
	 */
	final Bitmap getSignedBitmap() {
		final PageSize page_size = pageSize;
		{
			Bitmap bt = null;
			
			try {
				bt = this.doodleCanvas.exportBitmap();
			} catch (Throwable t) {
				return null;
			}
			if(this.doodleCanvas!=null){
				this.doodleCanvas.clear();
			}
			if (bt != null) {
				float scalex = bt.getWidth(), scaleY = bt.getHeight();
				// If the page is at least as wide for its height as the ink, height limits;
				// otherwise width does. Example: ink 1000 x 400 against a 600 x 300 page: ratio 2
				// is below 2.5, so width limits and the result is 600 x 240.
				if (page_size.width / page_size.height >= scalex / scaleY) {
					// Example: ink 300 x 600 against a 600 x 300 page takes this branch and
					// becomes 150 x 300.
					if (scaleY >= page_size.height) {
						scalex = page_size.height / scaleY * scalex;
						scaleY = page_size.height;
					} else {
						// already small enough, no scaling needed
						return bt;
					}
				} else {
					if (scalex >= page_size.width) {
						// scale y to page_size.width / scalex * scaleY

						scaleY = page_size.width / scalex * scaleY;
						scalex = page_size.width;
					} else {
						// already small enough, no scaling needed
						return bt;
					}
				}
				final Rect srcRect = new Rect(0, 0, bt.getWidth(),
						bt.getHeight());
				final Rect dstRect = new Rect(0, 0, (int) scalex, (int)scaleY );
				final Bitmap bitmap = Bitmap.createBitmap(dstRect.width(),
						dstRect.height(), Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(bitmap);
				// A filtered, anti-aliased draw resamples into the smaller bitmap; the source is
				// recycled next, so only the returned bitmap stays usable.
				canvas.drawBitmap(bt, srcRect, dstRect, new Paint(
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				bt.recycle();
				return bitmap;
			}
			return bt;
		}
	}
	
	/**
	 * Delegates to releaseCanvas; the editor itself is left as it is.
	 */
	private void releaseEditor() {
		releaseCanvas();
	}

	/**
	 * Replaces any previous listener; null turns notification off.
	 */
	public final void setOnConfirmListener(OnConfirmListener cl) {
		this.confirmListener=cl;
	}
	
	/**
	 * Builds the UI for the current mode: Normal only builds the layout into rootView for the
	 * caller to place through getView, while the board modes create, configure and show a Dialog
	 * themselves. Any failure inside is printed and swallowed, so a half-built UI can remain
	 * without an exception reaching the caller.
	 */
	public final void show() {
		CommentInputType temp = this.mode;
		try{
		if (temp == CommentInputType.Normal) {
		
		// Text sizes start at the fitted 30 and 28 and a 75 sp hint; setTextSize reads these as
		// sp.
		float massMiniSize=this.config.getFitPxSize(30);
		float massSmallSize=this.config.getFitPxSize(28);
		float hintSize=75;
		// Small screens: every size is scaled so the canvas spans half the screen width;
		// prompt-side heights later come from fixed fractions of the screen height.
		if (this.config.isBelow7InchDevice()) {
			float sw = (float) ((this.config.getScreenWidthPixals()*0.5)/this.canvasWidth);
			this.canvasWidth = (int) (sw * this.canvasWidth);
			this.scrollHeight = (int) (sw * this.scrollHeight);
			this.scrollWidth = (int) (sw * this.scrollWidth);
			this.boardWidth = (int) (sw * this.boardWidth);
			this.bottomBarHeight = this.bottomBarHeight+5;
			this.bottomBarHeight = (int) (sw * this.bottomBarHeight);
			this.bottomBarHeight = (int) (this.config.getScreenHeightPixals() * 0.3);
			this.boardHeight = (int) (sw * this.boardHeight);
			this.topBarHeight = (int) (sw * this.topBarHeight);
			this.topBarHeight=(int) (this.config.getScreenHeightPixals()*0.3);
			this.scrollAreaWidth = (int) (sw * this.scrollAreaWidth);
			this.deleteButtonHeight = (int) (sw * this.deleteButtonHeight);
			this.deleteButtonWidth = (int) (sw * this.deleteButtonWidth);
			// Example: a density of 480 gives 3 and enlarges the text 1.5 times; 320 gives 2 and
			// keeps the base sizes.
			if(this.config.getDeviceDensity()/160>2){
				massSmallSize=(float)(massSmallSize*1.5);
				massMiniSize=(float)(massSmallSize*1.5);
				hintSize=hintSize*1.5f;
			}
		}
		final Context context = this.context;
		final ConfigManager config = this.config;

		LinearLayout mainLineasr = new LinearLayout(this.context);
		mainLineasr.setLayoutParams(new LinearLayout.LayoutParams(
				config.getScreenWidthPixals(), config.getScreenHeightPixals()));
		mainLineasr.setOrientation(LinearLayout.HORIZONTAL);
		mainLineasr.setBackgroundColor(Color.parseColor("#f5f5f5"));

		LinearLayout l1 = new LinearLayout(this.context);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, config.getScreenHeightPixals());
		llp.rightMargin = config.dipToPixel(20);
		llp.topMargin = config.dipToPixel(10);
		l1.setLayoutParams(llp);
		l1.setOrientation(LinearLayout.VERTICAL);

		FrameLayout fl = new FrameLayout(this.context);
		fl.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		RelativeLayout rl = new RelativeLayout(this.context);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		EditText ed = new EditText(this.context);
		ed.setFocusable(true);
		ed.setFocusableInTouchMode(true);
		ed.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		ed.setInputType(InputType.TYPE_NULL);
		ed.requestFocus();

		this.hintView = new TextView(this.context);
		ViewGroup.LayoutParams dbParams = new ViewGroup.LayoutParams(
				canvasWidth, (int) (config.getScreenHeightPixals() * 0.9 - config.dipToPixel(20)));
		hintView.setLayoutParams(dbParams);
		hintView.setBackgroundDrawable(config.getDoodleFrameWork());
		hintView.setTextSize(hintSize);
		hintView.setGravity(Gravity.CENTER);
		// parseColor reads eight digits as #AARRGGBB, so the hint text is partly transparent.
		hintView.setTextColor(Color.parseColor("#5b7b7e80"));
		// If DoodleCanvas construction throws, the failure is printed and doodleCanvas keeps its
		// old value, null on a first show, so the setPenColor call that follows fails and the
		// outer catch ends the build.
		try {
			this.doodleCanvas = new DoodleCanvas(this.context, config,
					canvasWidth, (int) (config.getScreenHeightPixals() * 0.9 - config.dipToPixel(20)), false,2,
					this.attribute.antialias,true);
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
		this.doodleCanvas.setPenColor(this.attribute.penColor);
		rl.addView(this.hintView);
		fl.addView(rl);
		fl.addView(this.doodleCanvas);

		// Editor column: the delete-button bar on top and the framed InputEditText beneath it.
		LinearLayout ll = new LinearLayout(this.context);
		ll.setLayoutParams(new LinearLayout.LayoutParams(canvasWidth,
				(int) (config.getScreenHeightPixals() * 0.6)));
		ll.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout buttleBar = new RelativeLayout(this.context);
		buttleBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				this.deleteButtonHeight));

		ImageButton delButton = new ImageButton(this.context);

		RelativeLayout.LayoutParams delParams = new RelativeLayout.LayoutParams(
				this.deleteButtonWidth, this.deleteButtonHeight);
		// The delete button is pinned to the bar's right edge, 20 dp in from it.
		delParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		delParams.rightMargin = config.dipToPixel(20);
		delButton.setLayoutParams(delParams);
		delButton.setBackgroundDrawable(config.getDelete());

		RelativeLayout edframe = new RelativeLayout(this.context);
		edframe.setBackgroundDrawable(config.getSingleBackground());

		RelativeLayout ed_rl = new RelativeLayout(this.context);
		ed_rl.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		this.inputEditor = new InputEditText(this.context);
		// Reads the checked word width of attribute, set from a CommentObj or InputSettings.
		// Example: canvas width 682 and word width 50 give 13 words per row.
		this.inputEditor.setWordsPerRow(this.canvasWidth / this.attribute.mass_word_width);
		// Keeps the soft keyboard from opening: before Ice Cream Sandwich through TYPE_NULL,
		// otherwise by calling setShowSoftInputOnFocus(false) through reflection; a failed lookup
		// or call is printed and the editor keeps its default behavior.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.inputEditor.setInputType(InputType.TYPE_NULL);
			this.inputEditor.requestFocus();
		} else {
			try {
				Method method = EditText.class.getMethod(
						"setShowSoftInputOnFocus", new Class[] { Boolean.TYPE });
				method.setAccessible(true);
				method.invoke(this.inputEditor, new Object[] { Boolean.valueOf(false) });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		this.inputEditor.setBackgroundDrawable(null);
		// Two wrapping lines without horizontal scrolling, with long click and text selection
		// turned off.
		this.inputEditor.setSingleLine(false);
		this.inputEditor.setTextSize(massMiniSize);
		this.inputEditor.setLines(2);
		this.inputEditor.setHorizontallyScrolling(false);
		this.inputEditor.setLongClickable(false);
		this.inputEditor.setTextIsSelectable(false);
		this.inputEditor.setInputWatcher(new InputWatcher(this));
		this.inputEditor.setOnClickListener(new InputClickListener(this));

		buttleBar.addView(delButton);

		ll.addView(buttleBar);

		ed_rl.addView(this.inputEditor);
		edframe.addView(ed_rl);
		ll.addView(edframe);

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.inputEditor.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		
		
		// Prompt box at 20% of the screen height, holding the commitment text.
		this.tipView = new TipTextView(this.context, canvasWidth,
				(int) (config.getScreenHeightPixals() * 0.2));
		this.tipView.setContent(this.attribute.commitment);
		this.tipView.setContentColor(Color.parseColor("#7b7e80"));
		this.tipView.setSpacing(config.getFitPxSize(16), 1f);
		this.tipView.setContentSize(massSmallSize);
		this.tipView.setClickable(false);
		this.tipView.setLongClickable(false);
		// The prompt length becomes the entry count confirm requires. Example: a 12-character
		// commitment needs 12 entries, that is 48 editor characters.
		this.inputText = this.tipView.getContent();
		this.requiredLength = this.inputText.length();
		SpannableString highLightText = new SpannableString(this.inputText);
		CharacterStyle sp = new RelativeSizeSpan(1.8f);
		// Before anything is written, the first character is enlarged 1.8 times in the prompt and
		// shown alone in the hint view.
		highLightText.setSpan(sp, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.tipView.setHighlightedContent(highLightText);
		this.hintView.setText(this.inputText.subSequence(0, 1));
		this.inputEditor.requiredLength=this.requiredLength;

		this.doodleCanvas.setDoodleListener(new DoodleListener(this));

		ImageButton okBtn = new ImageButton(this.context);
		
		ImageButton cancelBtn = new ImageButton(this.context);

		LinearLayout.LayoutParams sbPrams = new LinearLayout.LayoutParams(
				this.buttonWidth, this.buttonHeight);

		okBtn.setLayoutParams(sbPrams);
		cancelBtn.setLayoutParams(sbPrams);

		okBtn.setBackgroundDrawable(config.getOK());
		cancelBtn.setBackgroundDrawable(config.getCancel());
		

		LinearLayout buttonRow = new LinearLayout(this.context);
		buttonRow.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		buttonRow.setGravity(Gravity.CENTER);

		LinearLayout l2 = new LinearLayout(this.context);
		LinearLayout.LayoutParams lpfiller = new LinearLayout.LayoutParams(
				config.getFitPxSize(100), LinearLayout.LayoutParams.FILL_PARENT);
		l2.setLayoutParams(lpfiller);
		buttonRow.addView(okBtn);
		buttonRow.addView(l2);
		buttonRow.addView(cancelBtn);

		View view1 = new View(this.context);
		view1.setLayoutParams(new LinearLayout.LayoutParams(
				config.dipToPixel(5), config.dipToPixel(5)));

		// Left column: a 5 dp spacer, the prompt at 20% of the screen height and the editor column
		// at 70% minus 10 dp, all canvasWidth wide; the canvas frame on the right takes 90% minus
		// 20 dp. Example: an 800 px screen gives a 160 px prompt.
		l1.addView(view1);
		l1.addView(this.tipView, canvasWidth,
				(int) (config.getScreenHeightPixals() * 0.2));
		l1.addView(ll, canvasWidth, (int) (config.getScreenHeightPixals()
				* 0.7 - config.dipToPixel(10)));

		mainLineasr.addView(l1, canvasWidth,
				(int) (config.getScreenHeightPixals() * 0.85));

		mainLineasr.addView(fl, canvasWidth - config.dipToPixel(20),
				(int) (config.getScreenHeightPixals() * 0.9 - config.dipToPixel(20)));
		

		// The listener gets the OK, cancel and delete buttons and is attached to the delete
		// button.
		NormalTouchListener touchListener = new NormalTouchListener(this,okBtn, cancelBtn, delButton);
		delButton.setOnTouchListener(touchListener);

		// No Dialog is shown in this mode, so the caller must add getView to its own window.
		this.rootView = mainLineasr;
	
	}
	else if (temp == CommentInputType.WhiteBoard) {
			// WhiteBoard: board sized to the nine-patch interior, with OK, eraser and cancel
			// buttons in a non-cancelable Dialog.
			Context context = this.context;
			ConfigManager config = this.config;
			Drawable mainbg = config.getMultiBackgroundScroll();
			int sw = this.horizontalPadding;

			Rect padding = new Rect();

			LinearLayout mainLineasr = new LinearLayout(this.context);

			mainLineasr.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			mainLineasr.setGravity(Gravity.CENTER_HORIZONTAL);
			mainLineasr.setOrientation(LinearLayout.VERTICAL);
			mainLineasr.setBackgroundDrawable(mainbg);
			if (mainbg instanceof NinePatchDrawable) {
				NinePatchDrawable npd = (NinePatchDrawable) mainbg;
				npd.getPadding(padding);
			}

			ImageButton okBtn = new ImageButton(context);

			ImageButton undoBtn = new ImageButton(this.context);

			ImageButton cancelBtn = new ImageButton(context);

			int boardScreenWidth = config.getScreenWidthPixals()
					- padding.left - padding.right;
			int boardScreenHeight = config.getAppUsableAreaHeight()
					- this.buttonRowHeight - config.dipToPixel(padding.bottom)
					- config.dipToPixel(padding.top);

			ViewGroup.LayoutParams dbParams = new ViewGroup.LayoutParams(
					boardScreenWidth, boardScreenHeight);

			this.whiteBoardView = new WhiteBoardController(this,
					CommentInputType.WhiteBoard, context, dbParams, config,
					this.attribute, this.pageSize);

			LinearLayout.LayoutParams sbPrams = new LinearLayout.LayoutParams(
					buttonWidth, buttonHeight);

			okBtn.setLayoutParams(sbPrams);
			undoBtn.setLayoutParams(sbPrams);
			cancelBtn.setLayoutParams(sbPrams);

			okBtn.setBackgroundDrawable(config.getOK());
			undoBtn.setBackgroundDrawable(this.config.getEraser());
			cancelBtn.setBackgroundDrawable(config.getCancel());

			LinearLayout buttonRow = new LinearLayout(context);
			buttonRow.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			buttonRow.setGravity(Gravity.CENTER);

			LinearLayout l0 = new LinearLayout(context);
			LinearLayout l1 = new LinearLayout(context);

			// Example: board 1200, buttons 400, padding 200: 400 + 1200 > 1200, so each filler is
			// (1200 - 1200) >> 1 = 0 and the buttons touch.
			int p = sw;
			if (sw * 2 + buttonWidth * 3 > dbParams.width) {
				p = Math.max((dbParams.width - buttonWidth * 3) >> 1, 0);
			}

			LinearLayout.LayoutParams lpfiller = new LinearLayout.LayoutParams(p,
					LinearLayout.LayoutParams.FILL_PARENT);

			l0.setLayoutParams(lpfiller);
			l1.setLayoutParams(lpfiller);

			buttonRow.addView(okBtn);
			buttonRow.addView(l0);
			buttonRow.addView(undoBtn);
			buttonRow.addView(l1);
			buttonRow.addView(cancelBtn);

			mainLineasr.addView(whiteBoardView);
			mainLineasr.addView(buttonRow, LinearLayout.LayoutParams.FILL_PARENT,
					this.buttonRowHeight);

			WhiteBoardTouchListener mdl = new WhiteBoardTouchListener(this, okBtn,
					config, undoBtn, cancelBtn);

			okBtn.setOnTouchListener(mdl);
			cancelBtn.setOnTouchListener(mdl);
			undoBtn.setOnTouchListener(mdl);

			// A nonzero themeResId set through setThemeResId selects the dialog theme.
			if (themeResId != 0) {
				dialog = new Dialog(context, themeResId);
			} else {
				dialog = new Dialog(context);
			}
			final Dialog dlg = dialog;

			dlg.setOnDismissListener(new WhiteBoardDismissListener(this));

			dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));

			// The no-title request precedes setContentView, which must come first for Android to
			// accept it.
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.show();
			dlg.getWindow().setContentView(mainLineasr);
			
		} else {
			if (temp == CommentInputType.Scrollable) {
				// Scrollable: same frame with a ScrollableController board and only OK and cancel.
				final Context context = this.context;
				final ConfigManager config = this.config;
				Drawable mainbg = config.getMultiBackgroundScroll();
				int sw = this.horizontalPadding;

				Rect padding = new Rect();

				LinearLayout mainLineasr = new LinearLayout(this.context);

				mainLineasr.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				mainLineasr.setGravity(Gravity.CENTER_HORIZONTAL);
				mainLineasr.setOrientation(LinearLayout.VERTICAL);
				mainLineasr.setBackgroundDrawable(mainbg);

				if (mainbg instanceof NinePatchDrawable) {
					NinePatchDrawable npd = (NinePatchDrawable) mainbg;
					npd.getPadding(padding);
				}

				ImageButton okBtn = new ImageButton(context);
				ImageButton cancelBtn = new ImageButton(context);

				int boardScreenWidth = config.getScreenWidthPixals()
						- padding.left - padding.right;
				int boardScreenHeight = config.getAppUsableAreaHeight()
						- this.buttonRowHeight
						- config.dipToPixel(padding.bottom)
						- config.dipToPixel(padding.top);

				ViewGroup.LayoutParams dbParams = new ViewGroup.LayoutParams(
						boardScreenWidth, boardScreenHeight);

				this.whiteBoardView = new ScrollableController(this,
						CommentInputType.Scrollable, context, dbParams, config,
						this.attribute, this.pageSize);

				LinearLayout.LayoutParams sbPrams = new LinearLayout.LayoutParams(
						buttonWidth, buttonHeight);

				okBtn.setLayoutParams(sbPrams);
				cancelBtn.setLayoutParams(sbPrams);

				okBtn.setBackgroundDrawable(config.getOK());
				cancelBtn.setBackgroundDrawable(config.getCancel());

				LinearLayout buttonRow = new LinearLayout(context);
				buttonRow.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				buttonRow.setGravity(Gravity.CENTER);

				LinearLayout l1 = new LinearLayout(context);

				// Example: board 700, buttons 250, padding 300: 300 + 500 > 700, so the filler
				// becomes 200.
				int p = sw;
				if (p + buttonWidth * 2 > dbParams.width) {
					p = Math.max((dbParams.width - buttonWidth * 2), 0);
				}

				LinearLayout.LayoutParams lpfiller = new LinearLayout.LayoutParams(
						p, LinearLayout.LayoutParams.FILL_PARENT);
				l1.setLayoutParams(lpfiller);

				buttonRow.addView(okBtn);
				buttonRow.addView(l1);
				buttonRow.addView(cancelBtn);

				mainLineasr.addView(this.whiteBoardView);
				mainLineasr.addView(buttonRow, LinearLayout.LayoutParams.FILL_PARENT,
						          this.buttonRowHeight);

				ScrollableTouchListener mdl = new ScrollableTouchListener(this,
						okBtn, config, cancelBtn);

				okBtn.setOnTouchListener(mdl);
				cancelBtn.setOnTouchListener(mdl);

				if (themeResId != 0) {
					dialog = new Dialog(context, themeResId);
				} else {
					dialog = new Dialog(context);
				}
				final Dialog dlg = dialog;

				dlg.setOnDismissListener(new ScrollableDismissListener(this));

				dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));

				dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dlg.setCanceledOnTouchOutside(false);
				dlg.setCancelable(false);
				dlg.show();
				dlg.getWindow().setContentView(mainLineasr);
				
			} else if (temp == CommentInputType.TwoScreen) {
				
					// TwoScreen: display-sized layout around a TwoScreenView, with a fixed fitted
					// gap of 200 between OK and cancel.
					Context context = this.context;
					ConfigManager config = this.config;
					Drawable mainbg = config.getTwoScreenMainBg();
					Rect padding = new Rect();
					WindowManager wm = (WindowManager) (this.context.getSystemService(Context.WINDOW_SERVICE));

					int width = wm.getDefaultDisplay().getWidth();
					int height = wm.getDefaultDisplay().getHeight();

					LinearLayout mainLineasr = new LinearLayout(this.context);

					mainLineasr.setLayoutParams(new LinearLayout.LayoutParams(
							width, height));
					mainLineasr.setGravity(Gravity.CENTER_HORIZONTAL);
					mainLineasr.setOrientation(LinearLayout.VERTICAL);
					mainLineasr.setBackgroundDrawable(mainbg);

					if (mainbg instanceof NinePatchDrawable) {
						NinePatchDrawable npd = (NinePatchDrawable) mainbg;
						npd.getPadding(padding);
					}

					ImageButton okBtn = new ImageButton(context);
					ImageButton cancelBtn = new ImageButton(context);

					int boardScreenWidth = config.getScreenWidthPixals()
							- padding.left - padding.right;
					int boardScreenHeight = config.getAppUsableAreaHeight()
							- this.buttonRowHeight
							- config.dipToPixel(padding.bottom)
							- config.dipToPixel(padding.top);

					ViewGroup.LayoutParams dbParams = new ViewGroup.LayoutParams(
							boardScreenWidth, boardScreenHeight);

					this.twoScreenView = new TwoScreenView(context, dbParams,
							config, this.attribute.commitment, this.pageSize);

					LinearLayout.LayoutParams sbPrams = new LinearLayout.LayoutParams(
							buttonWidth, buttonHeight);

					okBtn.setLayoutParams(sbPrams);
					cancelBtn.setLayoutParams(sbPrams);

					okBtn.setBackgroundDrawable(config.getOK());
					cancelBtn.setBackgroundDrawable(config.getCancel());

					LinearLayout buttonRow = new LinearLayout(context);
					buttonRow.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					buttonRow.setGravity(Gravity.CENTER);

					LinearLayout l0 = new LinearLayout(context);
					LinearLayout l1 = new LinearLayout(context);
					LinearLayout l2 = new LinearLayout(context);

					LinearLayout.LayoutParams lpfiller = new LinearLayout.LayoutParams(
							config.getFitPxSize(200),
							LinearLayout.LayoutParams.FILL_PARENT);

					l0.setLayoutParams(lpfiller);
					l1.setLayoutParams(lpfiller);
					l2.setLayoutParams(lpfiller);

					buttonRow.addView(okBtn);
					buttonRow.addView(l0);
					buttonRow.addView(cancelBtn);

					mainLineasr.addView(twoScreenView);
					mainLineasr.addView(buttonRow, LinearLayout.LayoutParams.FILL_PARENT,
							          this.buttonRowHeight);

					TwoScreenTouchListener sdl = new TwoScreenTouchListener(this,
							okBtn, config, cancelBtn);

					okBtn.setOnTouchListener(sdl);
					cancelBtn.setOnTouchListener(sdl);

					if (themeResId != 0) {
						dialog = new Dialog(context, themeResId);
					} else {
						dialog = new Dialog(context);
					}
					final Dialog dlg = dialog;

					dlg.setOnDismissListener(new TwoScreenDismissListener(this));

					dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));

					dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dlg.setCanceledOnTouchOutside(false);
					dlg.setCancelable(false);
					dlg.show();
					dlg.getWindow().setContentView(mainLineasr);
					// Cleared only in this mode so its window can take focus and reach the input
					// method.
					dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			}

		}
		}
		catch(Throwable t){
			// Failures are printed only; show returns normally and leaves whatever fields were
			// already assigned.
			t.printStackTrace();
		}

	}

	/**
	 * Returns the finished image for the current mode; Normal stitches the editor's InkSpan
	 * bitmaps into rows, the board modes ask their view.
	 */
	public final Bitmap getBitmap2() {
		CommentInputType temp = this.mode;
		if (temp == CommentInputType.Normal) {
			Editable tempEditor = this.inputEditor.getEditableText();
			InkSpan[] spanArray = tempEditor.getSpans(0, tempEditor.length(),
					InkSpan.class);

			// Swaps any later span with a smaller order into slot i, leaving the array in
			// ascending order value rather than the order getSpans returned.
			for(int i=0;i<spanArray.length;i++){
				for(int j=i;j<spanArray.length;j++){
				if(spanArray[j].order<spanArray[i].order){
					InkSpan temp1=spanArray[i];
					spanArray[i]=spanArray[j];
					spanArray[j]=temp1;
				}		
				}
			}
			
			int fakeOffseit = 0;

			Paint paint = new Paint(Paint.DITHER_FLAG);
			Bitmap bitmap = null;
			int currentWidth = 0;
			// Glyphs per row, cast to short; index i starts a new row whenever it is a multiple of
			// this. Example with 25: spans 0 to 24 fill the first row and span 25 starts the
			// second.
			short massWordsInSingleLine = (short) (this.attribute.mass_words_in_single_line);
			int currentHeight=0;
			for (int i = 0; i < spanArray.length; i++) {

				// The first glyph becomes the starting image and its height is the row height
				// added for every new row; a null bitmap here makes the method return null.
				if (bitmap == null) {
					bitmap = ((BitmapDrawable) spanArray[i].getDrawable())
							.getBitmap();
					if (bitmap == null) {
						return null;
					} 
					currentHeight=bitmap.getHeight();
				} else {
					Bitmap g = ((BitmapDrawable) spanArray[i].getDrawable())
							.getBitmap();
					// New row: a bitmap one row taller receives the old image on top and the glyph
					// at the left of the new row; fakeOffseit moves down one row height and
					// currentWidth restarts at the glyph's width.
					if (i % massWordsInSingleLine == 0) {
						Bitmap big = Bitmap.createBitmap(bitmap.getWidth(),
								bitmap.getHeight() + currentHeight, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas();
						canvas.setBitmap(big);
						canvas.drawBitmap(bitmap, 0, 0, paint);
						canvas.drawBitmap(g, 0, bitmap.getHeight()
								+ 0, paint);
						fakeOffseit += currentHeight;
						bitmap = big.copy(Bitmap.Config.ARGB_8888, true);
						currentWidth = g.getWidth();

					} else {
						// Rows after the first draw into a copy of the same-sized image at
						// (currentWidth, fakeOffseit), so they never widen it and the first row
						// sets the width.
						if (fakeOffseit != 0) {
							Bitmap big = bitmap.copy(Bitmap.Config.ARGB_8888,
									true);
							Canvas canvas = new Canvas();
							canvas.setBitmap(big);
							canvas.drawBitmap(g, currentWidth, fakeOffseit, paint);
							currentWidth += g.getWidth();
							bitmap = big.copy(Bitmap.Config.ARGB_8888, false);
						} else {
							Bitmap big = Bitmap.createBitmap(bitmap.getWidth()
									+ g.getWidth(), bitmap.getHeight(),
									Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas();
							canvas.setBitmap(big);
							canvas.drawBitmap(bitmap, 0, 0, paint);
							canvas.drawBitmap(g, bitmap.getWidth() + 0,
									fakeOffseit, paint);
							currentWidth = g.getWidth();
							bitmap = big.copy(Bitmap.Config.ARGB_8888,false);
						}
					}
				}

			}
			// Sorted spans are kept for getSpans; with no spans at all the loop never runs and
			// null is returned.
			this.inkSpans=spanArray;
			return bitmap;
		}

		else {
			// WhiteBoard and Scrollable ask whiteBoardView, TwoScreen asks twoScreenView.
			if (temp == CommentInputType.Scrollable
					|| temp == CommentInputType.WhiteBoard) {
				return this.whiteBoardView.getSignatureBitmap();
			}

			if (temp == CommentInputType.TwoScreen) {
				return this.twoScreenView.getSignatureBitmap();
			}
		}
		// Reached only when mode matches none of the four types, as after the no-argument
		// constructor.
		return null;
	}

	public final Bitmap getScrollableBitmap(){
		CommentInputType temp = this.mode;
		// Returns the scroll image only in Scrollable mode and null otherwise, without touching
		// whiteBoardView.
		return temp == CommentInputType.Scrollable ? this.whiteBoardView.getScrollBitmap():null;
	}
	
	public final InkSpan[] getSpans() {
		// Returns the stored array itself, so changes by the caller reach this object.
		return this.inkSpans;
	}

	/**
	 * Releases the canvas once and nulls the field, so repeated calls do nothing; afterwards
	 * getSignedBitmap returns null because the export call fails.
	 */
	public final void releaseCanvas() {
	
		if(this.doodleCanvas!=null){
			this.doodleCanvas.release();
			this.doodleCanvas=null;
		}
		
	}

	/**
	 * Does nothing while no dialog exists, as in Normal mode.
	 */
	final void dismissDialog() {
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}

	/**
	 * Null unless the Normal layout has been built.
	 */
	public final View getView() {
		return this.rootView;
	}

	/**
	 * Accepts Normal-mode input only when the editor is non-empty, it has not been accepted before
	 * and doodleCanvas.busy is false; too few entries posts MSG_CHECK_INPUT and returns. Example:
	 * requiredLength 5 and 18 editor characters give 4 entries, so the message is sent.
	 */
	public final void confirm() {
		Message msg=null;
		if(this.inputEditor.length()==0){
			
			return;
			
		}
		if(this.finished){
			return;
		}
		if(this.doodleCanvas.busy){
		        return;
		}
		if((this.inputEditor.getEditableText().length()/4)<this.requiredLength){
		
			msg=uiHandler.obtainMessage();
			msg.what=MSG_CHECK_INPUT;
		
			uiHandler.sendMessage(msg);
			return;
		}
		else{
		// finished is set before the listener runs, so a confirm call made again from onConfirm
		// returns at once.
		finished=true;
		if(this.confirmListener!=null){
			this.confirmListener.onConfirm();
		}
		// The canvas is released after onConfirm, so the listener can still export it through
		// getSignedBitmap.
		this.releaseCanvas();
		}
		
	}

	/**
	 * False without an editor, as in the board modes; otherwise compares whole entries of four
	 * characters with requiredLength, so 20 characters meet a requirement of 5 and 19 do not.
	 */
	public final boolean hasEnoughInput() {
		if(this.inputEditor==null||this.inputEditor.getEditableText().length()/4<this.requiredLength){
			
			return false;
			
		}
		else{
			return true;
		}
	}



}
