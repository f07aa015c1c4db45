/*
 * Extra form info carrying an e-mail address.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

public class ExtInfo {
	public String Default1 = "1386655344912";
	@Expose
	public String EMail;

}
