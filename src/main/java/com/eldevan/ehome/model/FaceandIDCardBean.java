/*
 * Holds the data read from an identity card and a face check as thirteen strings: the two card
 * images, a document id and token, an image type, the printed card details and a face verification
 * value. There is no logic beyond getters, setters, two constructors and toString. The fields have
 * no access modifier, so any class in com.eldevan.ehome.model can read or change them directly
 * without using the setters.
 */
package com.eldevan.ehome.model;

/**
 * 人脸和身份证Bean
 */

public class FaceandIDCardBean {

    /**
     * The fields are package-private, so code in this package may bypass the setters.
     */
    String cardimgfront;
    String cardimgback;
    String documentid;
    /**
     * This key is spelled doctoken, while BankCardImgBean uses doctocken. Data moved between the
     * two beans needs an explicit mapping.
     */
    String doctoken;
    String imagetype;
    String cardvalidperiod;
    String cardno;
    String cardname;
    String cardaddress;
    String cardnation;
    String cardsex;
    String cardauthority;
    /**
     * faceverify is kept as a plain string, and nothing here interprets it as a boolean.
     */
    String faceverify;

    @Override
    public String toString() {
        // Every field is included, card number, name and address among them, so anything that logs
        // this object writes those values out in full.
        return "FaceandIDCardBean [cardimgfront=" + cardimgfront + ", cardimgback=" + cardimgback
                + ", documentid=" + documentid + ", doctoken=" + doctoken + ", imagetype=" + imagetype
                + ", cardvalidperiod=" + cardvalidperiod + ", cardno=" + cardno + ", cardname=" + cardname
                + ", cardaddress=" + cardaddress + ", cardnation=" + cardnation + ", cardsex=" + cardsex
                + ", cardauthority=" + cardauthority + ", faceverify=" + faceverify + "]";
    }

    /**
     * Leaves all thirteen fields null until the setters run.
     */
    public FaceandIDCardBean() {

    }

    public String getCardimgfront() {
        return cardimgfront;
    }

    public void setCardimgfront(String cardimgfront) {
        this.cardimgfront = cardimgfront;
    }

    public String getCardimgback() {
        return cardimgback;
    }

    public void setCardimgback(String cardimgback) {
        this.cardimgback = cardimgback;
    }

    public String getDocumentid() {
        return documentid;
    }

    public void setDocumentid(String documentid) {
        this.documentid = documentid;
    }

    public String getDoctoken() {
        return doctoken;
    }

    public void setDoctoken(String doctoken) {
        this.doctoken = doctoken;
    }

    public String getImagetype() {
        return imagetype;
    }

    public void setImagetype(String imagetype) {
        this.imagetype = imagetype;
    }

    public String getCardvalidperiod() {
        return cardvalidperiod;
    }

    public void setCardvalidperiod(String cardvalidperiod) {
        this.cardvalidperiod = cardvalidperiod;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getCardaddress() {
        return cardaddress;
    }

    public void setCardaddress(String cardaddress) {
        this.cardaddress = cardaddress;
    }

    public String getCardnation() {
        return cardnation;
    }

    public void setCardnation(String cardnation) {
        this.cardnation = cardnation;
    }

    public String getCardsex() {
        return cardsex;
    }

    public void setCardsex(String cardsex) {
        this.cardsex = cardsex;
    }

    public String getCardauthority() {
        return cardauthority;
    }

    public void setCardauthority(String cardauthority) {
        this.cardauthority = cardauthority;
    }

    public String getFaceverify() {
        return faceverify;
    }

    public void setFaceverify(String faceverify) {
        this.faceverify = faceverify;
    }

    /**
     * The thirteen positional Strings follow the field order exactly. Swapping any two still
     * compiles, so callers must check the order against the parameter names.
     */
    public FaceandIDCardBean(String cardimgfront, String cardimgback, String documentid,
                             String doctoken, String imagetype, String cardvalidperiod,
                             String cardno, String cardname, String cardaddress,
                             String cardnation, String cardsex, String cardauthority, String faceverify) {
        this.cardimgfront = cardimgfront;
        this.cardimgback = cardimgback;
        this.documentid = documentid;
        this.doctoken = doctoken;
        this.imagetype = imagetype;
        this.cardvalidperiod = cardvalidperiod;
        this.cardno = cardno;
        this.cardname = cardname;
        this.cardaddress = cardaddress;
        this.cardnation = cardnation;
        this.cardsex = cardsex;
        this.cardauthority = cardauthority;
        this.faceverify = faceverify;
    }
}
