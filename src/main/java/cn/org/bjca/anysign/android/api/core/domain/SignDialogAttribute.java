/*
 * Carries the settings the signing and comment screens need. These cover the pen and antialiasing,
 * the dialog and signature sizes, the title and its highlighted span, the context ID, the
 * commitment text, the transcription grid and the input mode.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 签名/批注界面使用的属性，由 SignatureObj、CommentObj 复制而来。
 */
public class SignDialogAttribute {
	public boolean antialias;
	public int penColor;
	public int single_dialog_width;
	public int single_dialog_height;
	public float single_width;
	public float single_height;
	public String title;
	public int titleSpanFromOffset;
	public int titleSpanToOffset;
	public int Cid;
	public String commitment;
	public int mass_word_width;
	public int mass_word_height;
	public int mass_words_in_single_line;
	public int lines;
	public CommentInputType mass_dlg_type;
}
