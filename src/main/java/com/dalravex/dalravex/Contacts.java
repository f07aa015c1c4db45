/*
 * Global static configuration and session state shared across the SDK. It holds user and
 * department identifiers, the OCR and SDK modes, image type codes, endpoint URLs, captured images
 * and callbacks. Other classes set and read these fields directly, with no synchronization.
 */
package com.dalravex.dalravex;

import android.graphics.Bitmap;

public class Contacts {

    public static int type;
    public static String userid; //用户id
    public  static String deptid;//当前用户部门id
    /**
     * 业务编号
     */
    public  static  String bizinfo;
    public  static String appidid;
    /**
     * These default to empty strings, so equals checks such as CaptureScan's on sdkmode do not
     * throw before a value is assigned.
     */
    public static String ocr_mode = "";
    public static String documentid = "";
    public static String sdkmode = "";
    public static String yM;

    public static String appid = "10";
    public static String key;                  //关键字
    public static String mngdeptid;//管理部门代码
    public static String sysid;
    public static String imagetype;
    public static String times;
    public static String urlbank;
    public static String urll = "http://10.21.159.89:8080/cims-resapi/upload/uploadFiles.do";
    /**
     * These URLs are built once, when the class is initialized, from whatever yM holds at that
     * moment; assigning yM later does not change them.
     */
    public static String bankUrl = "http://" + yM + "/cims-viewcapture-e/toEtbBankCard.do";
    public static String idUrl = "http://" + yM + "/cims-viewcapture-e/toEtbCard.do";
    public static  String idandfaceUrl = "http://" + yM + "/cims-viewcapture-e/toEtbIdentity.do";
    public static String originalurl = "http://" + yM + "/cims-viewcapture-e/toEtbFileUpload.do";
    public static String bankNativeUrl = "http://" + yM + "/cims-viewcapture-e/toNativeBank.do";
    public static String url;
    public static String faceurl;
    public static String uploadurl;
    public static String sdkversion = "1.1";
    public static String bankimagetype = "5009";
    public static String singleimagetype = "9900";
    public static boolean isupload;
    public static Bitmap singleBitmap;
    public static WebActivity activity;
    public static String result;

    public static String idcardno;
    public static String doctocken;
    public static StepCallBack stepCallBack;
}
