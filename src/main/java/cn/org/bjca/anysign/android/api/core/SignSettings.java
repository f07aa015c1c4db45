/*
 * Settings for one handwritten signature box: stroke colour, pixel and dp box sizes, enabled flag
 * and title. It also holds Gson @Expose fields: the type code, Base64 data, seal name, signer,
 * seal data, visibility and nested InputSettings items. The string type code is mapped to and from
 * SignatureType by the get and set methods. The constructor is private.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.UI.Interface.ISingleInputApi;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealPlainData;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 手写签名设置
 */
public final class SignSettings {

    /**
     * The constructor takes widthDp and heightDp from the thumb sizes 150 and 120, and sets width
     * and height to 800 by 600.
     */
    private static final int thumbWidth = 150;
    private static final int thumbHeight = 120;
    private static final int maxWidth = 800;
    private static final int maxHeight = 600;
    private static final int flags = Base64.NO_WRAP;

    public int order;

    /**
     * 笔迹颜色
     * <p>默认为黑色Color.BLACK</p>
     */
    public int color;

    public int count;

    /**
     * 签名输入框高度
     * <p>默认值为600</p>
     */
    public int height;


    /**
     * 签名输入框宽度
     * <p>默认值为800</p>
     */
    public int width;

    /**
     * 签名输入框高度，单位为dp
     * <p>默认值为120</p>
     */
    public float heightDp;

    /**
     * 签名输入框宽度，单位为dp
     * <p>默认值为150</p>
     */
    public float widthDp;


    private CommentInputType inputType;

    @Expose
    private String typeCode;

    @Expose
    protected String dataBase64;

    @Expose
    private String sealName;
    @Expose
    private Signer signer;
    @Expose
    private SealPlainData sealData;
    @Expose
    private boolean visible;
    @Expose
    protected ArrayList<InputSettings> items;

    private Bitmap bitmap;
    private int sealFlags;
    private ISingleInputApi inputApi;

    public boolean enabled;
    private boolean finished;

    private int penWidth;

    public String title;

    /**
     * An instance starts disabled, with a black stroke, an 800 by 600 px box, a 150 by 120 dp box
     * and no bitmap.
     */
    private SignSettings(int order, Signer sealSigner) {
        CommentInputType type = CommentInputType.WhiteBoard;
        enabled = false;
        this.width = 800;
        this.height = 600;
        this.color = Color.BLACK;
        this.widthDp = (float) thumbWidth;
        this.heightDp = (float) thumbHeight;
        this.bitmap = null;
    }

    private void reset() {
    }

    /**
     * Returns null when no data is set; otherwise it decodes with NO_WRAP, and malformed Base64
     * throws IllegalArgumentException.
     */
    private byte[] decodeData() {
        if (this.dataBase64 == null) {
            return null;
        } else {
            return Base64.decode(this.dataBase64, flags);
        }
    }

    private SignatureType getSignatureType(){
        SignatureType signatureType = null;

        // Maps "0" to SIGN_TYPE_SIGN and "1" to SIGN_TYPE_SIGN_COMMENT. Any other code returns
        // null.
        if (this.typeCode.equals("0") || this.typeCode == "0") {
            signatureType = SignatureType.SIGN_TYPE_SIGN;
        } else if (this.typeCode.equals("1") || this.typeCode == "1") {
            signatureType = SignatureType.SIGN_TYPE_SIGN_COMMENT;
        }
        return signatureType;
    }

    private void setSignatureType(SignatureType typeCode) {
        // The reverse mapping: other types leave typeCode unchanged, and a null argument throws
        // NullPointerException, as a switch on a null enum does.
        switch(typeCode) {
            case SIGN_TYPE_SIGN:
                this.typeCode = "0";
                break;
            case SIGN_TYPE_SIGN_COMMENT:
                this.typeCode = "1";
                break;
            default:
                break;
        }
    }

}
