/*
 * Rule naming a document template ID, a format code and a style ID.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

public class PDFCrdRule {
	@Expose
	public String DocCrdTid;
	@Expose
	public int DocFormat;
	@Expose
	public String DocStyleTid;
}
