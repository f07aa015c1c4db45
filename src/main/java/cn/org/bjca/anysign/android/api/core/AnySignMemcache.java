/*
 * In-memory holder for one signing session, read by the upload builder to assemble the encrypted
 * data package. The getters return the live lists, so callers add objects by changing those lists
 * directly. clearAll resets everything for the next session.
 */
package cn.org.bjca.anysign.android.api.core;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 一次签名会话的全部数据：渠道号、文档概要、签名域、批注域、印章和数据项。
 */
public class AnySignMemcache {
	@Expose
	private String mspsSerial;
	@Expose
	private String contentSummary;
	@Expose
	private ArrayList<SignatureObj> signatures = new ArrayList<SignatureObj>();
	@Expose
	private ArrayList<CommentObj> comments = new ArrayList<CommentObj>();
	@Expose
	private ArrayList<CachetObj> cachets = new ArrayList<CachetObj>();
	@Expose
	private ArrayList<DataObj> dataObjs = new ArrayList<DataObj>();

	public void clearAll() {
		mspsSerial = null;
		contentSummary = null;
		signatures.clear();
		comments.clear();
		cachets.clear();
		dataObjs.clear();
	}

	public void setMspsSerial(String serial) {
		mspsSerial = serial;
	}

	public String getMspsSerial() {
		return mspsSerial;
	}

	public void setContentSummary(String summary) {
		contentSummary = summary;
	}

	public String getContentSummary() {
		return contentSummary;
	}

	public ArrayList<SignatureObj> getSignatureObjs() {
		return signatures;
	}

	public ArrayList<CommentObj> getComments() {
		return comments;
	}

	public ArrayList<CachetObj> getCachets() {
		return cachets;
	}

	public ArrayList<DataObj> getDataObjs() {
		return dataObjs;
	}
}
