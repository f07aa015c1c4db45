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
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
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
import cn.org.bjca.anysign.android.api.core.UI.Interface.ISingleInputApi;
import cn.org.bjca.anysign.android.api.core.UI.Interface.mass.PageSize;
import cn.org.bjca.anysign.android.api.core.UI.DoodleCanvas;
import cn.org.bjca.anysign.android.api.core.UI.InkSpan;
import cn.org.bjca.anysign.android.api.core.UI.InputEditText;
import cn.org.bjca.anysign.android.api.core.UI.MultiInputView;
import cn.org.bjca.anysign.android.api.core.UI.TipTextView;
import cn.org.bjca.anysign.android.api.core.UI.TwoScreenView;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.SignDialogAttribute;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;

public final class SingleInputDialog implements ISingleInputApi{
    private static final int TYPE_WHITEBOARD = 0x03;
    private static final int TYPE_NORMAL = 0x01;
    private static final int TYPE_SCROLLABLE = 0x02;
    private static final int TYPE_TWO_SCREEN = 0x04;
    private static final int LINES_LIMIT = 5;
    /**
     * The sizes below are in design units. The constructor turns each one into device pixels with
     * config.getFitPxSize and stores the result in the matching instance field.
     */
    private static final int DEFAULT_PADDING = 20;
    private static final int DEFAULT_TEXT_SIZE = 12;
    /**
     * Text size of the large single character shown behind the writing pad in normal mode. It is
     * multiplied by 1.5 on small devices whose density divided by 160 is above 2.
     */
    private static final int NORMAL_FONT_SIZE = 75;
    /**
     * Used in two ways: the input box gets one line fewer than this, and updateHint divides the
     * cursor index by it, because each written word takes four characters in the input box.
     */
    private static final int DEFAULT_LINE_COUNT = 4;
    /**
     * Relative size applied to the character of the commitment text that is to be written next, so
     * it stands out in the tip view.
     */
    private static final float HINT_SCALE = (float) 1.8;
    private static final int DEFAULT_WIDTH = 600;
    private static final int DEFAULT_MARGIN = 15;
    private static final int DEFAULT_INPUT_WIDTH = 500;
    private static final int DEFAULT_INPUT_HEIGHT = 105;
    private static final int DEFAULT_DOODLE_WIDTH = 500;
    private static final int DEFAULT_BAR_HEIGHT = 180;
    private static final int DEFAULT_BUTTON_HEIGHT = 55;
    private static final int DEFAULT_FOOTER_HEIGHT = 100;
    private static final int DEFAULT_HINT_WIDTH = 300;
    private static final int DEFAULT_HINT_HEIGHT = 300;
    private static final int DEFAULT_DELETE_WIDTH = 50;
    private static final int DEFAULT_DELETE_HEIGHT = 50;
    /**
     * Replaced by each build method before it is shown. dismissDialog uses it without a null
     * check, so dismissing before any dialog was built throws.
     */
    private Dialog dialog;

    /**
     * May stay null; confirm, cancel and dismiss then skip the callback and only do their own
     * work.
     */
    OnConfirmListener confirmListener;
    /**
     * Set only while the normal dialog is built, read back from commitmentView. applySpans and
     * updateHint rely on it, so in other modes it stays null.
     */
    CharSequence commitmentText;
    /**
     * Exists only in normal mode. Each written word is stored in it as a four-character
     * placeholder carrying an InkSpan.
     */
    InputEditText inputView;
	TipTextView commitmentView;
   TextView hintView;
    private InputSettings signParams;
    public boolean ready;
    TwoScreenView twoScreenView;
    MultiInputView mainView;
    DoodleCanvas doodleView;
    /**
     * Always overwritten by the constructor, which maps every type other than Normal, WhiteBoard
     * and Scrollable to Scrollable.
     */
    private CommentInputType inputType = CommentInputType.Scrollable;
    /**
     * Gap between footer buttons. It starts as 200 design units and holds pixels once the
     * constructor has converted it. The whiteboard and scrollable layouts shrink a local copy when
     * the buttons would not fit.
     */
    private int gapPx = 200;
    /**
     * Placeholder until the normal dialog sets it to the length of the commitment text.
     */
    int commitLength = 4 * 10;
    boolean complete = false;
    private int animationStyle = 0;
    boolean cancelled = false;
    Handler handler = new UiHandler2(this);
    Context context;
    private int buttonWidth;
    private int buttonHeight;
    /**
     * Ink spans handed in at construction. applySpans puts them into the input box as words
     * already written, and getSignatureBitmap replaces them with the spans it read back in input
     * order.
     */
    private InkSpan[] signSpans;
    ConfigManager config;
    private SignDialogAttribute attribute;
    /**
     * Kept only when the parameters are a CommentObj.
     */
    private CommentObj commentObj;
    /**
     * Word width, word height and words per line after the positive-value check. It is handed to
     * every main view and is the target size for getTrimmedBitmap.
     */
    private PageSize massWordConfig;
    private int dialogWidth;
    private int marginPx;
    private int inputWidth;
    private int inputHeight;
    private int doodleWidth;
    private int buttonBarHeight;
    private int hintWidth;
    private int hintHeight;
    private int controlBarHeight;
    private int footerHeight;
    private int deleteWidth;
    private int deleteHeight;

    /**
     * Takes the ink spans and button sizes as given; buttonWidth and buttonHeight are used as
     * pixels with no conversion.
     */
    private SingleInputDialog(CommentInputType commentInputType, Context context3,
                              Object params, ConfigManager config, InkSpan[] spans,
                              int buttonWidth, int buttonHeight) {
        // Keeps Normal, WhiteBoard and Scrollable as they are and turns null or any other value
        // into Scrollable. For example, TwoScreen gives (false or (true and true)) and true, so it
        // becomes Scrollable.
        inputType = (commentInputType == null || (commentInputType != CommentInputType.Scrollable
                && (commentInputType != CommentInputType.WhiteBoard)))
                && commentInputType != CommentInputType.Normal ? CommentInputType.Scrollable
                : commentInputType;
        context = context3;
        this.buttonWidth = buttonWidth;
        this.buttonHeight = buttonHeight;
        signSpans = spans;
        this.config = config;
        attribute = new SignDialogAttribute();
        // A CommentObj supplies antialiasing, pen colour, Cid, commitment and the three word
        // sizes, and is also kept in commentObj. A parameter of any other type, or null, matches
        // neither branch and leaves the attribute at its defaults.
        if (params instanceof CommentObj) {
            commentObj = (CommentObj) params;
            attribute.antialias = ((CommentObj) params).antialias;
            attribute.penColor = ((CommentObj) params).penColor;
            attribute.Cid = ((CommentObj) params).Cid;
            attribute.commitment = ((CommentObj) params).commitment;
            attribute.mass_word_width = ((CommentObj) params).mass_word_width;
            attribute.mass_word_height = ((CommentObj) params).mass_word_height;
            attribute.mass_words_in_single_line = ((CommentObj) params).mass_words_in_single_line;
        } else if (params instanceof InputSettings) {
            attribute.penColor = ((InputSettings) params).strokeColor;
            attribute.Cid = ((InputSettings) params).backgroundColor;
            attribute.lines = ((InputSettings) params).inputMode;
            attribute.mass_dlg_type = ((InputSettings) params).inputType;

        }
        // Runs before any getFitPxSize call below, so every size conversion in this constructor
        // comes after it.
        config.checkNeedReConfig();
        // If any one of the three values is not positive, all three are replaced, even the valid
        // ones. For example, width 60, height 0 and 20 words give 50, 75 and 25.
        if (!(attribute.mass_word_width > 0 && attribute.mass_word_height > 0 && attribute.mass_words_in_single_line > 0)) {
            AnySignLogger.w_full("mass_word_width, mass_word_height, mass_words_in_single_line " +
                    "must be > 0, ignoring your value");
            attribute.mass_word_width = 50;
            attribute.mass_word_height = 75;
            attribute.mass_words_in_single_line = 25;
        }
        // Built once from the checked values; a later call to applyAttribute does not rebuild it.
        massWordConfig = new PageSize(
                attribute.mass_word_width,
                attribute.mass_word_height,
                attribute.mass_words_in_single_line
        );
        // Each getFitPxSize call turns a design-unit constant into pixels for this device.
        // showNormalDialog may later scale these fields in place.
        dialogWidth = config.getFitPxSize(DEFAULT_WIDTH);
        marginPx = config.getFitPxSize(DEFAULT_MARGIN);
        inputWidth = config.getFitPxSize(DEFAULT_INPUT_WIDTH);
        inputHeight = config.getFitPxSize(DEFAULT_INPUT_HEIGHT);
        doodleWidth = config.getFitPxSize(DEFAULT_DOODLE_WIDTH);
        buttonBarHeight = config.getFitPxSize(DEFAULT_BAR_HEIGHT);
        hintWidth = config.getFitPxSize(DEFAULT_HINT_WIDTH);
        hintHeight = config.getFitPxSize(DEFAULT_HINT_HEIGHT);
        controlBarHeight = config.getFitPxSize(DEFAULT_BUTTON_HEIGHT);
        deleteWidth = config.getFitPxSize(DEFAULT_DELETE_WIDTH);
        deleteHeight = config.getFitPxSize(DEFAULT_DELETE_HEIGHT);
        footerHeight = config.getFitPxSize(DEFAULT_FOOTER_HEIGHT);
        gapPx = config.getFitPxSize(gapPx);
    }

    /**
     * Turns a string into full-width form. A space becomes U+3000, the ideographic space, and each
     * printable ASCII character from 33 to 126 moves up by 65248 into the Unicode full-width
     * block, so 'A' (65) becomes 65313. Every other character, including control characters and
     * DEL, is left as it is.
     */
    private static String toFullWidth(CharSequence source) {
        char[] charArray = source.toString().toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if (charArray[i] == ' ') {
                charArray[i] = (char) 12288;
            } else if (charArray[i] < 127 && charArray[i] > 32) {
                charArray[i] += 65248;
            }
        }
        return new String(charArray);
    }


    /**
     * Recomputes the same pixel sizes as the constructor. This resets the fields that
     * showNormalDialog shrinks in place on small devices.
     */
    private void initSizes() {
        dialogWidth = config.getFitPxSize(DEFAULT_WIDTH);
        marginPx = config.getFitPxSize(DEFAULT_MARGIN);
        inputWidth = config.getFitPxSize(DEFAULT_INPUT_WIDTH);
        inputHeight = config.getFitPxSize(DEFAULT_INPUT_HEIGHT);
        doodleWidth = config.getFitPxSize(DEFAULT_DOODLE_WIDTH);
        buttonBarHeight = config.getFitPxSize(DEFAULT_BAR_HEIGHT);
        hintWidth = config.getFitPxSize(DEFAULT_HINT_WIDTH);
        hintHeight = config.getFitPxSize(DEFAULT_HINT_HEIGHT);
        controlBarHeight = config.getFitPxSize(DEFAULT_BUTTON_HEIGHT);
        deleteWidth = config.getFitPxSize(DEFAULT_DELETE_WIDTH);
        deleteHeight = config.getFitPxSize(DEFAULT_DELETE_HEIGHT);
        footerHeight = config.getFitPxSize(DEFAULT_FOOTER_HEIGHT);
        gapPx = config.getFitPxSize(gapPx);
    }

    /**
     * Scales each given span's bitmap to the size of the doodle canvas and hands both to it as
     * previews; a null span gives a null preview. Each span's drawable must be a BitmapDrawable,
     * and doodleView must already exist, which holds only in normal mode.
     */
    private void setPreviewImages(InkSpan preSign, InkSpan preHand) {
        doodleView.setPreviewBitmaps(
                preSign == null ? null : Bitmap.createScaledBitmap(
                        ((BitmapDrawable) (preSign.getDrawable())).getBitmap(),
                        doodleView.canvasWidth,
                        doodleView.canvasHeight,
                        true),
                preHand == null ? null : Bitmap.createScaledBitmap(
                        ((BitmapDrawable) (preHand.getDrawable())).getBitmap(),
                        doodleView.canvasWidth,
                        doodleView.canvasHeight,
                        true)
        );
    }

    /**
     * Repeats the constructor's mapping from CommentObj or InputSettings into a new attribute. It
     * skips the positive word-size check and does not rebuild massWordConfig, so new word sizes
     * set here reach only the attribute.
     */
    private void applyAttribute(Object params) {
        attribute = new SignDialogAttribute();
        if (params instanceof CommentObj) {
            commentObj = (CommentObj) params;
            attribute.antialias = ((CommentObj) params).antialias;
            attribute.penColor = ((CommentObj) params).penColor;
            attribute.Cid = ((CommentObj) params).Cid;
            attribute.commitment = ((CommentObj) params).commitment;
            attribute.mass_word_width = ((CommentObj) params).mass_word_width;
            attribute.mass_word_height = ((CommentObj) params).mass_word_height;
            attribute.mass_words_in_single_line = ((CommentObj) params).mass_words_in_single_line;
        } else if (params instanceof InputSettings) {
            attribute.penColor = ((InputSettings) params).strokeColor;
            attribute.Cid = ((InputSettings) params).backgroundColor;
            attribute.lines = ((InputSettings) params).inputMode;
            attribute.mass_dlg_type = ((InputSettings) params).inputType;
        }
    }

    /**
     * Builds the two-screen layout: a TwoScreenView over a bar holding OK and cancel. It matches
     * the TwoScreen branch of showDialogByType.
     */
    private void showSingleInputDialog() throws Throwable {
        Context context12 = this.context;
        ConfigManager config1 = this.config;
        Drawable background = config1.getTwoScreenMainBg();
        Rect rect = new Rect();
        LinearLayout vertical_comments_background = new LinearLayout(this.context);
        vertical_comments_background
                .setLayoutParams(
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                );

        vertical_comments_background.setGravity(Gravity.CENTER_HORIZONTAL);
        vertical_comments_background.setOrientation(LinearLayout.VERTICAL);
        vertical_comments_background.setBackgroundDrawable(background);
        // Only a nine-patch background reports padding. For any other drawable the rect stays all
        // zero, and the view fills the full screen width.
        if (background instanceof NinePatchDrawable) {
            ((NinePatchDrawable) background).getPadding(rect);
        }

        ImageButton ok_button1 = new ImageButton(context12);
        ImageButton clear_all_button1 = new ImageButton(context12);
        // Width is the screen width minus the left and right background padding; height is the
        // usable app height minus the button bar and the top and bottom padding. For example, a
        // 1080-pixel screen with 20 pixels of padding on each side gives 1040.
        this.twoScreenView = new TwoScreenView(context12, new ViewGroup.LayoutParams(config1.getScreenWidthPixals() - rect.left - rect.right, config1.getAppUsableAreaHeight() - this.controlBarHeight
                - config1.dipToPixel(rect.bottom) - config1.dipToPixel(rect.top)), config1, attribute.commitment, massWordConfig);
        LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(this.buttonWidth, this
                .buttonHeight);
        ok_button1.setLayoutParams(buttonLayoutParam);
        clear_all_button1.setLayoutParams(buttonLayoutParam);

        ok_button1.setBackgroundDrawable(config1.getOK());
        clear_all_button1.setBackgroundDrawable(config1.getCancel());
        LinearLayout horizontal_buttons_bar1 = new LinearLayout(context12);
        horizontal_buttons_bar1.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );
        horizontal_buttons_bar1.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        LinearLayout linearLayout = new LinearLayout(context12);
        LinearLayout linearLayout3 = new LinearLayout(context12);
        LinearLayout linearLayout1 = new LinearLayout(context12);
        // The gap is a fixed 200 design units, with no shrinking for narrow screens as the other
        // two layouts have.
        LinearLayout.LayoutParams gapLayoutParam2 = new LinearLayout.LayoutParams(config1.getFitPxSize(200), LinearLayout
                .LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(
                gapLayoutParam2
        );
        linearLayout3.setLayoutParams(gapLayoutParam2);
        linearLayout1.setLayoutParams(gapLayoutParam2);
        horizontal_buttons_bar1.addView(ok_button1);
        horizontal_buttons_bar1.addView(linearLayout);
        horizontal_buttons_bar1.addView(clear_all_button1);
        vertical_comments_background.addView(this.twoScreenView);
        // The bar's height is the same controlBarHeight that was taken off the view height above,
        // so view and bar together fill the usable height.
        vertical_comments_background.addView(horizontal_buttons_bar1, LinearLayout.LayoutParams.MATCH_PARENT, this.controlBarHeight);
        // One listener handles both buttons and gets both of them, so it can tell which one was
        // touched.
        SingleTouchListener singleTouchListener = new SingleTouchListener(this, ok_button1, config1, clear_all_button1);
        ok_button1.setOnTouchListener(singleTouchListener);
        clear_all_button1.setOnTouchListener(singleTouchListener);
        if (this.animationStyle != 0) {
            this.dialog = new Dialog(context12, this.animationStyle);
        } else {
            this.dialog = new Dialog(context12);
        }
        Dialog alertDialog1 = this.dialog;
        alertDialog1.setOnDismissListener(new SingleDismissListener(this));
        // A transparent window background leaves the layout's own background drawable as the only
        // visible frame.
        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before the dialog is shown and its content is set.
        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither an outside touch nor the back key closes the dialog, so it ends only when code
        // dismisses it, for example through confirm or cancel.
        alertDialog1.setCanceledOnTouchOutside(false);
        alertDialog1.setCancelable(false);
        alertDialog1.show();
        // The content is set on the window after show().
        alertDialog1.getWindow().setContentView(vertical_comments_background);
        // Clearing these two window flags lets the dialog's window take focus and work with the
        // soft keyboard.
        alertDialog1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Builds the whiteboard layout: a WhiteBoardView over a bar of OK, eraser and cancel buttons
     * with a gap between each pair. It matches the WhiteBoard branch of showDialogByType.
     */
    private void showWhiteBoardDialog() {
        Context context12 = this.context;
        ConfigManager config1 = this.config;
        Drawable background = config1.getMultiBackgroundScroll();
        Rect rect = new Rect();
        int itemSpace = this.gapPx;
        LinearLayout vertical_comments_background = new LinearLayout(this.context);
        vertical_comments_background
                .setLayoutParams(
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                );

        vertical_comments_background.setGravity(Gravity.CENTER_HORIZONTAL);
        vertical_comments_background.setOrientation(LinearLayout.VERTICAL);

        vertical_comments_background.setBackgroundDrawable(background);
        if (background instanceof NinePatchDrawable) {
            ((NinePatchDrawable) background).getPadding(rect);
        }

        ImageButton ok_button1 = new ImageButton(context12);
        ImageButton redo_button = new ImageButton(this.context);
        ImageButton clear_all_button1 = new ImageButton(context12);
        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(config1.getScreenWidthPixals() - rect.left - rect.right, config1.getAppUsableAreaHeight() - this.controlBarHeight
                - config1.dipToPixel(rect.bottom) - config1.dipToPixel(rect.top));
        // The view gets this instance, so it can call back into the dialog.
        this.mainView = new WhiteBoardView(this, CommentInputType.WhiteBoard, context12,
                viewParams, config1, attribute, massWordConfig);

        LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(this.buttonWidth, this.buttonHeight);
        ok_button1.setLayoutParams(buttonLayoutParam);
        redo_button.setLayoutParams(buttonLayoutParam);
        clear_all_button1.setLayoutParams(buttonLayoutParam);

        ok_button1.setBackgroundDrawable(config1.getOK());
        redo_button.setBackgroundDrawable(this.config.getEraser());
        clear_all_button1.setBackgroundDrawable(config1.getCancel());
        LinearLayout horizontal_buttons_bar1 = new LinearLayout(context12);
        horizontal_buttons_bar1.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );
        horizontal_buttons_bar1.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        LinearLayout linearLayout = new LinearLayout(context12);
        LinearLayout linearLayout3 = new LinearLayout(context12);
        // shrink the two gaps when three buttons and the gaps don't fit the width
        int widthNeeded = (itemSpace << 1) + this.buttonWidth * 3;
        if (widthNeeded > viewParams.width) {
            // Splits the space left beside the three buttons into two equal gaps, never below
            // zero. For example, width 1000, buttons 300 and gap 200 need 1300, so each gap
            // becomes (1000 - 900) >> 1 = 50; if the buttons alone are wider than the view, the
            // gaps become 0.
            itemSpace = Math.max(((viewParams.width - this.buttonWidth * 3) >> 1), 0);
        }
        LinearLayout.LayoutParams gapLayoutParam2 = new LinearLayout.LayoutParams(itemSpace, LinearLayout
                .LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(
                gapLayoutParam2
        );
        linearLayout3.setLayoutParams(gapLayoutParam2);
        horizontal_buttons_bar1.addView(ok_button1);
        horizontal_buttons_bar1.addView(linearLayout);
        horizontal_buttons_bar1.addView(redo_button);
        horizontal_buttons_bar1.addView(linearLayout3);
        horizontal_buttons_bar1.addView(clear_all_button1);
        vertical_comments_background.addView(this.mainView);
        vertical_comments_background.addView(horizontal_buttons_bar1, LinearLayout.LayoutParams.MATCH_PARENT, this.controlBarHeight);
        // One listener serves all three buttons.
        WhiteBoardTouchListener2 whiteBoardTouchListener2 = new WhiteBoardTouchListener2(this,
                ok_button1, config1, redo_button, clear_all_button1);
        ok_button1.setOnTouchListener(whiteBoardTouchListener2);
        clear_all_button1.setOnTouchListener(whiteBoardTouchListener2);
        redo_button.setOnTouchListener(whiteBoardTouchListener2);
        if (this.animationStyle != 0) {
            this.dialog = new Dialog(context12, this.animationStyle);
        } else {
            this.dialog = new Dialog(context12);
        }
        Dialog alertDialog1 = this.dialog;
        alertDialog1.setOnDismissListener(new WhiteBoardDismissListener2(this));
        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog1.setCanceledOnTouchOutside(false);
        alertDialog1.setCancelable(false);
        alertDialog1.show();
        alertDialog1.getWindow().setContentView(vertical_comments_background);
    }

    /**
     * Builds the scrollable layout: a ScrollableView over a bar with OK and cancel and one gap
     * between them. It matches the Scrollable branch of showDialogByType.
     */
    private void showScrollableDialog() {
        Context context12 = this.context;
        ConfigManager config1 = this.config;
        Drawable background = config1.getMultiBackgroundScroll();
        int itemSpace = this.gapPx;
        Rect rect = new Rect();
        LinearLayout vertical_comments_background = new LinearLayout(this.context);
        vertical_comments_background
                .setLayoutParams(
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                );

        vertical_comments_background.setGravity(Gravity.CENTER_HORIZONTAL);
        vertical_comments_background.setOrientation(LinearLayout.VERTICAL);

        vertical_comments_background.setBackgroundDrawable(background);
        if (background instanceof NinePatchDrawable) {
            ((NinePatchDrawable) background).getPadding(rect);
        }

        ImageButton ok_button1 = new ImageButton(context12);
        ImageButton clear_all_button1 = new ImageButton(context12);
        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(config1.getScreenWidthPixals() - rect.left - rect.right, config1.getAppUsableAreaHeight() - this
                .controlBarHeight
                - config1.dipToPixel(rect.bottom) - config1.dipToPixel(rect.top));
        this.mainView = new ScrollableView(this, CommentInputType.Scrollable, context12,
                viewParams, config1, attribute, massWordConfig);


        LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(this.buttonWidth, this.buttonHeight);
        ok_button1.setLayoutParams(buttonLayoutParam);
        clear_all_button1.setLayoutParams(buttonLayoutParam);
        ok_button1.setBackgroundDrawable(config1.getOK());
        clear_all_button1.setBackgroundDrawable(config1.getCancel());
        LinearLayout horizontal_buttons_bar1 = new LinearLayout(context12);
        horizontal_buttons_bar1.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );
        horizontal_buttons_bar1.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        LinearLayout linearLayout = new LinearLayout(context12);
        // shrink the gap when two buttons and the gap don't fit the width
        int widthNeeded = (this.buttonWidth << 1) + itemSpace;
        if (widthNeeded > viewParams.width) {
            // The single gap takes whatever width the two buttons leave, never below zero. For
            // example, width 700, buttons 300 and gap 200 need 800, so the gap becomes 100.
            itemSpace = Math.max(viewParams.width - (this.buttonWidth << 1), 0);
        }
        LinearLayout.LayoutParams gapLayoutParam2 = new LinearLayout.LayoutParams(itemSpace, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(
                gapLayoutParam2
        );
        horizontal_buttons_bar1.addView(ok_button1);
        horizontal_buttons_bar1.addView(linearLayout);
        horizontal_buttons_bar1.addView(clear_all_button1);
        vertical_comments_background.addView(this.mainView);
        vertical_comments_background.addView(horizontal_buttons_bar1, LinearLayout.LayoutParams.MATCH_PARENT, this.controlBarHeight);
        ScrollableTouchListener2 scrollableTouchListener2 = new ScrollableTouchListener2(this,
                ok_button1, config1, clear_all_button1);
        ok_button1.setOnTouchListener(scrollableTouchListener2);
        clear_all_button1.setOnTouchListener(scrollableTouchListener2);
        if (this.animationStyle != 0) {
            this.dialog = new Dialog(context12, this.animationStyle);
        } else {
            this.dialog = new Dialog(context12);
        }
        Dialog alertDialog1 = this.dialog;
        // The dismiss listener is set before show(), so it also fires when the dialog closes.
        alertDialog1.setOnDismissListener(new ScrollableDismissListener2(this));
        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog1.setCanceledOnTouchOutside(false);
        alertDialog1.setCancelable(false);
        alertDialog1.show();
        alertDialog1.getWindow().setContentView(vertical_comments_background);
    }

    /**
     * Builds the normal layout, from top to bottom: a tip view showing the commitment text, an
     * input row of written words with a delete button, a writing pad with the next character drawn
     * large behind it, and an OK and clear footer. Each word the user writes on the pad becomes an
     * image placeholder in the input box.
     */
    private void showNormalDialog() {
        float inputFontSize = config.getFitPxSize(30);
        float tipFontSize = config.getFitPxSize(20);
        // The subtraction and division are done on ints before the result becomes a float, so an
        // odd difference loses its half. For example, 901 - 750 gives 75, not 75.5.
        float normalPadding = (dialogWidth - inputWidth) / 2;
        float normalHintFontSize;

        // On small devices every size is scaled by the ratio of 90% of the screen width to the
        // dialog width. The fields are changed in place, so a second build on the same instance
        // starts from sizes already scaled.
        if (this.config.isBelow7InchDevice()) {
            // scale the dialog to 90% of the screen width
            float space = (float) (config.getScreenWidthPixals() * 0.9 / dialogWidth);
            dialogWidth = (int) (dialogWidth * space);
            hintHeight = (int) (hintHeight * space);
            hintWidth = (int) (hintWidth * space);

            normalPadding *= space;
            inputWidth = (int) (inputWidth * space);
            // The input height grows by 5 pixels before it is scaled, and only on small devices.
            inputHeight += 5;
            inputHeight = (int) (inputHeight * space);
            doodleWidth = (int) (doodleWidth * space);
            buttonBarHeight = (int) (buttonBarHeight * space);
            footerHeight = (int) (footerHeight * space);
            deleteHeight = (int) (deleteHeight * space);
            deleteWidth = (int) (space * deleteWidth);

            // Enlarges text on dense screens. The input font comes from the tip font after it was
            // already enlarged, so a tip of 20 becomes 30 and the input becomes 45.
            if (this.config.getDeviceDensity() / 160 > 2.0F) {
                tipFontSize = (float) (tipFontSize * 1.5);
                inputFontSize = (float) (tipFontSize * 1.5);
                normalHintFontSize = NORMAL_FONT_SIZE * 1.5F;
            } else {
                normalHintFontSize = NORMAL_FONT_SIZE;
            }
        } else {
            normalHintFontSize = NORMAL_FONT_SIZE;
        }


        LinearLayout normalLinearLayout = new LinearLayout(context);
        normalLinearLayout
                .setLayoutParams(
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                );

        normalLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        normalLinearLayout.setOrientation(LinearLayout.VERTICAL);
        normalLinearLayout.setBackgroundDrawable(config.getMultipleBackground());
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                dialogWidth, hintHeight
        ));
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        ));
        relativeLayout.setGravity(Gravity.RIGHT);
        // A zero-sized, focusable field with no input type that asks for focus. Added first to the
        // layout, it is there to take focus in place of the input box.
        EditText editText = new EditText(context);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setLayoutParams(new LinearLayout.LayoutParams(
                0, 0
        ));
        editText.setInputType(InputType.TYPE_NULL);
        editText.requestFocus();
        hintView = new TextView(context);
        hintView.setLayoutParams(new ViewGroup.LayoutParams(
                hintWidth, hintHeight
        ));
        hintView.setBackgroundDrawable(config.getDoodleFrameWork());
        hintView.setTextSize(normalHintFontSize);
        hintView.setGravity(Gravity.CENTER);
        // An eight-digit colour string is read as alpha, red, green, blue.
        hintView.setTextColor(Color.parseColor("#5b7b7e80"));


        // If creating the canvas fails, the error is only printed and doodleView stays null. The
        // next statement then throws, and showDialogByType's catch swallows it, so no dialog is
        // shown.
        try {
            // The canvas is dialogWidth by hintHeight, the same size as the frame it is placed in.
            doodleView = new DoodleCanvas(context, config, dialogWidth, hintHeight, false, 2,
                    attribute.antialias, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        doodleView.setPenColor(attribute.penColor);

        relativeLayout.addView(hintView);

        // The hint's relative layout is added first and the canvas second, so the canvas lies on
        // top and the user writes over the large hint character.
        frameLayout.addView(relativeLayout);
        frameLayout.addView(doodleView);

        RelativeLayout relativeLayoutInput = new RelativeLayout(context);
        relativeLayoutInput.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        ));
        // The left padding matches the half-margin between dialog and input widths, so the input
        // box lines up with the tip view centred above it.
        relativeLayoutInput.setPadding((int) normalPadding, 0, 0, 0);
        ImageButton deleteBtn = new ImageButton(context);
        RelativeLayout.LayoutParams deleteBtnParam = new RelativeLayout.LayoutParams(deleteWidth, deleteHeight);
        // Pins the delete button to the right edge, vertically centred in the input row.
        deleteBtnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteBtnParam.addRule(RelativeLayout.CENTER_VERTICAL);
        deleteBtn.setLayoutParams(deleteBtnParam);
        deleteBtn.setBackgroundDrawable(config.getDelete());

        inputView = new InputEditText(context);
        // Reads the checked word width of attribute (50 when the given one is not positive). For
        // example, doodleWidth 500 and word width 50 give 10 words per line.
        inputView.setWordsPerLine(doodleWidth / attribute.mass_word_width);
        inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputView.setBackgroundDrawable(null);
        inputView.setSingleLine(false);
        inputView.setTextSize(inputFontSize);
        // Shows three lines.
        inputView.setLines(DEFAULT_LINE_COUNT - 1);
        inputView.setHorizontallyScrolling(false);
        inputView.setLongClickable(false);
        // The watcher and click listener get this instance; updateHint is the method that moves
        // the highlighted character to match the cursor.
        inputView.setInputWatcher(new InputWatcher2(this));
        inputView.setOnClickListener(new InputClickListener2(this));
        relativeLayoutInput.addView(inputView);
        relativeLayoutInput.addView(deleteBtn);

        InputMethodManager inputManager =
                (InputMethodManager) context.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(this.inputView.getWindowToken(), InputMethodManager
                .HIDE_NOT_ALWAYS);
        // The tip view takes the scaled input size, so it is as wide as the input box.
        commitmentView = new TipTextView(context, inputWidth, inputHeight);
        commitmentView.setTipText(attribute.commitment);
        commitmentView.setTipColor(Color.parseColor("#7b7e80"));
        commitmentView.setLineGap(this.config.getFitPxSize(16), 1.0F);

        commitmentView.setTipTextSize(tipFontSize);

        // The text is read back from the tip view rather than from the attribute, and its length
        // becomes commitLength.
        commitmentText = commitmentView.getTipText();
        commitLength = commitmentText.length();
        SpannableString displayCommitmentText = new SpannableString(commitmentText);
        // Enlarges the first character. An empty commitment makes this call, and the subSequence
        // call below, throw, which showDialogByType swallows, so no dialog is shown.
        displayCommitmentText.setSpan(new RelativeSizeSpan(HINT_SCALE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        commitmentView.setSpannedTip(displayCommitmentText);

        hintView.setText(commitmentText.subSequence(0, 1));
        doodleView.setDoodleListener(new DoodleListener2(this));
        ImageButton okButton = new ImageButton(context);
        ImageButton clearAllBtn = new ImageButton(context);
        LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        okButton.setLayoutParams(buttonLayoutParam);
        clearAllBtn.setLayoutParams(buttonLayoutParam);
        okButton.setBackgroundDrawable(config.getOK());
        clearAllBtn.setBackgroundDrawable(config.getCancel());

        LinearLayout linearLayoutFooter = new LinearLayout(context);
        linearLayoutFooter.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );
        linearLayoutFooter.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        {
            // A fixed 100-design-unit gap between OK and clear; unlike the other layouts it is
            // never shrunk.
            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams gapLayoutParam = new LinearLayout.LayoutParams(
                    config.getFitPxSize(100),
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            linearLayout.setLayoutParams(
                    gapLayoutParam
            );
            linearLayoutFooter.addView(okButton);
            linearLayoutFooter.addView(linearLayout);
            linearLayoutFooter.addView(clearAllBtn);
        }
        normalLinearLayout.addView(editText);
        // An empty TextView of height marginPx serves as spacing above the tip.
        normalLinearLayout.addView(new TextView(context), dialogWidth, marginPx);
        // Each child is added with explicit pixel sizes, which override the layout params set on
        // it earlier.
        normalLinearLayout.addView(commitmentView, inputWidth, inputHeight);
        normalLinearLayout.addView(relativeLayoutInput, dialogWidth, buttonBarHeight);
        normalLinearLayout.addView(frameLayout, dialogWidth, hintHeight);
        normalLinearLayout.addView(linearLayoutFooter, dialogWidth, footerHeight);

        // One listener handles OK, clear and delete and gets all three buttons to tell them apart.
        NormalTouchListener2 normalTouchListener2 = new NormalTouchListener2(this, okButton, clearAllBtn, deleteBtn);
        okButton.setOnTouchListener(normalTouchListener2);
        clearAllBtn.setOnTouchListener(normalTouchListener2);
        deleteBtn.setOnTouchListener(normalTouchListener2);
        if (animationStyle != 0) {
            dialog = new Dialog(context, animationStyle);
        } else {
            dialog = new Dialog(context);
        }

        dialog.setOnDismissListener(new NormalDismissListener(this));
        // Must run after inputView, commitmentView and hintView exist, because it fills the input
        // box with the preset spans and moves the highlight to match.
        applySpans();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);

        dialog.show();
        dialog.getWindow().setContentView(normalLinearLayout);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Puts each preset ink span into the input box as a four-character placeholder, so the box
     * starts with those words written. It then enlarges the commitment character at the index
     * equal to the span count, the next one to write. For example, a 10-character text with 3
     * spans enlarges index 3. If there are as many spans as characters, or more, the tip shows a
     * fixed completion message and the hint is cleared. With null spans nothing changes.
     */
    private void applySpans() {
        if (signSpans != null) {
            for (InkSpan preSign : signSpans) {
                // The placeholder's four characters match the divisor of 4 that updateHint uses to
                // turn a text position into a word index.
                final SpannableString signatureImage = new SpannableString("face");
                signatureImage.setSpan(
                        preSign, 0,
                        4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                inputView.appendImage(signatureImage);
            }
            SpannableString displayCommitmentText = new SpannableString(commitmentText);
            final int length = signSpans.length;
            if (length >= 0 && length < commitmentText.length()) {
                displayCommitmentText.setSpan(
                        new RelativeSizeSpan(
                                HINT_SCALE
                        ),
                        length,
                        length + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                commitmentView.setSpannedTip(displayCommitmentText);
            } else {
                commitmentView.setTipText("您已输入完毕！");
                hintView.setText("");
            }
        }
    }

    /**
     * Dispatches on the settled input type. The normal case calls showNormalDialog, and the other
     * cases build their layouts inline, matching showWhiteBoardDialog, showScrollableDialog and
     * showSingleInputDialog. Every Throwable raised while building is swallowed, so a failed build
     * leaves no dialog and nothing reaches the caller. A type with no branch shows nothing.
     */
    private void showDialogByType() {

        CommentInputType inputType = this.inputType;
        try {
            if (inputType == CommentInputType.Normal) {
                showNormalDialog();

            } else if (inputType == CommentInputType.WhiteBoard) {
                // Whiteboard layout: three buttons, with the two gaps shrunk to fit the view
                // width.
                Context context12 = this.context;
                ConfigManager config1 = this.config;
                Drawable background = config1.getMultiBackgroundScroll();
                Rect rect = new Rect();
                int itemSpace = this.gapPx;
                LinearLayout vertical_comments_background = new LinearLayout(this.context);
                vertical_comments_background
                        .setLayoutParams(
                                new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                        );

                vertical_comments_background.setGravity(Gravity.CENTER_HORIZONTAL);
                vertical_comments_background.setOrientation(LinearLayout.VERTICAL);

                vertical_comments_background.setBackgroundDrawable(background);
                if (background instanceof NinePatchDrawable) {
                    ((NinePatchDrawable) background).getPadding(rect);
                }

                ImageButton ok_button1 = new ImageButton(context12);
                ImageButton redo_button = new ImageButton(this.context);
                ImageButton clear_all_button1 = new ImageButton(context12);
                // The view size excludes the background's nine-patch padding and the button bar
                // height.
                ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(config1.getScreenWidthPixals() - rect.left - rect.right, config1.getAppUsableAreaHeight() - this.controlBarHeight
                        - config1.dipToPixel(rect.bottom) - config1.dipToPixel(rect.top));
                this.mainView = new WhiteBoardView(this, CommentInputType.WhiteBoard, context12,
                        viewParams, config1, attribute, massWordConfig);

                LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(this.buttonWidth, this.buttonHeight);
                ok_button1.setLayoutParams(buttonLayoutParam);
                redo_button.setLayoutParams(buttonLayoutParam);
                clear_all_button1.setLayoutParams(buttonLayoutParam);

                ok_button1.setBackgroundDrawable(config1.getOK());
                redo_button.setBackgroundDrawable(this.config.getEraser());
                clear_all_button1.setBackgroundDrawable(config1.getCancel());
                LinearLayout horizontal_buttons_bar1 = new LinearLayout(context12);
                horizontal_buttons_bar1.setLayoutParams(
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                );
                horizontal_buttons_bar1.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                LinearLayout linearLayout = new LinearLayout(context12);
                LinearLayout linearLayout3 = new LinearLayout(context12);
                // Example: width 1000, buttons 300 and gap 200 need 1300, so each gap becomes 50.
                int widthNeeded = (itemSpace << 1) + this.buttonWidth * 3;
                if (widthNeeded > viewParams.width) {
                    itemSpace = Math.max(((viewParams.width - this.buttonWidth * 3) >> 1), 0);
                }
                LinearLayout.LayoutParams gapLayoutParam2 = new LinearLayout.LayoutParams(itemSpace, LinearLayout
                        .LayoutParams.MATCH_PARENT);
                linearLayout.setLayoutParams(
                        gapLayoutParam2
                );
                linearLayout3.setLayoutParams(gapLayoutParam2);
                horizontal_buttons_bar1.addView(ok_button1);
                horizontal_buttons_bar1.addView(linearLayout);
                horizontal_buttons_bar1.addView(redo_button);
                horizontal_buttons_bar1.addView(linearLayout3);
                horizontal_buttons_bar1.addView(clear_all_button1);
                vertical_comments_background.addView(this.mainView);
                vertical_comments_background.addView(horizontal_buttons_bar1, LinearLayout.LayoutParams.MATCH_PARENT, this.controlBarHeight);
                WhiteBoardTouchListener2 whiteBoardTouchListener2 = new WhiteBoardTouchListener2(this,
                        ok_button1, config1, redo_button, clear_all_button1);
                ok_button1.setOnTouchListener(whiteBoardTouchListener2);
                clear_all_button1.setOnTouchListener(whiteBoardTouchListener2);
                redo_button.setOnTouchListener(whiteBoardTouchListener2);
                if (this.animationStyle != 0) {
                    this.dialog = new Dialog(context12, this.animationStyle);
                } else {
                    this.dialog = new Dialog(context12);
                }
                Dialog alertDialog1 = this.dialog;
                alertDialog1.setOnDismissListener(new WhiteBoardDismissListener2(this));
                alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog1.setCanceledOnTouchOutside(false);
                alertDialog1.setCancelable(false);
                alertDialog1.show();
                alertDialog1.getWindow().setContentView(vertical_comments_background);


            } else {
                // Shared by the scrollable and two-screen branches. Each branch sets them itself
                // before use.
                int itemSpace;
                ConfigManager config1;
                Context context12;
                Dialog alertDialog1;
                Drawable background;
                // Scrollable layout: two buttons and one gap shrunk to fit the view width.
                if (inputType == CommentInputType.Scrollable) {
                    context12 = this.context;
                    config1 = this.config;
                    background = config1.getMultiBackgroundScroll();
                    itemSpace = this.gapPx;
                    Rect rect = new Rect();
                    LinearLayout vertical_comments_background = new LinearLayout(this.context);
                    vertical_comments_background
                            .setLayoutParams(
                                    new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    )
                            );

                    vertical_comments_background.setGravity(Gravity.CENTER_HORIZONTAL);
                    vertical_comments_background.setOrientation(LinearLayout.VERTICAL);

                    vertical_comments_background.setBackgroundDrawable(background);
                    if (background instanceof NinePatchDrawable) {
                        ((NinePatchDrawable) background).getPadding(rect);
                    }

                    ImageButton ok_button1 = new ImageButton(context12);
                    ImageButton clear_all_button1 = new ImageButton(context12);
                    ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(config1.getScreenWidthPixals() - rect.left - rect.right, config1.getAppUsableAreaHeight() - this
                            .controlBarHeight
                            - config1.dipToPixel(rect.bottom) - config1.dipToPixel(rect.top));
                    this.mainView = new ScrollableView(this, CommentInputType.Scrollable, context12,
                            viewParams, config1, attribute, massWordConfig);


                    LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(this.buttonWidth, this.buttonHeight);
                    ok_button1.setLayoutParams(buttonLayoutParam);
                    clear_all_button1.setLayoutParams(buttonLayoutParam);
                    ok_button1.setBackgroundDrawable(config1.getOK());
                    clear_all_button1.setBackgroundDrawable(config1.getCancel());
                    LinearLayout horizontal_buttons_bar1 = new LinearLayout(context12);
                    horizontal_buttons_bar1.setLayoutParams(
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                    );
                    horizontal_buttons_bar1.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                    LinearLayout linearLayout = new LinearLayout(context12);
                    // Example: width 700, buttons 300 and gap 200 need 800, so the gap becomes
                    // 100.
                    int widthNeeded = (this.buttonWidth << 1) + itemSpace;
                    if (widthNeeded > viewParams.width) {
                        itemSpace = Math.max(viewParams.width - (this.buttonWidth << 1), 0);
                    }
                    LinearLayout.LayoutParams gapLayoutParam2 = new LinearLayout.LayoutParams(itemSpace, LinearLayout.LayoutParams.MATCH_PARENT);
                    linearLayout.setLayoutParams(
                            gapLayoutParam2
                    );
                    horizontal_buttons_bar1.addView(ok_button1);
                    horizontal_buttons_bar1.addView(linearLayout);
                    horizontal_buttons_bar1.addView(clear_all_button1);
                    vertical_comments_background.addView(this.mainView);
                    vertical_comments_background.addView(horizontal_buttons_bar1, LinearLayout.LayoutParams.MATCH_PARENT, this.controlBarHeight);
                    ScrollableTouchListener2 scrollableTouchListener2 = new ScrollableTouchListener2(this,
                            ok_button1, config1, clear_all_button1);
                    ok_button1.setOnTouchListener(scrollableTouchListener2);
                    clear_all_button1.setOnTouchListener(scrollableTouchListener2);
                    if (this.animationStyle != 0) {
                        this.dialog = new Dialog(context12, this.animationStyle);
                    } else {
                        this.dialog = new Dialog(context12);
                    }
                    alertDialog1 = this.dialog;
                    alertDialog1.setOnDismissListener(new ScrollableDismissListener2(this));
                    alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog1.setCanceledOnTouchOutside(false);
                    alertDialog1.setCancelable(false);
                    alertDialog1.show();
                    alertDialog1.getWindow().setContentView(vertical_comments_background);
                } else if (inputType == CommentInputType.TwoScreen) {
                    context12 = this.context;
                    config1 = this.config;
                    background = config1.getTwoScreenMainBg();
                    Rect rect = new Rect();
                    LinearLayout vertical_comments_background = new LinearLayout(this.context);
                    vertical_comments_background
                            .setLayoutParams(
                                    new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    )
                            );

                    vertical_comments_background.setGravity(Gravity.CENTER_HORIZONTAL);
                    vertical_comments_background.setOrientation(LinearLayout.VERTICAL);
                    vertical_comments_background.setBackgroundDrawable(background);
                    if (background instanceof NinePatchDrawable) {
                        ((NinePatchDrawable) background).getPadding(rect);
                    }

                    ImageButton ok_button1 = new ImageButton(context12);
                    ImageButton clear_all_button1 = new ImageButton(context12);
                    // Built in a local first, then stored in the field that getSignatureBitmap
                    // reads in two-screen mode.
                    TwoScreenView twoScreenView = new TwoScreenView(context12, new ViewGroup.LayoutParams(config1.getScreenWidthPixals() - rect.left - rect.right, config1.getAppUsableAreaHeight() - this.controlBarHeight
                            - config1.dipToPixel(rect.bottom) - config1.dipToPixel(rect.top)), config1, attribute.commitment, massWordConfig);
                    this.twoScreenView = twoScreenView;
                    LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(this.buttonWidth, this.buttonHeight);
                    ok_button1.setLayoutParams(buttonLayoutParam);
                    clear_all_button1.setLayoutParams(buttonLayoutParam);

                    ok_button1.setBackgroundDrawable(config1.getOK());
                    clear_all_button1.setBackgroundDrawable(config1.getCancel());
                    LinearLayout horizontal_buttons_bar1 = new LinearLayout(context12);
                    horizontal_buttons_bar1.setLayoutParams(
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                    );
                    horizontal_buttons_bar1.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                    LinearLayout linearLayout = new LinearLayout(context12);
                    LinearLayout linearLayout3 = new LinearLayout(context12);
                    LinearLayout linearLayout1 = new LinearLayout(context12);
                    LinearLayout.LayoutParams gapLayoutParam2 = new LinearLayout.LayoutParams(config1.getFitPxSize(200), LinearLayout
                            .LayoutParams.MATCH_PARENT);
                    linearLayout.setLayoutParams(
                            gapLayoutParam2
                    );
                    linearLayout3.setLayoutParams(gapLayoutParam2);
                    linearLayout1.setLayoutParams(gapLayoutParam2);
                    horizontal_buttons_bar1.addView(ok_button1);
                    horizontal_buttons_bar1.addView(linearLayout);
                    horizontal_buttons_bar1.addView(clear_all_button1);
                    vertical_comments_background.addView(this.twoScreenView);
                    vertical_comments_background.addView(horizontal_buttons_bar1, LinearLayout.LayoutParams.MATCH_PARENT, this.controlBarHeight);
                    SingleTouchListener singleTouchListener = new SingleTouchListener(this, ok_button1, config1, clear_all_button1);
                    ok_button1.setOnTouchListener(singleTouchListener);
                    clear_all_button1.setOnTouchListener(singleTouchListener);
                    if (this.animationStyle != 0) {
                        this.dialog = new Dialog(context12, this.animationStyle);
                    } else {
                        this.dialog = new Dialog(context12);
                    }
                    alertDialog1 = this.dialog;
                    alertDialog1.setOnDismissListener(new SingleDismissListener(this));
                    alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog1.setCanceledOnTouchOutside(false);
                    alertDialog1.setCancelable(false);
                    alertDialog1.show();
                    alertDialog1.getWindow().setContentView(vertical_comments_background);
                    // As in the normal layout, clearing these flags lets the window take focus and
                    // work with the soft keyboard.
                    alertDialog1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            }
        } catch (Throwable ex) {
            // failures while building the dialog are ignored
        }
    }

    /**
     * Gives a bitmap only in scrollable mode; every other mode gets null.
     */
    private Bitmap getScrollableBitmap() {
        return this.inputType == CommentInputType.Scrollable ? this.mainView.getScrollBitmap() : null;
    }

    /**
     * Gathers the final handwriting bitmap for the current mode. In normal mode it reads every
     * InkSpan in the input box, puts them in input order and stitches their bitmaps into rows of
     * mass_words_in_single_line words. With no spans it returns null.
     */
    private Bitmap getSignatureBitmap() {
        Bitmap bitmap1 = null;
        if (inputType == CommentInputType.Normal) {
            Editable editable = inputView.getEditableText();
            InkSpan[] inkSpans = editable.getSpans(0, editable.length(), InkSpan.class);
            // sort the spans by input order
            for (int i = 0; i < inkSpans.length; i++) {
                for (int u = i; u < inkSpans.length; u++) {
                    if (inkSpans[u].order < inkSpans[i].order) {
                        InkSpan tmp = inkSpans[i];
                        inkSpans[i] = inkSpans[u];
                        inkSpans[u] = tmp;
                    }
                }
            }
            Paint localPaint = new Paint(4);
            Bitmap currentBitmap;
            int currentHeight = 0;
            int currentDelta = 0;
            // The words per line is always positive after the constructor's check, so the
            // remainder below never divides by zero.
            short i = (short) attribute.mass_words_in_single_line;
            int origHeight = 0;
            // join the word bitmaps into rows of mass_words_in_single_line words
            for (int j = 0; j < inkSpans.length; j++) {
                if (bitmap1 == null) {
                    bitmap1 = ((BitmapDrawable) (inkSpans[j].getDrawable())).getBitmap();
                    if (bitmap1 == null) {
                        return null;
                    }
                    origHeight = bitmap1.getHeight();
                    continue;
                }

                currentBitmap = ((BitmapDrawable) (inkSpans[j].getDrawable())).getBitmap();


                // A multiple of the line length starts a new row. The canvas grows by one row
                // height and keeps its width, and the word is drawn at the left edge under the
                // rows so far.
                if ((j % i) == 0) {
                    Bitmap bitmap_new = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1
                            .getHeight() + origHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas();
                    canvas.setBitmap(bitmap_new);

                    canvas.drawBitmap(bitmap1, 0, 0, localPaint);
                    canvas.drawBitmap(currentBitmap, 0, bitmap1.getHeight() + 0, localPaint);
                    currentHeight += origHeight;
                    bitmap1 = bitmap_new.copy(Bitmap.Config.ARGB_8888, true);
                    currentDelta = currentBitmap.getWidth();
                } else {
                    // In rows after the first the canvas keeps its size, so later words are drawn
                    // into the width the first row set, at the running x offset.
                    if (currentHeight != 0) {
                        Bitmap bitmap_new = bitmap1.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas canvas = new Canvas();
                        canvas.setBitmap(bitmap_new);

                        canvas.drawBitmap(currentBitmap, currentDelta, currentHeight, localPaint);
                        currentDelta += currentBitmap.getWidth();

                        bitmap1 = bitmap_new.copy(Bitmap.Config.ARGB_8888, false);

                    } else {
                        // In the first row each word widens the canvas by its own width and is
                        // drawn at the old right edge.
                        Bitmap bitmap_new = Bitmap.createBitmap(bitmap1.getWidth() + currentBitmap
                                .getWidth(), bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas();
                        canvas.setBitmap(bitmap_new);

                        canvas.drawBitmap(bitmap1, 0, 0, localPaint);
                        canvas.drawBitmap(currentBitmap, bitmap1.getWidth() + 0, currentHeight, localPaint);
                        currentDelta = currentBitmap.getWidth() + currentDelta;
                        bitmap1 = bitmap_new.copy(Bitmap.Config.ARGB_8888, false);
                    }
                }
            }
            // Keeps the spans in input order, so getSignSpans returns them as they were stitched.
            signSpans = inkSpans;
        } else if (inputType == CommentInputType.Scrollable || inputType == CommentInputType.WhiteBoard) {

            // Whiteboard and scrollable modes both read from mainView, and two-screen mode reads
            // from twoScreenView.
            bitmap1 = mainView.getBitmap();
        } else if (inputType == CommentInputType.TwoScreen) {
            bitmap1 = twoScreenView.getBitmap();
        }

        return bitmap1;
    }

    private InkSpan[] getSignSpans() {
        return signSpans;
    }

    /**
     * Releases the canvas and clears the field, so isDrawn then reports false and clearDrawing
     * does nothing.
     */
    private void releaseDoodleView() {
        if (doodleView != null) {
            doodleView.release();
            this.doodleView = null;
        }
    }

    /**
     * Moves the highlight to the character at the cursor's word index. Each word takes four
     * characters, so a cursor at 8 gives index 2, and the third character is enlarged, turned red
     * and shown large on the hint. When the content holds one word per character, the tip shows
     * the completion message. An index outside the text changes nothing.
     */
    private void updateHint() {
        SpannableString spannableString = new SpannableString(commitmentText);
        int idx = this.inputView.getCursorIndex() / DEFAULT_LINE_COUNT;
        if ((this.inputView.getContent().length() / 4) == commitmentText.length()) {
            commitmentView.setTipText("您已输入完毕！");
            hintView.setText("");
        } else if (idx >= 0 && idx < commitmentText.length()) {

            spannableString.setSpan(new RelativeSizeSpan(HINT_SCALE), idx, idx + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), idx, idx + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            hintView.setText(commitmentText.subSequence(idx, idx + 1));
            commitmentView.setSpannedTip(spannableString);

        }
    }

    /**
     * Crops the handwriting on the pad, clears the pad, and scales the crop down to fit the word
     * size while keeping its aspect ratio. If cropping throws, null is returned and the pad is not
     * cleared. A null crop still clears the pad.
     */
    Bitmap getTrimmedBitmap() {
        Bitmap crop1 = null;
        PageSize target = massWordConfig;
        try {
            crop1 = doodleView.cropSignature();
        } catch (Throwable ex) {
            return crop1;
        }

        doodleView.reset();
        if (crop1 != null) {
            float p = ((float) crop1.getWidth()) / ((float) crop1.getHeight());
            // r is the target aspect ratio and p is the crop's. When r >= p, height is the limit;
            // otherwise width is.
            float r = (float) target.width / target.height;
            // scale down to the word size unless the bitmap is already smaller, keeping the aspect ratio
            if (r >= p ? (crop1.getHeight() < target.height) : (crop1.getWidth() < target.width)) {
                // already small enough, kept as is
            } else {
                Rect src = new Rect(0, 0, crop1.getWidth(), crop1.getHeight());
                // Example with a 50 by 75 target (r about 0.67): a 100 by 300 crop (p 0.33) scales
                // to 25 by 75, and a 300 by 100 crop (p 3) scales to 50 by 16, since the int cast
                // drops the fraction.
                Rect dest = r >= p ? new Rect(0, 0, (int) (crop1.getWidth() * (target.height / (float) crop1.getHeight())),
                        target.height) :
                        new Rect(0, 0, target.width, (int) (target.width / (float) crop1.getWidth() * crop1.getHeight()));
                Bitmap output = Bitmap.createBitmap(dest.width(), dest.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas0 = new Canvas(output);
                canvas0.drawBitmap(crop1, src, dest, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                // The unscaled crop is recycled once it has been drawn, so the caller only ever
                // gets the scaled copy.
                crop1.recycle();
                crop1 = output;
            }
        }
        return crop1;
    }


    /**
     * Closes the dialog, then releases the writing canvas. The dialog must have been built first,
     * or this throws.
     */
    final void dismissDialog() {
        dialog.dismiss();
        if (doodleView != null) {
            doodleView.release();
            doodleView = null;
        }
    }

    /**
     * Closes first, then reports the cancel, so the listener sees a closed dialog whose canvas is
     * already released.
     */
    @Override
    public final void cancel() {
        dismissDialog();
        if (confirmListener != null) {
            confirmListener.onCancel();
        }
    }

    @Override
    public final void clearDrawing() {
        // Does nothing in modes that have no doodle canvas.
        if (doodleView != null) {
            doodleView.clear();
        }
    }

    /**
     * Reports the confirm before closing. This order lets the listener still read the canvas and
     * views, since dismissDialog releases the canvas afterwards.
     */
    @Override
    public final void confirm() {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
        dismissDialog();
    }

    /**
     * Only forwards to the listener; it does not close the dialog.
     */
    @Override
    public final void dismiss() {
        if (confirmListener != null)
            confirmListener.onDismiss();
    }


    /**
     * Returns null in every mode.
     */
    @Override
    public final View getDoodleView() {
        return null;
    }

    /**
     * Reads the unscaled signature from the writing canvas. It exists only in normal mode while
     * the dialog is open, so in other modes or after dismissal this throws.
     */
    @Override
    public final Bitmap getOrignalSignature() throws Throwable {
        return this.doodleView.getSignature(null);
    }

    /**
     * False whenever there is no canvas, which covers every mode but normal and any time after
     * dismissal.
     */
    @Override
    public final boolean isDrawn() {
        final DoodleCanvas drawn = this.doodleView;
        return drawn != null ? drawn.drawn : false;
    }

    /**
     * Ignores the scale and returns the same result as getOrignalSignature.
     */
    @Override
    public final Bitmap scaleSignature(float scale) throws Throwable {
        return this.getOrignalSignature();
    }

    /**
     * The style is read when the dialog is created, so it must be set before showSignatureDialog;
     * 0 means the default dialog style.
     */
    @Override
    public final void setAnimation(int animation) {
        this.animationStyle = animation;
    }

    /**
     * Read when confirm, cancel or dismiss runs, so it can be set or replaced at any time.
     */
    @Override
    public final void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    /**
     * Errors raised while building are caught inside showDialogByType, so in practice this call
     * does not throw even though it declares Throwable.
     */
    @Override
    public final void showSignatureDialog() throws Throwable {
        showDialogByType();
    }
}
