/*
 * Comment field settings: how the commitment is entered, the width and height of each written
 * word, and how many words fit on one line.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;

/**
 * 批注域：签名人按提示抄录的承诺文字。
 */
public class CommentObj extends Signature {
	public CommentInputType mass_dlg_type = CommentInputType.Normal;
	/**
	 * 需抄录的文字，不能为空。
	 */
	public String commitment;
	public int mass_word_width = 50;
	public int mass_word_height = 75;
	public int mass_words_in_single_line = 25;

	public CommentObj(int Cid, SignRule SignRule, Signer Signer) {
		this.Cid = Cid;
		this.SignRule = SignRule;
		this.Signer = Signer;
	}
}
