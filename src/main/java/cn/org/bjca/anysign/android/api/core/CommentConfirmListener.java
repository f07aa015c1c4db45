/*
 * Handles the outcome of the comment dialog owned by a CommentSignActivity, and writes straight
 * into that activity's package-visible fields. On confirm it takes the dialog's bitmap as the
 * comment image and stores the dialog's ink spans in layerMap under massIndex. It then converts
 * the rule and the image size from pixels using the bitmap's size, encodes the image and reports
 * one SignResult through the activity's static listener. Cancel and dismiss clear the dialog
 * reference and forward the event with the same index and the comment type.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import java.util.ArrayList;
import java.util.List;

final class CommentConfirmListener implements OnConfirmListener{
    private CommentSignActivity activity;

    CommentConfirmListener(CommentSignActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onCameraConfirm(int commentIndex, byte[] eviPic){
        // Stores the evidence picture on the activity's pending result, which is the same object
        // onConfirm later fills and sends.
        this.activity.commentResult.eviPic = eviPic;
    }

    @Override
    public final void onConfirm(){
        CommentObj sign = this.activity.commentSignature;
        ConfigManager config = this.activity.configManager;

        // A repeated confirm does nothing, because the dialog reference is cleared at the end of
        // this block.
        if(activity.commentDialog!=null && sign!=null) {
            sign.signature = activity.commentDialog.getBitmap2();
            // The listener gets a separate immutable ARGB_8888 copy, while sign.signature itself
            // is encoded below.
            Bitmap tmp = sign.signature.copy(Bitmap.Config.ARGB_8888, false);
            this.activity.layerMap.put(this.activity.massIndex, this.activity.commentDialog.getSpans());

            config.setBitmapBuffer(activity.commentDialog.getScrollableBitmap());

            SignRule rule = sign.SignRule;
            int w = tmp.getWidth();
            int h = tmp.getHeight();
            // The rule and the image size use the copy's width and height, which match the dialog
            // bitmap.
            rule.convertPixelsToUnit(config, w, h);
            sign.ImageSize.convertPixelsToUnit(config, w , h);
            sign.encodeSignatureImage();

            if(CommentSignActivity.resultListener != null) {
                activity.commentResult.signIndex = activity.massIndex;
                activity.commentResult.signType = SignatureType.SIGN_TYPE_COMMENT;
                // Zero marks success; the out-of-memory path in CommentSignActivity sends
                // SignatureAPI.ERROR_OUT_OF_MEMORY instead.
                activity.commentResult.resultCode = 0;
                activity.commentResult.signature = tmp;
                List<SignResult> rlt = new ArrayList<SignResult>();
                rlt.add(activity.commentResult);
                CommentSignActivity.resultListener.onSignResult(rlt);
            }
            activity.commentDialog = null;
        }
    }

    @Override
    public final void onCancel(){
        activity.commentDialog = null;
        if(CommentSignActivity.resultListener != null) {
            CommentSignActivity.resultListener.onCancel(activity.massIndex, SignatureType.SIGN_TYPE_COMMENT);
        }
    }

    @Override
    public final void onDismiss(){
        activity.commentDialog = null;
        if(CommentSignActivity.resultListener != null) {
            CommentSignActivity.resultListener.onDismiss(activity.massIndex, SignatureType.SIGN_TYPE_COMMENT);
        }
    }
}
