/*
 * The document original, stored as a data item with Cid 10 and Base64 data. getSummary decodes the
 * data and returns the Base64 SHA-1 hash, or null on failure.
 */
package cn.org.bjca.anysign.android.api.core;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * 待签文档的原文，以数据项 Cid 10 保存，概要为原文的 SHA-1。
 */
public class OriginalContent extends DataObj {

	public OriginalContent(byte[] content, String format, String name) {
		this.Cid = 10;
		this.Format = format;
		this.Name = name;
		this.Data = Base64.encodeToString(content, Base64.NO_WRAP);
	}

	public String getSummary() {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(Base64.decode(Data, Base64.NO_WRAP));
			return Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
}
