/*
 * Certificate content and its serial number, both held as strings.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

public class CertInfo {
	@Expose
	public String Cert;
	@Expose
	public String CertSN;
}
