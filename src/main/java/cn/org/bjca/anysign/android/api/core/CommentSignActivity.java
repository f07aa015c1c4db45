/*
 * Activity that hosts the handwriting dialog for one comment field. onCreate reads the massindex
 * extra and finds the matching CommentObj in the shared memcache by Cid. It builds a CommentDialog
 * sized from fixed dp values, shows it, uses the dialog's view as content and attaches a
 * CommentConfirmListener that reads this activity's package-visible fields. Results go out through
 * the static resultListener, which every instance shares.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.UI.InkSpan;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;

import java.util.ArrayList;
import java.util.List;

public final class CommentSignActivity extends Activity{
    /**
     * Base dialog size in dp, turned into pixels by ConfigManager.getFlexablePxSize.
     */
    private static final int widthDp = 164;
    private static final int heightDp = 41;
    private AnySignMemcache signSession;
    int massIndex;
    ConfigManager configManager;
    private int widthPx;
    private int heightPx;
    static OnSignatureResultListener resultListener;
    /**
     * Ink spans saved per massIndex. The map starts empty for each new activity, so the dialog
     * built in onCreate receives null spans.
     */
    SparseArray<InkSpan[]> layerMap =new SparseArray<InkSpan[]>();
    CommentObj commentSignature;
    CommentDialog commentDialog;
    SignResult commentResult;
    private int flexPx;

    /**
     * The field is static, so this replaces the listener for every instance.
     */
    private static void setResultListener(OnSignatureResultListener onSignatureResultListener) {
        CommentSignActivity.resultListener = onSignatureResultListener;
    }
    private View createCommentView() {
        Bundle bundle = getIntent().getExtras();
        // A missing massindex key reads as 0.
        massIndex = bundle.getInt("massindex");
        this.signSession =AnySignCore.getMemcache();

        configManager = ConfigManager.getInstance(this);
        configManager.clearBuffer();
        widthPx = configManager.getFlexablePxSize(widthDp);
        heightPx = configManager.getFlexablePxSize(heightDp);
        // Comments are keyed by massIndex plus 300; for example, massindex 2 looks for Cid 302,
        // and the first match wins.
        int commentId = massIndex + 300;
        for (Signature signature : signSession.getComments()) {
        	if(signature.Cid == commentId) {
        		commentSignature = (CommentObj) signature;
        		break;
        	}
        }
        
        commentDialog = new CommentDialog(commentSignature.mass_dlg_type, this, commentSignature,configManager,layerMap.get(massIndex), widthPx, heightPx);

        // A fresh result per screen. The confirm listener fills and sends this same instance.
        commentResult = new SignResult();
        View commentView = null;
        try {
            commentDialog.show();
            commentView = commentDialog.getView();
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
            if (errorMsg != null) {
                AnySignLogger.w_full(errorMsg);
            }
            // Only out-of-memory failures reach the listener, as a result with the comment type
            // and SignatureAPI.ERROR_OUT_OF_MEMORY. Other errors are only logged, and either way
            // the method returns null.
            if (e instanceof OutOfMemoryError) {
                if (resultListener != null) {
                    commentResult.signIndex = this.massIndex;
                    commentResult.signType = SignatureType.SIGN_TYPE_COMMENT;
                    commentResult.resultCode = SignatureAPI.ERROR_OUT_OF_MEMORY;
                    List<SignResult> res = new ArrayList<SignResult>();
                    res.add(commentResult);
                    resultListener.onSignResult(res);
                }
            }
        }
        return commentView;
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // 主界面
        View contentView = createCommentView();
        // Without a view the activity shows no content and never attaches the confirm listener.
        if (contentView == null){
            return;
        }
        setContentView(contentView);

        commentDialog.setOnConfirmListener(new CommentConfirmListener(this));
    }

    @Override
    protected final void onResume(){
        // Landscape is applied again on every resume, not only once.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }
}
