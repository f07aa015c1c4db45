/*
 * Holds one signing session. The constructor records any unsupported permissions and marks the
 * engine initialized. Callers then register signature, comment, cachet and data slots in the
 * static AnySignMemcache, set a channel serial and the original content, and capture signatures
 * through activities or the submit methods. Finally the session is validated and the upload
 * datagram is built. Most entry points check initialized first and return an int status where 0
 * means success, while contentReady and serialReady gate later steps. Each slot kind stores its
 * caller index plus a fixed offset, so every lookup must add the same offset; export and import
 * serialize with Gson and encrypt with the user tip's bytes.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.cache.CacheManager;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.config.PermissionList;
import cn.org.bjca.anysign.android.api.core.UI.InkSpan;
import cn.org.bjca.anysign.android.api.core.data.codec.ByteCodec;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import com.google.gson.Gson;

import com.fenvavia.xinshoushu.utils.EncryptEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 非对外API,接口层核心管理容器引擎类，对应用屏蔽细节
 */
public class AnySignCore {

	/**
	 * Shared by all instances: each constructor call replaces it with a new empty cache, and
	 * importEncrypted may swap in a deserialized one, so static readers see whichever instance was
	 * set last.
	 */
	private static AnySignMemcache memcache;
	@SuppressWarnings("unused")
	private int retryCount;
	@SuppressWarnings("unused")
	private int pendingWidth;
	@SuppressWarnings("unused")
	private int pendingHeight;
	@SuppressWarnings("unused")
	private int spareIndex;
	/**
	 * Comment slot matched by the last applyCommentSignature call; it is reset to null at the
	 * start of that call so a failed lookup keeps nothing from an earlier one.
	 */
	private CommentObj currentComment;
	private ConfigManager configManager;
	/**
	 * Set at the end of the constructor and by a successful import; release clears it, after which
	 * every guarded method returns ERROR_API_NOT_INITED.
	 */
	private boolean initialized;
	/**
	 * True once original content is stored; it refuses a second setOriginalContent and is required
	 * by startSignActivity, startSingleInput, applyCommentSignature and validateSignComplete.
	 */
	private boolean contentReady;
	/**
	 * True once a valid serial is stored or restored; validateSignComplete returns
	 * ERROR_NULL_CHANNEL without it.
	 */
	private boolean serialReady;
	private SparseArray<InkSpan[]> signViewsByIndex;
	/**
	 * Key text for encryption, taken from the user tip by each export and by a successful import.
	 */
	private String encryptionKey;
	@SuppressWarnings("unused")
	private String hintText;
	/**
	 * Receives the preview from applyCommentSignature; if it is null, that method still stores the
	 * image but returns ERROR_NOT_SET_RESULTLISTENER.
	 */
	private OnSignatureResultListener resultListener;
	private Context context;

	/**
	 * Returns null until a constructor with a Context has run at least once.
	 */
	public static AnySignMemcache getMemcache() {
		return memcache;
	}

	/**
	 * Leaves every field at its default, so initialized stays false and the guarded methods return
	 * ERROR_API_NOT_INITED.
	 */
	public AnySignCore() {}

	protected AnySignCore(Context ctx) {
		this.initialized = false;
		this.contentReady = false;
		this.serialReady = false;
		this.currentComment = null;
		this.signViewsByIndex = new SparseArray<InkSpan[]>();
		this.context = ctx;
		memcache = new AnySignMemcache();
		this.configManager = ConfigManager.getInstance(this.context);
		configManager.clearBuffer();
		 ArrayList<String> unsupportedList = configManager.getUnsupportedPermissions();
		// A null or empty list skips the log table, but the list is still handed to PermissionList
		// either way; each row is padded on the right to 55 characters and closed with a bar.
		if (unsupportedList != null && unsupportedList.size()!=0) {
			AnySignLogger.w("--------------------------------------------------------");
			AnySignLogger.w(String.format("%-55s|\n",
					"| AnySign requires permissions:"));
			AnySignLogger.w(String.format("%-55s|\n",
					"| (lack of any one of those may cause function loss)"));
			AnySignLogger.w("--------------------------------------------------------");
			String result = "";
			Iterator<String> iterator = unsupportedList.iterator();
			while (iterator.hasNext()) {
				String requireStr = iterator.next();
				result += String.format("%-55s|\n", "| " + requireStr);
			}
			AnySignLogger.w(result);
			AnySignLogger.w("--------------------------------------------------------");
			AnySignLogger.saveLogIfDebug(result, true);
		}
		PermissionList.setUnsupportedList(unsupportedList);
		initialized = true;
	}

	/**
	 * Goes to a static setter, so the listener belongs to the SignActivity class rather than to
	 * this instance.
	 */
	protected static void registerSignActivityListener(
			OnSignatureResultListener l) {
		SignActivity.setOnSignatureResultListener(l);
	}

	protected static void registerSingleInputListener(
			OnSignatureResultListener l) {
		SingleInputView.setOnSignatureResultListener(l);
	}

	protected static String getVersion() {
		return "AnySign_V1.3.3_MSPS_2.1.4.29795";
	}
	
	/**
	 * Drops all session data and both readiness flags but keeps initialized, so a new session can
	 * be configured on the same engine.
	 */
	protected final void resetSession() {
		contentReady = false;
		serialReady = false;
		memcache.clearAll();
		signViewsByIndex.clear();
		configManager.setBitmapBuffer(null);
		configManager.setHintSerial(null);
		currentComment = null;
	}

	/**
	 * Passes both flags as true to validateSession; requestPermissionSilently only checks the
	 * caches.
	 */
	protected final int requestPermission(String packageName ) {
		if (!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		CacheManager cacheManager = CacheManager.getInstance(context);
		return cacheManager.validateSession( packageName , true,true);
	}

	protected final int requestPermissionSilently(String packageName) {
		if (!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		CacheManager cacheManager = CacheManager.getInstance(context);
		
		return cacheManager.checkCaches(packageName);
	}

	/**
	 * A null context is ignored, so the previous one stays in place for this object and the config
	 * manager.
	 */
	protected final void setContext(Context ctx) {
		if (ctx != null) {
			this.context = ctx;
			this.configManager.setContext(context);
		}
	}

	protected final boolean hasPermission(String packageName) {
		CacheManager cacheManager = CacheManager.getInstance(context);
		return cacheManager.hasSession( packageName);
	}

	/**
	 * Accepts 1 to 20 characters with no Latin letter in either case; for example "0012345" is
	 * stored, while "A12" or any 21-character string returns ERROR_ILLEGAL_CHANNEL.
	 */
	protected final int setSerial(String hintSerial) {
		if (!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		if (hintSerial == null || "".equals(hintSerial)) {
			return SignatureAPI.ERROR_NULL_CHANNEL;
		}
		if (hintSerial.length() > 20
				|| Pattern.compile("(?i)[a-z]").matcher(hintSerial).find()) {
			return SignatureAPI.ERROR_ILLEGAL_CHANNEL;
		}
		memcache.setMspsSerial(hintSerial);
		serialReady = true;
		return 0;
	}

	/**
	 * The caller must pass a non-null sig; its index is stored plus 200, for example Cid 3 becomes
	 * 203, and an entry with the same shifted Cid is replaced, so each index holds at most one
	 * signature.
	 */
	protected final int addSignature(SignatureObj sig) {
		if (!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		if (sig.Signer == null) {
			return SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNER;
		}
		if (sig.SignRule == null) {
			return SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNRULE;
		}
		// The shifted value is tested before sig.Cid is changed, so a rejected index leaves the
		// object untouched.
		if (ContextID.isSingleInput((sig.Cid + 20 * 10))) {
			ArrayList<SignatureObj> signs = memcache.getSignatureObjs();
			sig.Cid += 20 * 10;
			int i = 0, len = signs.size();
			for (i = 0; i < len; i++) {
				if (signs.get(i).Cid == sig.Cid) {
					signs.set(i, sig);
					return 0;
				}
			}
			signs.add(sig);
			return 0;
		} else {
			return SignatureAPI.ERROR_SIGNATURE_CONFIG_WRONG_INDEX;
		}
	}

	protected final int addComment(CommentObj comment) {
		if (!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		if (comment.Signer == null) {
			return SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNER;
		}
		if (comment.SignRule == null) {
			return SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNRULE;
		}
		// Same scheme as addSignature with an offset of 300: comment Cid 2 is stored as 302, and
		// adding index 2 again replaces the earlier comment.
		if (ContextID.isMassInput((comment.Cid + 20 * 15))) {
			ArrayList<CommentObj> comments = memcache.getComments();
			comment.Cid += 20 * 15;
			int i = 0, len = comments.size();
			for (i = 0; i < len; i++) {
				if (comments.get(i).Cid == comment.Cid) {
					comments.set(i, comment);
					return 0;
				}
			}
			comments.add(comment);
			return 0;
		} else {
			return SignatureAPI.ERROR_SIGNATURE_CONFIG_WRONG_INDEX;
		}
	}

	protected final int addCachet(CachetObj cachet) {
		if (!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		if (cachet == null) {
			return SignatureAPI.ERROR_ILLEGAL_CACHET;
		}
		// Cachets have no index or duplicate check, so adding the same object twice stores it
		// twice.
		ArrayList<CachetObj> cachetArray = memcache.getCachets();
		cachetArray.add(cachet);
		return 0;
	}

	/**
	 * 设置文档概要、原始文件等需要服务器端保存的业务数据，方法不可重复调用
	 * 
	 * @param data
	 *            由 OriginalContent 数据结构封装业务数据
	 * @return 状态码，0 表示成功
	 */
	protected final int setOriginalContent(OriginalContent data) {
		if (!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		if (contentReady) {
			return SignatureAPI.ERROR_ORIGINAL_ALREADY_SET;
		}
		// The content goes into the data slots under its own Cid, with no offset, and contentReady
		// is set only after that so a second call is refused.
		if (data != null) {
			memcache.setContentSummary(data.getSummary());
			putOriginalContent(data);
			contentReady = true;
			return 0;
		} else {
			return SignatureAPI.ERROR_NULL_ORIGINAL_CONTENT;
		}
	}

	protected final int setDataInput(int ctxid, byte[] data, DataType type) {
		String format;
		if (!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		// Data slots use index plus 500, for example index 1 becomes 501, and the ContextID check
		// runs on the shifted value.
		ctxid += 20 * 25;
		switch (type) {
		case IMAGE_GIF:
			format = "image/gif";
			break;
		case IMAGE_JPEG:
			format = "image/jpeg";
			break;
		case MEDIA_3G2:
			format = "media/3g2";
			break;
		case MEDIA_3GP2:
			format = "media/3gp2";
			break;
		case MEDIA_3GP:
			format = "media/3gp";
			break;
		case MEDIA_3GPP:
			format = "media/3gpp";
			break;
		case MEDIA_AU:
			format = "media/au";
			break;
		case MEDIA_AIFF:
			format = "media/aiff";
			break;
		case MEDIA_WAVE:
			format = "media/wave";
			break;
		case MEDIA_MIDI:
			format = "media/midi";
			break;
		case MEDIA_MP4:
			format = "media/mp4";
			break;
		case MEDIA_M4V:
			format = "media/m4v";
			break;
		case IMAGE_PNG:
		// IMAGE_PNG and any type without its own case fall back to image/png.
		default:
			format = "image/png";
		}
		// 保存
		if (ContextID.isDataInput(ctxid)) {
			// An existing slot with the same Cid is updated in place and keeps its nessesary flag;
			// a new slot is marked nessesary so validateSignComplete requires its data. Data is
			// Base64 encoded without line breaks.
			ArrayList<DataObj> dps = memcache.getDataObjs();
			for (int i = 0, len = dps.size(); i < len; i++) {
				if (dps.get(i).Cid == ctxid) {
					dps.get(i).Data = Base64.encodeToString(data, Base64.NO_WRAP);
					dps.get(i).Format = format;
					return 0;
				}
			}
			DataObj dp = new DataObj();
			dp.Cid = ctxid;
			dp.Format = format;
			dp.nessesary = true;
			dp.Data = Base64.encodeToString(data, Base64.NO_WRAP);
			dps.add(dp);
			return 0;
		} else {
			return SignatureAPI.ERROR_ADDPHOTO_WRONG_INDEX;
		}
	}

	/**
	 * Unlike the add methods, this uses data.Cid unshifted; an entry with the same Cid is
	 * replaced.
	 */
	private static void putOriginalContent(OriginalContent data) {
		ArrayList<DataObj> dps = memcache.getDataObjs();
		for (int i = 0, len = dps.size(); i < len; i++) {
			if (dps.get(i).Cid == data.Cid) {
				dps.set(i, data);
				return;
			}
		}
		dps.add(data);
	}

	/**
	 * Checks in order: initialized, serial, content, an image on every required signature, at
	 * least one imaged signature with a single-input Cid, and data in every required data slot;
	 * the first failing check decides the returned code.
	 */
	protected final int validateSignComplete() {
		if (!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		if (!serialReady) {
			return SignatureAPI.ERROR_NULL_CHANNEL;
		}
		if (!contentReady) {
			return SignatureAPI.ERROR_NULL_ORIGINAL_CONTENT;
		}
		boolean hasSignature = false;
		// 检查所有的签名域签名,都签名完毕
		// validate signatures
		ArrayList<SignatureObj> signs = memcache.getSignatureObjs();
		for (int i = 0; i < signs.size(); i++) {
			Signature sig = signs.get(i);
			if (sig.Image == null && sig.nessesary) {
				return SignatureAPI.ERROR_GENREQUEST_WRONG_CONFIG;
			}
			if (sig.Image != null && ContextID.isSingleInput(sig.Cid)) {
				hasSignature = true;
			}
		}
		if (!hasSignature) {
			return SignatureAPI.ERROR_GENREQUEST_NULL_SIGN;
		}
		// 检查所以必输域都输入完毕
		// validate inputs
		ArrayList<DataObj> dps = memcache.getDataObjs();
		for (int i = 0; i < dps.size(); i++) {
			DataObj dp = dps.get(i);
			if (dp.Data == null && dp.nessesary) {
				return SignatureAPI.ERROR_GENREQUEST_WRONG_CONFIG;
			}
		}
		return 0;
	}

	/**
	 * Passes signId without the 200 offset as the "index" extra; whether such a slot exists is not
	 * checked here.
	 */
	protected final int startSignActivity(int signId) {
		if (!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		if (!contentReady) {
			return SignatureAPI.ERROR_NULL_ORIGINAL_CONTENT;
		}
		Intent intent = new Intent(context, SignActivity.class);
		intent.putExtra("index", signId);
		context.startActivity(intent);
		return 0;
	}

	/**
	 * 
	 * 将签名数据转填充至已保存在{@link AnySignMemcache}中的存储签名数据
	 * 
	 * @param signId
	 *            签名域上下文标识
	 * @param sigType
	 *            签名方式类别({@link SignatureType})
	 * @param data
	 *            签名数据
	 * @param type
	 *            数据类型
	 * @return 状态码，0 表示成功
	 */
	protected final int submitSignature(final int signId,
			final int sigType,
			String data, 
			DataType type) {
		if (initialized) {
			ArrayList<SignatureObj> signs = memcache.getSignatureObjs();
			// The lookup adds 200, matching the Cid stored by addSignature, so signId 3 finds Cid
			// 203.
			int ctxid = signId + (20 * 10);
			Signature sig = null;
			for (Signature sign : signs) {
				if (sign.Cid == ctxid) {
					sig = sign;
					break;
				}
			}
			if (sig == null) {
				return SignatureAPI.ERROR_WRONG_SIGNINDEX;
			}
			if (sig.Image != null) {
				/* 签名域已签名，不允许重复签名 */
				return SignatureAPI.ERROR_SIGNATURE_HAVE_CONTENT;
			}
			if (data == null || data.length() <= 0) {
				return SignatureAPI.ERROR_ADD_EVIDENCE_HASH_NULL_CONTENT;
			}
			// The matched signature is both the receiver and the first argument, and the code from
			// addEvidenceToSignature is returned as is.
			return sig.addEvidenceToSignature(sig, sigType, data,null, type);
		} else {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
	}
	
	/**
	 * Same lookup and checks as submitSignature, but an empty byte array returns
	 * ERROR_ADD_EVIDENCE_NULL_CONTENT and the bytes are encoded with ByteCodec before they are
	 * added.
	 */
	protected final int submitBioSignature(final int signId,
			final int sigType,
			byte[] data, 
			BioType bioType,
			DataType dataType) {
		if (initialized) {
			ArrayList<SignatureObj> signs = memcache.getSignatureObjs();
			int ctxid = signId + (20 * 10);
			Signature sig = null;
			for (Signature sign : signs) {
				if (sign.Cid == ctxid) {
					sig = sign;
					break;
				}
			}
			if (sig == null) {
				return SignatureAPI.ERROR_WRONG_SIGNINDEX;
			}
			if (sig.Image != null) {
				/* 签名域已签名，不允许重复签名 */
				return SignatureAPI.ERROR_SIGNATURE_HAVE_CONTENT;
			}
			if (data == null || data.length <= 0) {
				return SignatureAPI.ERROR_ADD_EVIDENCE_NULL_CONTENT;
			}
			return sig.addEvidenceToSignature(sig, sigType, ByteCodec.encode(data), null, dataType);
		} else {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
	}

	/**
	 * 使用期盼对应的标识填充数据,进行签名，用于期盼对应的签名方式, 将签名数据转填充至已保存在{@link AnySignMemcache}中的存储签名数据
	 * 
	 * @param comtId
	 *            期盼域上下文标识
	 * @param rawSign
	 *            签名图片base-64编码的String对象
	 * @return 状态码，0 表示成功
	 */
	public final int applyCommentSignature(int comtId, final String rawSign) {
		if (!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		if (!contentReady) {
			return SignatureAPI.ERROR_NULL_ORIGINAL_CONTENT;
		}
		currentComment = null;
		// Comment slots use index plus 300, so comtId 2 matches Cid 302.
		int ctxid = comtId + (20 * 15);
		ArrayList<CommentObj> comments = memcache.getComments();
		for (CommentObj comment : comments) {
			if (comment.Cid == ctxid) {
				currentComment = comment;
				break;
			}
		}
		if (currentComment == null) {
			return SignatureAPI.ERROR_WRONG_SIGNINDEX;
		}
		if (rawSign == null || rawSign.equals("") || rawSign.length() <= 0) {
			return SignatureAPI.ERROR_ADDCOMMENT_PICTURE_NULL;
		}
		byte[] decoded;
		// Base64.decode throws IllegalArgumentException on bad input, so malformed text, empty
		// text and undecodable images all return ERROR_ADDCOMMENT_PICTURE_NULL.
		try {
			decoded = Base64.decode(rawSign, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return SignatureAPI.ERROR_ADDCOMMENT_PICTURE_NULL;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
		// Data that is not an image is refused like a missing signature.
		if (bitmap == null) {
			return SignatureAPI.ERROR_ADDCOMMENT_PICTURE_NULL;
		}
		// Before the image is encoded, the bitmap is buffered and its pixel size is converted into
		// units for both the rule and the image size.
		configManager.setBitmapBuffer(bitmap);
		SignRule rule = currentComment.SignRule;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		rule.convertPixelsToUnit(configManager, width, height);
		currentComment.ImageSize.convertPixelsToUnit(configManager, width, height);
		currentComment.signature = bitmap;
		// An immutable ARGB_8888 copy is taken for the preview, separate from the bitmap stored on
		// the comment.
		Bitmap image = currentComment.signature.copy(Bitmap.Config.ARGB_8888, false);
		currentComment.encodeSignatureImage();
		// The comment has already been updated at this point, so this error does not undo the
		// stored signature.
		if (resultListener == null) {
			return SignatureAPI.ERROR_NOT_SET_RESULTLISTENER;
		}
		List<SignResult> resultSet = new ArrayList<SignResult>();
		SignResult result;
		result = new SignResult();
		// The result carries the caller's index, not the shifted Cid.
		result.signIndex = comtId;
		result.signType = SignatureType.SIGN_TYPE_COMMENT;
		result.resultCode = 0;
		result.signature = image;
		resultSet.add(result);
		/* 预览图片回调 */
		resultListener.onSignResult(resultSet);
		return 0;
	}

	/**
	 * Passes massId without any offset as the "massindex" extra.
	 */
	protected final int startSingleInput(int massId) {
		if (!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		if (!contentReady) {
			return SignatureAPI.ERROR_NULL_ORIGINAL_CONTENT;
		}
		Intent intent = new Intent(context, SingleInputView.class);
		intent.putExtra("massindex", massId);
		context.startActivity(intent);
		return 0;
	}

	public final void setSignResultListener(OnSignatureResultListener l) {
		this.resultListener = l;
	}

	/**
	 * Any failed validation yields null and the specific code is lost; call validateSignComplete
	 * directly to learn the reason.
	 */
	protected final Object getUploadDatagram() {
		int returnCode = validateSignComplete();
		if (returnCode != 0) {
			return null;
		} else {
			return GenUtil.getMSPSUploadDataGram(context, configManager,
					memcache);
		}
	}

	/**
	 * After this, a new AnySignCore is needed, because both import methods also return
	 * ERROR_API_NOT_INITED once initialized is false.
	 */
	protected final void release() {
		this.initialized = false;
		this.contentReady = false;
		this.serialReady = false;
		memcache.clearAll();
		this.signViewsByIndex.clear();
		configManager.setBitmapBuffer(null);
		configManager.setHintSerial(null);
		this.currentComment = null;
		this.context = null;
		if (configManager != null) {
			configManager.recycle();
		}
	}
	
	
	
	/**
	 * Same mapping as the switch in setDataInput, with image/png for IMAGE_PNG and any type
	 * without its own case.
	 */
	private static String mimeTypeOf(DataType type) {
		String mimetype = "image/png";
		switch (type) {
		case IMAGE_GIF:
			mimetype = "image/gif";
			break;
		case IMAGE_JPEG:
			mimetype = "image/jpeg";
			break;
		case MEDIA_3G2:
			mimetype = "media/3g2";
			break;
		case MEDIA_3GP2:
			mimetype = "media/3gp2";
			break;
		case MEDIA_3GP:
			mimetype = "media/3gp";
			break;
		case MEDIA_3GPP:
			mimetype = "media/3gpp";
			break;
		case MEDIA_AU:
			mimetype = "media/au";
			break;
		case MEDIA_AIFF:
			mimetype = "media/aiff";
			break;
		case MEDIA_WAVE:
			mimetype = "media/wave";
			break;
		case MEDIA_MIDI:
			mimetype = "media/midi";
			break;
		case MEDIA_MP4:
			mimetype = "media/mp4";
			break;
		case MEDIA_M4V:
			mimetype = "media/m4v";
			break;
		case IMAGE_PNG:
		default:
			mimetype = "image/png";
		}
		return mimetype;
	}
	
	
	
	
	
	
	
	/**
	 * 导出已签名列表的数据
	 * 
	 * @param tranID
	 *            交易代码
	 * @param uniqueUserTip
	 *            用户标识提示信息
	 * @return 已签名对象的加密数据，出错时返回<code>null</code>
	 * @see #importLists(String, String, byte[])
	 */
	protected final byte[] exportLists(String tranID, String uniqueUserTip) {
		if (!initialized) {
			Log.e("AnySign", "接口未进行初始化");
			return null;
		}
		if (tranID == null || uniqueUserTip == null || tranID.equals("")
				|| uniqueUserTip.equals("")) {
			Log.e("AnySign", "id or key is null");
			return null;
		} 
		// The key is stored before the empty-list check, so it changes even when the call returns
		// null.
		encryptionKey = uniqueUserTip;
		ArrayList<SignatureObj> sdt = memcache.getSignatureObjs();
		ArrayList<CommentObj> cdt = memcache.getComments();
		byte[] sdtTemp = null;
		if (sdt.isEmpty() && cdt.isEmpty()) {
			return null;
		}
		try {
			byte[] datagram = null;
			Gson gson = new Gson();
			SignDataStore store = new SignDataStore();
			// Signatures and comments are copied into a SignDataStore, turned into JSON with Gson
			// and encrypted with the tip's bytes in the platform default charset; any exception is
			// printed and null is returned.
			if (!sdt.isEmpty()) {
				for (int i = 0; i < sdt.size(); i++) {
					store.addSignature(sdt.get(i));
				}
			}
			if (!cdt.isEmpty()) {
				for (int i = 0; i < cdt.size(); i++) {
					store.addComment(cdt.get(i));
				}
			}
			datagram = gson.toJson(store).getBytes();
			sdtTemp = EncryptEngine.encrypt(datagram, encryptionKey.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdtTemp;
	}


	/**
	 * 导入已签名列表的数据
	 * 
	 * @param tranID
	 *            交易代码
	 * @param uniqueUserTip
	 *            用户标识提示信息
	 * @param rustest
	 *            已签名对象的加密数据
	 * @return 状态码，0 表示成功
	 * 
	 * @see #exportLists(String, String)
	 */
	protected final int importLists(String tranID, String uniqueUserTip, byte[] rustest) {
		if (!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		if(tranID == null || uniqueUserTip == null){
			return SignatureAPI.ERROR_READ_CACHEDATA_FAILURE;
		}
		Gson gson = null;
		try {
			gson = new Gson();
			if (null == rustest) {
				return SignatureAPI.ERROR_READ_CACHEDATA_FAILURE;
			}
			byte[] keyBytes = uniqueUserTip.getBytes();
			// Views and config buffers are cleared before decryption, so they stay cleared even if
			// decryption fails.
			signViewsByIndex.clear();
			configManager.setBitmapBuffer(null);
			configManager.setHintSerial(null);
			SignDataStore store = new SignDataStore();
			store = gson.fromJson(new String(EncryptEngine.decrypt(
					rustest, keyBytes)), SignDataStore.class);
			if (!store.getSignatures().isEmpty()) {
				ArrayList<SignatureObj> sd = store.getSignatures();
				for (int i = 0; i < sd.size(); i++) {
					// Each decoded entry overwrites the memcache entry at the same position and
					// later entries are kept; the memcache list must already be at least this
					// long, otherwise set throws and the catch returns
					// ERROR_READ_CACHEDATA_FAILURE.
					memcache.getSignatureObjs().set(i, sd.get(i));
				}
			}
			if (!store.getComments().isEmpty()) {
				ArrayList<CommentObj> cd = store.getComments();
				for (int i = 0; i < cd.size(); i++) {
					memcache.getComments().set(i, cd.get(i));
				}
			}
			encryptionKey = uniqueUserTip;
			initialized = true;
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return SignatureAPI.ERROR_READ_CACHEDATA_FAILURE;
		}
	}

	

	/**
	 * Same argument checks as exportLists, but exportEncrypted encrypts the whole memcache rather
	 * than only signatures and comments.
	 */
	protected final byte[] exportSignatureData(String tranID, String uniqueUserTip) {
		byte[] data = null;
		if (!initialized) {
			Log.e("AnySign", "接口未进行初始化");
			return null;
		}
		if (tranID == null || uniqueUserTip == null || tranID.equals("")
				|| uniqueUserTip.equals("")) {
			Log.e("AnySign", "id or key is null");
			return null;
		} 
		encryptionKey = uniqueUserTip;
		data = exportEncrypted();
		return data;
	}
	/**
	 * 非对外接口
	 * 
	 * 以加密的方式获取缓存数据.
	 * 
	 * @return 返回加密的缓存数据的byte[]对象
	 * 
	 */
	private byte[] exportEncrypted() {
		byte[] archive = null;
		AnySignMemcache store = AnySignCore.memcache;
		// Returns null when there is no signature slot, even if other data is present, and also on
		// any serialization or encryption exception.
		if (store.getSignatureObjs().isEmpty()) {
			return null;
		}
		try {
			Gson gson = new Gson();
			archive = EncryptEngine.encrypt(gson.toJson(store).getBytes(), encryptionKey.getBytes());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return archive;
	}

	/**
	 * 非对外接口
	 * 
	 * 恢复上次未提交的签名结果.
	 * 
	 * @param tranID
	 *            交易代码(如:tranOne)
	 * @param uniqueUserTip
	 *            用户账号相关信息
	 * @param rustest
	 *            缓存签名数据
	 * @return 返回状态码
	 * 
	 */
	protected final int importEncrypted(String tranID,
			String uniqueUserTip, byte[] rustest) {
		if (!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		if(tranID == null || uniqueUserTip == null){
			return SignatureAPI.ERROR_READ_CACHEDATA_FAILURE;
		}
		Gson gson = null;
		try {
			gson = new Gson();
			if (null != rustest) {
				byte[] keyBytes = uniqueUserTip.getBytes();
				// The current cache is emptied before decryption, so a failed import leaves it
				// empty rather than restoring the previous session.
				memcache.clearAll();
				signViewsByIndex.clear();
				configManager.setBitmapBuffer(null);
				configManager.setHintSerial(null);
				AnySignMemcache store = gson.fromJson(new String(EncryptEngine.decrypt(
						rustest, keyBytes)), AnySignMemcache.class);
				// Gson returns null for empty JSON, and in that case the emptied cache is kept.
				if (store != null) {
					memcache = store;
				}
				// The flags are rebuilt from the restored data: a serial sets serialReady and any
				// data slot with Cid from 10 to 19 sets contentReady. They are only ever set to
				// true here, so earlier values remain when the data lacks them.
				if (memcache.getMspsSerial() != null) {
					serialReady = true;
				}
				for (DataObj dp : memcache.getDataObjs()) {
					if (10 <= dp.Cid && dp.Cid < 20) {
						contentReady = true;
					}
				}
				encryptionKey = uniqueUserTip;
				initialized = true;
			} else {
				return SignatureAPI.ERROR_READ_CACHEDATA_FAILURE;
			}
			return 0;
		} catch (Exception e) {

			e.printStackTrace();

			return SignatureAPI.ERROR_READ_CACHEDATA_FAILURE;
		}
	}

}
