/*
 * Holds the results of a bank card scan: ten string fields with getters and setters, plus a
 * JSONObject that the caller passes in and that this class fills. The key list built in the
 * constructor drives the copy. getBankJsonData reads the key at an index from a source object, and
 * saveBankJsonData writes a value under that same key into message. The string fields are never
 * read or written by the JSON methods, so filling message leaves them null.
 */
package com.eldevan.ehome.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardImgBean {
	
	private String bankcardno;
	private String bankcardname;
	private String bankcardtype;
	private String bankname;
	private String bankvalid;
	private String bcimgback;
	private String bcimgfront;
	private String doctocken;
	private String documentid;
	private String bcimgfrontid;
	/**
	 * This is the caller's object itself, so every put made through saveBankJsonData is visible to
	 * whoever built the bean, even without calling getMessage.
	 */
	private JSONObject message;
	private List<String> bankData;
	
	public BankCardImgBean(JSONObject message) {
		this.message = message;
		// The field names are the JSON keys. Insertion order fixes the index of each entry in
		// saveBankJsonData and getBankJsonData; there are ten entries, so valid indexes are 0 to 9.
		bankData = new ArrayList<String>();
        // 比较全面的银行字段的数据
        bankData.add("bankname");
        bankData.add("bcimgback");
        bankData.add("doctocken");
        bankData.add("bankvalid");
        bankData.add("bankcardno");
        bankData.add("documentid");
        bankData.add("bcimgfront");
        bankData.add("bankcardname");
        bankData.add("bankcardtype");
        bankData.add("bcimgfrontid");
	}
	public ArrayList<String> bankDataList() {
        // The cast cannot fail because the constructor always creates an ArrayList. This returns
        // the live list, so a caller that adds, removes or reorders entries shifts the key that
        // every index maps to.
        return (ArrayList<String>) bankData;
    }

	public String getBankcardno() {
		return bankcardno;
	}
	public void setBankcardno(String bankcardno) {
		this.bankcardno = bankcardno;
	}
	public String getBankcardname() {
		return bankcardname;
	}
	public void setBankcardname(String bankcardname) {
		this.bankcardname = bankcardname;
	}
	public String getBankcardtype() {
		return bankcardtype;
	}
	public void setBankcardtype(String bankcardtype) {
		this.bankcardtype = bankcardtype;
	}
	public String getBankname() {
		return bankname;
	}
	public void setBankname(String bankname) {
		this.bankname = bankname;
	}
	public String getBankvalid() {
		return bankvalid;
	}
	public void setBankvalid(String bankvalid) {
		this.bankvalid = bankvalid;
	}
	public String getBcimgback() {
		return bcimgback;
	}
	public void setBcimgback(String bcimgback) {
		this.bcimgback = bcimgback;
	}
	public String getBcimgfront() {
		return bcimgfront;
	}
	public void setBcimgfront(String bcimgfront) {
		this.bcimgfront = bcimgfront;
	}
	public String getDocumentid() {
		return documentid;
	}
	public void setDocumentid(String documentid) {
		this.documentid = documentid;
	}
	public String getDoctocken() {
		return doctocken;
	}
	public void setDoctocken(String doctocken) {
		this.doctocken = doctocken;
	}
	public String getBcimgfrontid() {
		return bcimgfrontid;
	}
	public void setBcimgfrontid(String bcimgfrontid) {
		this.bcimgfrontid = bcimgfrontid;
	}
	// 存储银行卡的数据
	public void saveBankJsonData(int i,String json) throws JSONException {
        // An index outside 0 to 9 throws IndexOutOfBoundsException, and writing an existing key
        // replaces its value.
        this.message.put(bankData.get(i), json);
    }
	
	public JSONObject getMessage(){
		return this.message;
	}
	
	public String getBankJsonData(int i, JSONObject jb)
            throws Exception {
        // Throws JSONException when jb lacks the key, which is how a missing field aborts the copy
        // loop in ImgDataManager.
        return jb.getString(bankData.get(i));
    }

}
