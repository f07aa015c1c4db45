/*
 * Holds the app's shell version, core version, upgrade address and ucode as strings. toString
 * renders them as JSON text by joining strings directly.
 */
package com.eldevan.ehome.model;

/**
 * 解析app版本号（自身壳版本和内核版本）的解析数据
 */

public class VersionCodeBean {

    // 用户解析jsonObject
    private String ucode;
    // 内核版本号
    private String versionCodeMin;
    // 自身壳版本号
    private String versionCodeMax;
    // 升级地址
    private String upgradeAddress;

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getVersionCodeMax() {
        return versionCodeMax;
    }

    public void setVersionCodeMax(String versionCodeMax) {
        this.versionCodeMax = versionCodeMax;
    }

    public String getVersionCodeMin() {
        return versionCodeMin;
    }

    public void setVersionCodeMin(String versionCodeMin) {
        this.versionCodeMin = versionCodeMin;
    }

    /**
     * @return the upgradeAddress
     */
    public String getUpgradeAddress() {
        return upgradeAddress;
    }

    /**
     * @param upgradeAddress the upgradeAddress to set
     */
    public void setUpgradeAddress(String upgradeAddress) {
        this.upgradeAddress = upgradeAddress;
    }

    /**
     * 获取对象的JSON字符串形式
     *
     * @return
     */
    @Override
    public String toString() {
        // versionCodeMax is written as shellVersion and versionCodeMin as coreVersion. A null
        // field becomes the quoted text "null", and values go in without escaping, so the output
        // is valid JSON only when no value contains a quote or a backslash.
        return "{\"shellVersion\":\"" + versionCodeMax + "\"" + ",\"coreVersion\":\"" + versionCodeMin
                + "\"" + ",\"upgradeAddress\":\"" + upgradeAddress + "\"" + ",\"ucode\":\"" + ucode
                + "\"}";
    }

}
