/*
 * Identifies the signer by name, ID number and a one-digit ID type code. Both constructors give up
 * when the name or the number is null or empty. In that case UName and IDNumber stay null and
 * IDType stays "1", though the object is still created.
 */
package cn.org.bjca.anysign.android.api.core;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 签批人信息
 */
public class Signer {

    public static enum SignerCardType implements Serializable {

        /**
         * 身份证
         */
        TYPE_IDENTITY_CARD,

        /**
         * 军官证
         */
        TYPE_OFFICER_CARD,

        /**
         * 护照
         */
        TYPE_PASSPORT_CARD,

        /**
         * 居住证
         */
        TYPE_RESIDENT_CARD,
    }

    /**
     * 签批人姓名
     */
    @Expose
    protected String UName;

    /**
     * 签批人证件号码
     */
    @Expose
    protected String IDNumber;

    /**
     * 证件种类：1身份证，2，军官证，3，护照，4，居住证
     */
    @Expose
    protected String IDType    = "1";

    /**
     * 生成签批人信息，证件种类为身份证。姓名或证件号码为空时不设置任何信息。
     *
     * @param signerName
     *            签批人姓名
     * @param idenNumber
     *            签批人身份证号
     */
    public Signer(String signerName, String idenNumber) {
        if (signerName == null || signerName.length() == 0 || idenNumber == null || idenNumber.length() == 0)
            return;

        UName = signerName;
        IDNumber = idenNumber;
        IDType = "1";
    }

    public Signer(String signerName, String idenNumber, SignerCardType cardType) {
        if (signerName == null || signerName.length() == 0 || idenNumber == null || idenNumber.length() == 0)
            return;

        UName = signerName;
        IDNumber = idenNumber;
        // Codes follow enum order, from TYPE_IDENTITY_CARD "1" to TYPE_RESIDENT_CARD "4", and the
        // default branch only repeats "1". A null cardType throws NullPointerException, but only
        // after the name and number pass the check above; an empty name returns before the switch
        // is reached.
        switch (cardType) {
            case TYPE_IDENTITY_CARD:
                IDType = "1";
                break;
            case TYPE_OFFICER_CARD:
                IDType = "2";
                break;
            case TYPE_PASSPORT_CARD:
                IDType = "3";
                break;
            case TYPE_RESIDENT_CARD:
                IDType = "4";
                break;
            default:
                IDType = "1";
        }
    }
}
