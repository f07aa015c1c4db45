/*
 * Static holder for ID card images, extracted texts and final result strings for the ID, bank
 * card, face and single-picture flows, shared between screens.
 */
package com.dalravex.dalravex;

import android.graphics.Bitmap;

public class IDCardResult {
    public  static Bitmap IDCardFrontFullImage = null;    //身份证图像（正面全图）
    public static Bitmap IDCardBackFullImage = null;    //身份证图像（反面全图）
    public static Bitmap IDCardFaceImage = null;        //身份证人脸图像
    public static String singlePicture = null;
    public static  String idFrontInfo;
    public static  String idBackInfo;
    public static  String jsonResult;
    public static String bankInfo;
    public static String BankBackInfo;
    public static String faceresult;
    /**
     * Starts as "0" rather than null, so readers get a string even before any face verification
     * assigns it.
     */
    public static String faceverify = "0";
    public static String idfinalResult;
    public static String singledata;
    public static String bankfinalResult;
    public static String idfacefinalResult;
}
