/*
 * Form-level JSON record that ties a flow ID and a channel to data, seal and signature lists,
 * extra info, order fields and sync flags. It is serialized through GsonUtil.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.android.api.core.CachetObj;
import cn.org.bjca.anysign.android.api.core.DataObj;
import cn.org.bjca.anysign.android.api.core.Signature;
import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class FormInfo implements ISerializableObj {
    @Expose
	public String FlowID = "";
    @Expose
	public String Channel = "";
    /**
     * The three lists stay null until assigned; nothing here creates them.
     */
    @Expose
	public ArrayList<DataObj> DataArray;
    @Expose
	public ArrayList<CachetObj> CachetArray;
    @Expose
	public ArrayList<Signature> USignArray;
    @Expose
	public ExtInfo ExtInfo;
    @Expose
	public String WONo = null;
    @Expose
	public String WOHash = null;
    @Expose
	public boolean IsSync = false;
    @Expose
	public boolean IsUnit = false;
    /**
     * Defaults to the encryption algorithm constant in AnySignBuild, read when the object is
     * created.
     */
    @Expose
	public String EncAlg = AnySignBuild.Default_Cert_EncAlg;
    
	@Override
	public void parseJsonStr(String jsonStr) {
	}

	@Override
	public String getJsonStr() {
		return GsonUtil.getInstance().getJsonStr(this, this.getClass());
	}

}
