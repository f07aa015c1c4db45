/*
 * Holds one data item for JSON serialization: the @Expose fields are what Gson writes when it
 * honours that annotation, the three plain boolean flags carry defaults, and only Data has a
 * getter.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.core.bean.signature.PDFCrdRule;
import com.google.gson.annotations.Expose;

public class DataObj implements Cloneable
{

	 @Expose 
	public  String Format;
	 @Expose 
	protected String Data = null;
	 @Expose 
	protected int Cid;
	 @Expose 
	protected int OwnerCid;
	 @Expose 
	public String Name;
	 @Expose
	protected PDFCrdRule PDFCrdRule;
    
	 @Expose
	protected String PointHash;
	
	 //用于表示单据是不是必须要签章的
	 public boolean nessesary=true;
	 
	/**
	 * 数据是否应该包含在数据报文中；
	 */
	 public boolean encodeToDataGram=false;
	 
	 public boolean saveContentToRom=false;

    public String getData(){
    	return this.Data;
    }
}
