/*
 * Collects the string keys, file names and int codes shared across the app. Those include
 * preference and cache file names, request codes for gesture, message and signing screens, and
 * selectors for server type, JSP page, crash URL and root or image path. The int values are unique
 * only inside some sets. For example, 1 means VERSION_PRO, JSPloginURL, SERVICECRASHURL,
 * SECONDTASK and ROOT_PATH_TEST_INTEGRATE, so a bare number cannot tell which set it came from.
 */
package com.eldevan.ehome.model;

/**
 * 常量管理类
 */
public class ConstantManager {

    /**
     * 解密字符串
     */
    public static final String TOKEN = "__token";
    /**
     * 切换服务器标志
     */
    public static final String CLOSE = "__close";
    /**
     * jsp缓存文件名
     */
    public static final String FILENAME = "pluginUserData";

    /**
     * MD5 URL key
     */
    public static final String SERVICEURLTAG = "serviceUrl";

    /**
     * Jsp URL key
     */
    public static final String JSPURLTAG = "JSPUrl";

    /**
     * 应用包名
     */
    public static final String MPACKAGENAME = "com.eldevan.ehome";

    /**
     * 手势密码文件名称
     */
    public static final String GESTUREFILENAME = "patternPasswd";

    /**
     * 创建手势密码requestCode
     */
    public static final int CREATEGESTURE = 3;

    /**
     * 激活手势密码requestCode
     */
    public static final int UNLOCKGESTURE = 4;

    /**
     * 手势解锁窗口名称
     */
    public static final String MACTIVITYNAME = "UnlockGesturePasswordActivity";

    /**
     * requestCode
     * 普通notification的id值
     */
    public static final int TOPTASK = 0;

    /**
     * requestCode
     * 个人推送的id值
     */
    public static final int SECONDTASK = 1;

    /**
     * 服务器类型标识
     */
    public static final int VERSION_TEST = 0;
    /**
     * Server type flags: test is 0, production is 1 and IP is 2.
     */
    public static final int VERSION_PRO = 1;
    public static final int VERSION_IP = 2;

    /**
     * JSP服务器在线地址标识0，加载在线服务器页面，1加载本地服务器页面
     */
    public static final int JSPMAINURL = 0;
    public static final int JSPloginURL = 1;
    public static final int JSPhomePageURL = 2;
    public static final int JSPsupportURL = 3;
    public static final int JSPmySelfURL = 4;
    /**
     * These three indexes reuse 0 to 2, the same numbers as JSPMAINURL, JSPloginURL and
     * JSPhomePageURL just above, so they must not be mixed with the page codes.
     */
    public static final int IPCRASHURL = 2;
    public static final int SERVICECRASHURL = 1;
    public static final int SERVICEMD5URL = 0;
    /**
     * jso服务器地址类型
     */
    public static final int jsp_SD_CARD = 0;
    public static final int jsp_IP_MYSELF = 1;

    /**
     * 消息中心普通任务请求
     */
    public static final int MESSAGENEW = 5;
    /**
     * The message codes run new 5, read 6, content 7 and clean 8. MESSAGECONTENT is declared last
     * even though its value falls between read and clean.
     */
    public static final int MESSAGEREAD = 6;
    public static final int MESSAGECLEAN = 8;
    public static final int MESSAGECONTENT = 7;

    /**
     * 用户名和密码， equipmentId
     */

    /**
     * 业务员账号密码
     */
    public static final String SALESMANPASS = "salesmanPass";
    /**
     * 投保人账号密码
     */
    public static final String INSUREPASS = "insurePass";
    /**
     * 手机唯一标识
     */
    public static final String EQUIPMENTID = "equipmentId";

    public static final String USERNAME = "beanUserName"; // 用户名

    /**
     * 试压测试目录*
     */
    public static final int ROOT_PATH_PRO = 0;
    /**
     * Root path codes run from 0 to 5 and image path codes from 20 to 23, so the two ranges never
     * overlap.
     */
    public static final int ROOT_PATH_TEST_INTEGRATE = 1;
    public static final int ROOT_PATH_TEST_SYSTEM = 2;
    public static final int ROOT_PATH_IP_OTHER = 3;
    public static final int ROOT_PATH_DEVCLIC = 4;
    public static final int ROOT_PATH_PRESSURE = 5;
    public static final int IMAGE_PRO_PATH = 20;
    public static final int IMAGE_TEST_PATH = 21;
    public static final int IMAGE_TEST_DEVCLIC = 22;
    public static final int IMAGE_TEST_PRESSURE = 23;
    
    public static final String ANYSIGNBAG1 = "AnySignBag1";
    public static final String ANYSIGNBAG2 = "AnySignBag2";

    //签注
    public static final int SIGNZCINFO = 9;
    
    /**
     * Together with the gesture codes 3 and 4 and the message codes 5 to 8, SIGNZCINFO at 9,
     * SIGNRESULT at 10 and CUSTOMER_LIST at 11 make the codes 3 to 11 distinct from one another. A
     * new request code must avoid that range.
     */
    public static final int SIGNRESULT = 10;
    public static final String EDUCATION = "education";
    
    /** SharedPreferences文件名 */
    public static final String VERSIONFILENAME="sp";
    public static final String VERSIONSPLASH="splash";
    public static final int CUSTOMER_LIST = 11;

}
