/*
 * Carries the four values returned by the getVersion plugin action and renders them as JSON object
 * text for JSONObject to parse.
 */
package com.eldevan.phonegapjs.model;

public class VersionCodeBean {
    private String ucode;
    private String versionCodeMax;
    private String versionCodeMin;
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

    public String getUpgradeAddress() {
        return upgradeAddress;
    }

    public void setUpgradeAddress(String upgradeAddress) {
        this.upgradeAddress = upgradeAddress;
    }

    @Override
    public String toString() {
        return "{\"shellVersion\":\"" +
                versionCodeMax + '\"' +
                ",\"coreVersion\":\""+versionCodeMin+'\"'+
                ",\"upgradeAddress\":\"" + upgradeAddress + '\"' +
                ",\"ucode\":\"" + ucode + '\"' +
                '}';
    }
}
