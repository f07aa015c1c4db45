/*
 * Holds one version-check response as a process-wide singleton obtained through getinfo, so
 * UpdataManager can fill it and DialogActivity can read it later without passing it along. The
 * string fields mirror the server's JSON keys, with flags stored as "Y"/"N" text. force and isMax
 * are derived booleans that UpdataManager sets when it decides which dialog to show. Setters
 * overwrite in place and this class never resets fields, so values from an earlier response remain
 * until replaced.
 */
package com.eldevan.ehome.activity.login.updata;

import java.util.ArrayList;

public class UpdataInfo {

	private static UpdataInfo updataInfo = null;
	private String resultCode;// 结果 1 :成功
	private String resultMsg;// 结果消息

	private String has_new_version;// 是否有大包新版本
	/**
	 * Compared against "Y" and "N" in checkMaxUpdata; any other value leads to no dialog.
	 */
	private String is_force;// 是否强制更新
	private String version;// 新版本版本号
	private String download_addr;// 下载地址
	private String description;// 更新提示

	private String h5_version;// 小包版本
	private String has_h5_new_version;// 是否有小包更新
	private String h5_is_force;// 是否强制更新
	private String h5_version_hint;// 更新提示
	private ArrayList<String> h5_version_list;// 小包更新地址

	/**
	 * Set by UpdataManager.checkMaxUpdata from is_force rather than parsed from JSON directly.
	 */
	private boolean force, isMax;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getHas_new_version() {
		return has_new_version;
	}

	public void setHas_new_version(String has_new_version) {
		this.has_new_version = has_new_version;
	}

	public String getIs_force() {
		return is_force;
	}

	public void setIs_force(String is_force) {
		this.is_force = is_force;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownload_addr() {
		return download_addr;
	}

	public void setDownload_addr(String download_addr) {
		this.download_addr = download_addr;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getH5_version() {
		return h5_version;
	}

	public void setH5_version(String h5_version) {
		this.h5_version = h5_version;
	}

	public String getHas_h5_new_version() {
		return has_h5_new_version;
	}

	public void setHas_h5_new_version(String has_h5_new_version) {
		this.has_h5_new_version = has_h5_new_version;
	}

	public String getH5_is_force() {
		return h5_is_force;
	}

	public void setH5_is_force(String h5_is_force) {
		this.h5_is_force = h5_is_force;
	}

	public String getH5_version_hint() {
		return h5_version_hint;
	}

	public void setH5_version_hint(String h5_version_hint) {
		this.h5_version_hint = h5_version_hint;
	}

	public ArrayList<String> getH5_version_list() {
		return h5_version_list;
	}

	public void setH5_version_list(ArrayList<String> h5_version_list) {
		this.h5_version_list = h5_version_list;
	}

	public boolean isMax() {
		return isMax;
	}

	public void setMax(boolean isMax) {
		this.isMax = isMax;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	/**
	 * Lazy and unsynchronized: the first caller creates the instance and every later caller gets
	 * the same one. UpdataManager(Context) bypasses this with new UpdataInfo().
	 */
	public static UpdataInfo getinfo() {
		if (updataInfo == null) {
			updataInfo = new UpdataInfo();
		}
		return updataInfo;
	}

}
