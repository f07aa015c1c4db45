/*
 * Holds shared constants and builds transaction ids from an optional prefix plus the current
 * millisecond time.
 */
package com.eldevan.ehome.phonegapjs;

/**
 * Config.java
 * 配置。主要是存储常量
 */
public class Config {

    public static final int mWechatShare = 101;

    public static final int SHARE_THUMB_SIZE = 150;

    /**
     * 创建唯一流水号
     * @param type 流水号前缀
     * @return 流水号
     */
    public static String buildTransaction(final String type) {
        // A null type gives the bare millisecond count; type "img" gives "img" directly followed
        // by that count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()): new StringBuilder(type).append(System.currentTimeMillis()).toString();
    }

}
