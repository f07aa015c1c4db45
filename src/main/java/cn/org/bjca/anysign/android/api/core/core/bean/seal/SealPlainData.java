package cn.org.bjca.anysign.android.api.core.core.bean.seal;

/**
 * 印章数据。
 */
public class SealPlainData {
}
