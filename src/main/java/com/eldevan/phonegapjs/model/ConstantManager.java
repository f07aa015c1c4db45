/*
 * Holds shared int codes and string keys for the plugin layer, grouped by the comments above each
 * block. Int codes in separate groups reuse values: JSPMAINURL, SERVICEMD5URL, PATH_SD_CARD,
 * TOPTASK and ROOT_PATH_PRO are all 0. A code therefore means something only together with its
 * group.
 */
package com.eldevan.phonegapjs.model;

public class ConstantManager {
	/** URL */
    public static final int JSPMAINURL = 0 ;
    public static final int JSPloginURL = 1 ;
    public static final int JSPhomePageURL = 2 ;
    public static final int JSPsupportURL = 3 ;
    public static final int JSPmySelfURL = 4 ;

    /** KEY */
    public static final String JSPURLTAG = "JSPUrl" ;
    public static final String SERVICEURLTAG = "serviceUrl" ;

    /** 服务地址 **/
    public static final int SERVICEMD5URL = 0 ;
    public static final int SERVICECRASHURL = 1 ;
    public static final int IPCRASHURL = 2 ;
    
    /** 首页+消息*/
    public static final int MESSAGECLASSIFY = 5;
    public static final int MESSAGECONTENT= 7;
    public static final int MESSAGEHAVEREAD= 6;

    /**
     * FILENAME and USERNAME together name the stored entry that CDVSettingOperation reads and
     * returns as the user code.
     */
    public static final String FILENAME="pluginUserData";
    public static final String USERNAME="beanUserName";
    public static final String TOKEN = "__token";
    public static final String GESTUREFILENAME="patternPasswd";

    /***路径**/
    public static final int PATH_SD_CARD=0;
    public static final int PATH_IP_MYSELF=1;

    /**package name of project**/
    public static final String MPACKAGENAME = "com.eldevan.ehome";
    /**
     * The activity name is a bare class name with no package prefix, so it is paired with
     * MPACKAGENAME where a full name is needed.
     */
    public static final String MACTIVITYNAME = "UnlockGesturePasswordActivity";
    public static final int UNLOCKGESTURE =4;
    public static final int TOPTASK = 0;
    public static final int SECONDTASK = 1;

    /***根路径**/
    public static final int ROOT_PATH_PRO=0;
    public static final int ROOT_PATH_TEST_INTEGRATE=1;
    public static final int ROOT_PATH_TEST_SYSTEM=2;
    public static final int ROOT_PATH_IP_OTHER=3;
    public static final int ROOT_PATH_IP_XU=4;

    /***版本路径**/
    public static final int PATH_VERSION_TEST=0;
    public static final int PATH_VERSION_PRO=1;
    public static final int CREATEGESTURE=3;


}
