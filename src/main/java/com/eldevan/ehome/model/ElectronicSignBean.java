/*
 * Carries the state of a signed proposal as eight strings: four status values and four location
 * values, for the proposal PDF, the applicant signature, the transcription and the insured
 * signature. The fields are set through the setters or the all-argument constructor and read
 * through the getters. Only the PDF status getter interprets its value; every other getter returns
 * the raw string.
 */
package com.eldevan.ehome.model;

import java.io.Serializable;

/**
 * 描述：影像签名bean
 */
public class ElectronicSignBean implements Serializable {
    // 是否pdf
    String hasProposalPdf;
    // 是否已投保人签名
    String hasAppSign;
    // 是否已转写
    String hasTranscription;
    // 是否已被保人签名
    String hasInsuSign;
    // pdf的位置
    String proposalPdfAddr;
    // 投保人签名位置
    String appSignAddr;
    // 转写位置
    String transcriptionAddr;
    // 被保人签名位置
    String insuSingAddr;

    /**
     * Leaves every field null, so getHasProposalPdf returns false until setHasProposalPdf is given
     * a non-empty value.
     */
    public ElectronicSignBean() {
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and the same happens in the next file's toString.
        return "ElectronicSignBean [hasProposalPdf=" + hasProposalPdf
                + ", hasAppSign=" + hasAppSign + ", hasTranscription="
                + hasTranscription + ", hasInsuSign=" + hasInsuSign
                + ", proposalPdfAddr=" + proposalPdfAddr + ", appSignAddr="
                + appSignAddr + ", transcriptionAddr=" + transcriptionAddr
                + ", insuSingAddr=" + insuSingAddr + "]";
    }

    /**
     * 功能: (是否有Pdf电子签)
     *
     * @return
     */
    public Boolean getHasProposalPdf() {
        // Any non-null, non-empty string counts as true, including "0" or "false". For example,
        // "0" gives true, while "" and null both give false.
        return (hasProposalPdf == null || "".equals(hasProposalPdf)) ? false
                : true;
    }

    public void setHasProposalPdf(String hasProposalPdf) {
        this.hasProposalPdf = hasProposalPdf;
    }

    public String getHasAppSign() {
        return hasAppSign;
    }

    public void setHasAppSign(String hasAppSign) {
        this.hasAppSign = hasAppSign;
    }

    public String getHasTranscription() {
        return hasTranscription;
    }

    public void setHasTranscription(String hasTranscription) {
        this.hasTranscription = hasTranscription;
    }

    public String getHasInsuSign() {
        return hasInsuSign;
    }

    public void setHasInsuSign(String hasInsuSign) {
        this.hasInsuSign = hasInsuSign;
    }

    public String getProposalPdfAddr() {
        return proposalPdfAddr;
    }

    public void setProposalPdfAddr(String proposalPdfAddr) {
        this.proposalPdfAddr = proposalPdfAddr;
    }

    public String getAppSignAddr() {
        return appSignAddr;
    }

    public void setAppSignAddr(String appSignAddr) {
        this.appSignAddr = appSignAddr;
    }

    public String getTranscriptionAddr() {
        return transcriptionAddr;
    }

    public void setTranscriptionAddr(String transcriptionAddr) {
        this.transcriptionAddr = transcriptionAddr;
    }

    public String getInsuSingAddr() {
        return insuSingAddr;
    }

    public void setInsuSingAddr(String insuSingAddr) {
        this.insuSingAddr = insuSingAddr;
    }

    /**
     * The parameters follow the field order. All eight are Strings, so swapping two arguments
     * still compiles and silently stores values in the wrong fields.
     */
    public ElectronicSignBean(String hasProposalPdf, String hasAppSign,
                              String hasTranscription, String hasInsuSign, String proposalPdfAddr,
                              String appSignAddr, String transcriptionAddr, String insuSingAddr) {
        super();
        this.hasProposalPdf = hasProposalPdf;
        this.hasAppSign = hasAppSign;
        this.hasTranscription = hasTranscription;
        this.hasInsuSign = hasInsuSign;
        this.proposalPdfAddr = proposalPdfAddr;
        this.appSignAddr = appSignAddr;
        this.transcriptionAddr = transcriptionAddr;
        this.insuSingAddr = insuSingAddr;
    }

}
