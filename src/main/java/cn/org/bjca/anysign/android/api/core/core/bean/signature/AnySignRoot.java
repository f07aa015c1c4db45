/*
 * Top-level JSON envelope with default version and terminal-source strings, an encrypted key and
 * data, a certificate serial and a Digest, written out through the shared GsonUtil.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.android.api.core.core.bean.Digest;
import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;
import com.google.gson.annotations.Expose;

public class AnySignRoot implements ISerializableObj {
	@Expose
	public String Version = "4.7";
	@Expose
	public String TermSrc = "PAD";
	@Expose
	public String EncKey;
	@Expose
	public String EncData;
	@Expose
	public String EncCertSN;
	@Expose
	public Digest Digest;
	
	@Override
	public void parseJsonStr(String jsonStr) {
	}

	/**
	 * Passes the runtime class, so a subclass is written with its own type.
	 */
	@Override
	public String getJsonStr() {
		return GsonUtil.getInstance().getJsonStr(this, this.getClass());
	}

}
