/*
 * Holds the options for one handwriting input: stroke and background colour, input mode and type,
 * and Base64 image and data strings marked for Gson. The constructor is private, so new instances
 * need reflection, for example Gson deserialization, or code inside this class.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.UI.Interface.ISingleInputApi;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import com.google.gson.annotations.Expose;

/**
 * 签名设置
 * <p>包括笔迹颜色、背景颜色、笔迹宽度、输入模式、输入类型</p>
 */
public final class InputSettings {

    private static final int BASE64_FLAGS = Base64.NO_WRAP;

    /**
     * 签名笔迹颜色
     * <p>默认为黑色 Color.BLACK</p>
     */
    public int strokeColor;
    /**
     * 签名背景颜色
     * <p>默认为白色 Color.WHITE</p>
     */
    public int backgroundColor;
    
    private int penWidth;

    private boolean recording;

    /**
     * 签名输入模式
     * <p>默认值为2</p>
     */
    public int inputMode;

    /**
     * 签名输入类型
     * <p>默认值为WhiteBoard</p>
     */
    protected CommentInputType inputType;

    /**
     * With a Gson built by excludeFieldsWithoutExposeAnnotation, imageBase64 and dataBase64 are
     * the only fields of this class that are read or written.
     */
    @Expose
    private String imageBase64;
    @Expose
    protected String dataBase64;

    private Bitmap bitmap;
    private ISingleInputApi inputApi;

    private InputSettings(int inputMode, int backgroundColor) {
    	this.inputMode = 2;
        inputType = CommentInputType.WhiteBoard;
        bitmap = null;
        strokeColor = Color.BLACK;
        this.backgroundColor = Color.WHITE;
        this.backgroundColor = backgroundColor;
    }

    private byte[] decodeData() {
        // Decodes with NO_WRAP and returns null when no data is set. Base64.decode throws
        // IllegalArgumentException on malformed input.
        return this.dataBase64 == null ? null : Base64.decode(this.dataBase64, BASE64_FLAGS);
    }

    private void clear() {
    }

}
