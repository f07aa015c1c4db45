/*
 * Holds the digest of a data package's plaintext, with the algorithm and the value.
 */
package cn.org.bjca.anysign.android.api.core.core.bean;

import com.google.gson.annotations.Expose;

/**
 * 数据包明文的摘要。
 */
public class Digest {
	@Expose
	public String Alg;
	@Expose
	public String Value;
}
