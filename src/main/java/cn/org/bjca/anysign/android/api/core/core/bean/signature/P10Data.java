/*
 * Certificate request data: value, DN, signature value, hash algorithm, template name, channel and
 * ID details.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

public class P10Data {
	@Expose
	public String ValueType;
	@Expose
	public String Value;
	@Expose
	public String Dn;
	@Expose
	public String P10SignValue;
	@Expose
	public String Hashalg;
	/**
	 * Templname and Channel start with fixed literal values until overwritten.
	 */
	@Expose
	public String Templname = "3";
	@Expose
	public String Hash;
	@Expose
	public String Channel = "99999999";
	@Expose
	public String IDNumber;
	@Expose
	public String IDType;
	@Expose
	public String RawHash;
}
