/*
 * Holds process-wide mutable values as public static fields, so any class can read or replace them
 * without an instance and without any synchronization or default values beyond Java's.
 */
package mylibrary.view;

public class Contacts {
    public static String result;
    public static String userId;
    public static String idCodeNo;
    public static String ocr_mode;
    public static String flag;
    public static String face_biz_info;
    public static String bizinfo;
    public static int type;
    public static boolean isupload;
    public static String url;
}
