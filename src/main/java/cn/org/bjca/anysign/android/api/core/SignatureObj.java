/*
 * Describes one handwritten signing area by adding dialog, recording and camera settings to
 * Signature. The constructor fills the inherited Cid, SignRule and Signer fields directly, without
 * checking them. The public fields default to an 800 by 600 dialog and a 150 by 120 writing area,
 * the same size as the inherited ImageSize default.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.UI.Interface.ISingleInputApi;

/**
 * 描述签批区域信息的类。
 */
public class SignatureObj extends Signature {

    private static final int DEFAULT_WIDTH     = 150;

    private static final int DEFAULT_HEIGHT    = 120;

    private static final int DEFAULT_DIALOG_WIDTH   = 800;

    private static final int DEFAULT_DIALOG_HEIGHT  = 600;

    /**
     * 对话框状态
     */
    private boolean          dialogReady;

    /**
     * 对话框标题内容
     */
    public String            title;

    /**
     * 富文本起始位置
     */
    public int               titleSpanFromOffset;

    /**
     * 富文本结束位置
     */
    public int               titleSpanToOffset;

    /**
     * 对话框宽度
     */
    public int single_dialog_width  = DEFAULT_DIALOG_WIDTH;

    /**
     * 对话框高度
     */
    public int single_dialog_height = DEFAULT_DIALOG_HEIGHT;

    /**
     * 签字区域的宽度
     */
    public float             single_width  = DEFAULT_WIDTH;

    /**
     * 签字区域的高度
     */
    public float             single_height = DEFAULT_HEIGHT;

    /**
     * 是否开启签名录制，默认关闭
     */
    public boolean           enableSignatureRecording = false;

    /**
     * 是否开启摄像头，默认关闭
     */
    public boolean           openCamera = false;

    /**
     * 是否开启人脸识别，默认关闭
     */
    public boolean           openFaceDetection = false;

    /**
     * Optional custom input implementation; it stays null unless the caller assigns one.
     */
    public ISingleInputApi customSignature;

    public SignatureObj(int Cid, SignRule SignRule, Signer Signer) {
        this.Cid = Cid;
        this.SignRule = SignRule;
        this.Signer = Signer;
    }
}
