/*
 * Pairs a CertOID with P10Data and writes the pair as one JSON object through the shared GsonUtil
 * instance.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;
import com.google.gson.annotations.Expose;

public class PlainData implements ISerializableObj {
	@Expose
	public CertOID CertOID;
	@Expose
	public P10Data P10Data;
	
	@Override
	public void parseJsonStr(String jsonStr) {
	}

	@Override
	public String getJsonStr() {
		return GsonUtil.getInstance().getJsonStr(this, this.getClass());
	}

}
