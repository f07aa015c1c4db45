/*
 * Keeps two growable lists, one of signatures and one of comments, which the add methods fill in
 * insertion order, allowing duplicates. The protected getters return the live lists, not copies,
 * so callers see and can change the same contents.
 */
package cn.org.bjca.anysign.android.api.core;

import java.util.ArrayList;

public class SignDataStore {

	private ArrayList<SignatureObj> signatureList = new ArrayList<>();
	private ArrayList<CommentObj> commentList = new ArrayList<CommentObj>();
	
	protected final ArrayList<SignatureObj> getSignatures() {
		return signatureList;
	}
	
	
	protected final ArrayList<CommentObj> getComments() {
		return commentList;
	}
	
	public final void addComment(CommentObj ammObj) {
		commentList.add(ammObj);
	}
	
	public final void addSignature(SignatureObj sigObj) {
		signatureList.add(sigObj);
	}
}
