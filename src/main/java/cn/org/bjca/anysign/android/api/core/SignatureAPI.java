/*
 * Public entry point of the signing API: nearly every method forwards to a single AnySignCore
 * created from the Context given to the constructor. Results come back as int codes, where SUCCESS
 * is 0 and the other constants are errors. The listener setters are the exception to plain
 * forwarding: two reach UI classes through static methods, and one goes to the delegate.
 * finalizeAPI releases the delegate, while resetAPI restarts its session.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;

import cn.org.bjca.anysign.android.api.Interface.ISignatureAPI;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

public class SignatureAPI implements ISignatureAPI {

    /**
     * Error codes are grouped by the digit before the last two: 1 initialization, 2 channel, 3
     * original content, 4 signature configuration and dialog, 5 evidence, 6 request generation, 7
     * cachet, 8 comment pictures and 9 cached records.
     */
    public static final int ERROR_API_NOT_INITED = 31000101;

    public static final int ERROR_ILLEGAL_CHANNEL = 31000201;
    public static final int ERROR_NULL_CHANNEL = 31000202;

    public static final int ERROR_NULL_ORIGINAL_CONTENT = 31000301;
    public static final int ERROR_ORIGINAL_ALREADY_SET = 31000302;

    public static final int ERROR_SIGNATURE_HAVE_CONTENT = 31000501;
    public static final int ERROR_ADD_EVIDENCE_NULL_CONTENT = 31000502;
    public static final int ERROR_ADD_EVIDENCE_WRONG_TYPE = 31000503;
    public static final int ERROR_ADD_EVIDENCE_HASH_NULL_CONTENT = 31000504;

    public static final int ERROR_GENREQUEST_WRONG_CONFIG = 31000601;
    public static final int ERROR_GENREQUEST_NULL_SIGN = 31000602;

    public static final int ERROR_SIGNATURE_CONFIG_NULL_SIGNER = 31000401;
    public static final int ERROR_SIGNATURE_CONFIG_NULL_SIGNRULE = 31000402;
    public static final int ERROR_DIALOG_IS_REPEAT_CALL = 31000403;
    public static final int ERROR_OUT_OF_MEMORY = 31000404;
    public static final int ERROR_SIGNATURE_CONFIG_WRONG_INDEX = 31000405;
    public static final int ERROR_WRONG_SIGNINDEX = 31000406;
    public static final int ERROR_CAMERA_PERMISSIONDENIED = 31000407;
    public static final int ERROR_NOT_SET_RESULTLISTENER = 31000408;

    public static final int ERROR_ADDPHOTO_WRONG_INDEX = 31000801;
    public static final int ERROR_ADDCOMMENT_PICTURE_NULL = 31000802;

    public static final int ERROR_ILLEGAL_CACHET = 31000701;

    public static final int ERROR_BUFFERRECORD_NULL_PARAMETER = 31000901;
    public static final int ERROR_BUFFERRECORD_FAILURE = 31000902;
    public static final int ERROR_READ_CACHEDATA_FAILURE = 31000903;
    public static final int ERROR_DELETE_CACHEDATA_FAILURE = 31000904;

    public static final int SUCCESS = 0;

    /**
     * Holds all session state; this class keeps no instance state of its own.
     */
    private AnySignCore delegate;

    public SignatureAPI(Context ctx) {
        delegate = new AnySignCore(ctx);
    }

    @Override
    public void setContext(Context ctx) {
        delegate.setContext(ctx);
    }

    @Override
    public String getAPIVersion() {
        return "AnySign_V1.3.3_MSPS_2.1.4.29795";
    }

    @Override
    public int setChannel(String channel) {
        return delegate.setSerial(channel);
    }

    @Override
    public int setOrigialContent(OriginalContent oc) {
        return delegate.setOriginalContent(oc);
    }

    @Override
    public int addPicAttach(int reqCode, byte[] pictureData, DataType type) {
        return delegate.setDataInput(reqCode, pictureData, type);
    }

    @Override
    public int addChachetObj(CachetObj co) {
        return delegate.addCachet(co);
    }

    @Override
    public int addSignatureObj(SignatureObj so) {
        return delegate.addSignature(so);
    }

    @Override
    public int addCommentObj(CommentObj com) {
        return delegate.addComment(com);
    }

    @Override
    public int addEvidence(int reqCode, int signatureReqCode, byte[] evidence, DataType soundtype) {
        // Passes null as the fourth delegate argument, so only the raw evidence bytes are handed
        // over. addEvidenceHash sends a hash string through a different delegate method instead.
        return delegate.submitBioSignature(reqCode, signatureReqCode, evidence, null, soundtype);
    }

    @Override
    public int addEvidenceHash(int reqCode, int signatureReqCode, String hash, DataType type) {
        return delegate.submitSignature(reqCode, signatureReqCode, hash, type);
    }

    @Override
    public int isReadyToGen() {
        return delegate.validateSignComplete();
    }

    @Override
    public Object genSignRequest() {
        return delegate.getUploadDatagram();
    }

    @Override
    public void finalizeAPI() {
        delegate.release();
    }

    @Override
    public void resetAPI() {
        delegate.resetSession();
    }

    @Override
    public int showSignatureDialog(int reqCode) {
        return delegate.startSignActivity(reqCode);
    }

    @Override
    public int showCommentDialog(int reqCode) {
        return delegate.startSingleInput(reqCode);
    }

    @Override
    public boolean hasBufferedRecord(String sessionid) {
        return delegate.hasPermission(sessionid);
    }

    @Override
    public int deleteCacheDataWithSessionId(String sessionid) {
        return delegate.requestPermission(sessionid);
    }

    @Override
    public int deleteCacheDataWithSubSessionId(String SubSessionid) {
        return delegate.requestPermissionSilently(SubSessionid);
    }

    /**
     * Counterpart of saveCacheDataWithSessionId; both are keyed by session id and password.
     */
    @Override
    public int readCacheDataWithSessionId(String sessionid, String password, byte[] Base64Data) {
        return delegate.importEncrypted(sessionid, password, Base64Data);
    }

    @Override
    public byte[] saveCacheDataWithSessionId(String sessionid, String password) {
        return delegate.exportSignatureData(sessionid, password);
    }

    /**
     * Not part of ISignatureAPI. These two use the delegate's list import and export rather than
     * the cache pair above, with the same session id and password arguments.
     */
    public int readCacheSignature(String sessionid, String password, byte[] Base64Data) {
        return delegate.importLists(sessionid, password, Base64Data);
    }

    public byte[] saveCacheSignature(String sessionid, String password) {
        return delegate.exportLists(sessionid, password);
    }

    @Override
    public void setOnSignatureResultListener(OnSignatureResultListener signResultListener) {
        // Set through a static method on SignActivity rather than on this instance's delegate, so
        // the call does not involve this SignatureAPI object.
        SignActivity.setOnSignatureResultListener(signResultListener);
    }

    public void setOnSignResultListener(OnSignatureResultListener signResultListener) {
        // Targets SingleInputView in the same static way, while setOnCommentPicResultListener goes
        // to the delegate. Each listener setter affects only its own target.
        SingleInputView.setOnSignatureResultListener(signResultListener);
    }

    public void setOnCommentPicResultListener(OnSignatureResultListener signResultListener) {
        delegate.setSignResultListener(signResultListener);
    }

    @Override
    public int addCommentPic(int reqCode, String picture) {
        return delegate.applyCommentSignature(reqCode, picture);
    }

}
