/*
 * Holds string constants that the library shares: a save directory under external storage, keys
 * for recognition types and face actions, capability key strings for the local engines, and the
 * state words for eyes and mouth. The directory string ends in a separator, so a file name can be
 * appended to it directly.
 */
package mylibrary;

import android.os.Environment;

import java.io.File;

/**
 * 常量类
 */
public class Contracts {
    //图片存储地址
    public static final String path = Environment.getExternalStorageDirectory() + File.separator + "ocrhci" + File.separator + "local/";
    public static final String OAUTH = "oauth";
    public static final String TEMPLATE = "template";
    //银行卡
    public static final String BANKCARD = "bankcard";
    //名片
    public static final String BIZCARD = "bizcard";
    public static final String VLC = "vlc";
    //授权信息
    public static final String CAPKEY = "capkey";
    /**
     * Each capability key is a fixed string passed as given to the engine that uses it; nothing
     * here parses or checks it.
     */
    public static final String CAPKEY_BANKCARD = "ocr.local.bankcard.v7";
    public static final String CAPKEY_BIZCARD = "ocr.local.bizcard.v6";
    public static final String CAPKEY_FACE = "afr.local.recog";
    public static final String CAPKEY_VOICE = "vpr.local.recog";
    public static final String CAPKEY_IDCARD = "ocr.local.template.v6";
    public static final String FACE = "face";
    public static final String VOICE = "voice";
    public static final String LUJING= "ocrhci";
    public static final String IDCARD_="id_card";
    public static final String DIANTOU="pose";
    public static final String YAOTOU="yaotou";
    public static final String EYSS="eyes";// 眨眼
    public static final String MOUTH="mouth";// 张嘴
    public static final String LEFTEYE="lefteye";
    public static final String RIGHTEYE="righteye";
    public static final String FACE_TYPE="facetype";
    /**
     * OPEN and CLOSE start with a capital letter, so any exact comparison against them must match
     * case.
     */
    public static final String OPEN="Open";//张嘴、睁眼时
    public static final String CLOSE="Close";//闭嘴、闭眼时
    public static final String ERROR="error";
}
