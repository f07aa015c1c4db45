/*
 * Fingerprint evidence: the capture device, a data string and its format.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

public class FingerPrint {
	@Expose
	public Device Device;
	@Expose
	public String Data;
	@Expose
	public String Format;
}
