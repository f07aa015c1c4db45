package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import java.util.List;

/**
 * 签名结果回调接口
 */
public interface OnSignatureResultListener {

    /**
     * 签名回调接口
     */
    void onSignResult(List<SignResult> resultList);

    /**
     * 异常回调
     */
    void onCancel(int errorCode, SignatureType type);

    /**
     * 关闭当前界面
     */
    void onDismiss(int errorCode, SignatureType type);

}
