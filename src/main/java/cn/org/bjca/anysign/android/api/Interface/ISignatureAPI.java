/*
 * Declares the operations of a signing session: supplying original content and a channel, adding
 * comment, signature and cachet objects, evidence and picture attachments, showing signature or
 * comment dialogs, registering a result listener, handling session caches and generating a sign
 * request. Most methods report their outcome as an int status code.
 */
package cn.org.bjca.anysign.android.api.Interface;

import android.content.Context;

import cn.org.bjca.anysign.android.api.core.CachetObj;
import cn.org.bjca.anysign.android.api.core.CommentObj;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

public interface ISignatureAPI {
    public abstract int setOrigialContent(
            OriginalContent paramOriginalContent);

    public abstract int setChannel(String paramString);

    public abstract int addCommentObj(CommentObj paramCommentObj);

    public abstract int addSignatureObj(SignatureObj paramSignatureObj);

    public abstract int addChachetObj(CachetObj paramCachetObj);

    public abstract int showSignatureDialog(int paramInt);

    public abstract int showCommentDialog(int commentStyle);

    public abstract void setOnSignatureResultListener(
            OnSignatureResultListener paramOnSignatureResultListener);

    public abstract boolean hasBufferedRecord(String originId);

    public abstract int readCacheDataWithSessionId(String sessionId, String originalMsg, byte[] defaultImg);

    /**
     * Unlike the other cache calls, this returns bytes rather than a status code, and it takes the
     * signature image content as a String.
     */
    public abstract byte[] saveCacheDataWithSessionId(String sessionId, String signatureImgContent);

    public abstract int deleteCacheDataWithSessionId(String sessionId);

    /**
     * The return type is Object, so callers must cast it to whatever request type the
     * implementation builds.
     */
    public abstract Object genSignRequest();

    public abstract void finalizeAPI();

    public abstract void resetAPI();

    public abstract void setContext(Context paramContext);

    public abstract int deleteCacheDataWithSubSessionId(
            String paramString);

    /**
     * Evidence is given either as raw bytes here or, in addEvidenceHash, as a hash algorithm name,
     * both with a type, an expiry and a DataType format.
     */
    public abstract int addEvidence(int evidenceType, int expire, byte[] data, DataType format);

    public abstract int addEvidenceHash(int evidenceType, int expire, String hashAlgo, DataType format);

    public abstract int addPicAttach(int position, byte[] attachment, DataType format);

    public abstract int addCommentPic(int commentId, String commentPicPath);

    public abstract int isReadyToGen();

    public abstract String getAPIVersion();
}
