package cn.org.bjca.anysign.android.api.core;

/**
 * 印章域。
 */
public class CachetObj {
}
