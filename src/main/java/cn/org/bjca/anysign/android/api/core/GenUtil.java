/*
 * Builds the upload package and the handwriting payload. getMSPSUploadDataGram gathers the
 * session's channel, content summary, data items, cachets and all signature and comment fields
 * into a FormInfo. It serializes that to JSON, encrypts it, and wraps the result together with its
 * digest in an AnySignRoot JSON string. setEncodedTrackInfo fills a PlainData with the compressed
 * stroke track and the signer's ID fields, creating any missing nested objects.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.core.bean.Digest;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.AnySignRoot;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.BioFeature;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.CertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.FormInfo;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.P10Data;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.PlainData;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Script;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 生成笔迹数据和上传数据包。
 * <p>
 * 应用中没有服务器的加密证书，所以 EncCertSN 为空，EncKey 为 Base64 的会话密钥。
 */
class GenUtil {

	/**
	 * 上传数据包：FormInfo 以随机 AES 会话密钥加密(IV 在前)，摘要为明文的 SHA-256。
	 */
	static Object getMSPSUploadDataGram(Context context, ConfigManager config, AnySignMemcache memcache) {
		FormInfo form = new FormInfo();
		form.Channel = memcache.getMspsSerial();
		form.WOHash = memcache.getContentSummary();
		form.DataArray = memcache.getDataObjs();
		form.CachetArray = memcache.getCachets();
		// Signatures and comments share one array, with signatures first and comments after them.
		form.USignArray = new ArrayList<Signature>(memcache.getSignatureObjs());
		form.USignArray.addAll(memcache.getComments());
		try {
			byte[] plain = form.getJsonStr().getBytes("UTF-8");
			// A fresh 16-byte key and IV are drawn on every call, so two uploads of the same form
			// give different ciphertext.
			byte[] key = new byte[16];
			byte[] iv = new byte[16];
			SecureRandom random = new SecureRandom();
			random.nextBytes(key);
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(AnySignBuild.Default_Cert_EncAlg);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			// EncData holds the IV followed by the ciphertext, so the first 16 decoded bytes are
			// the IV.
			data.write(iv);
			data.write(cipher.doFinal(plain));
			AnySignRoot root = new AnySignRoot();
			root.EncKey = Base64.encodeToString(key, Base64.NO_WRAP);
			root.EncData = Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP);
			root.EncCertSN = "";
			root.Digest = new Digest();
			root.Digest.Alg = "SHA-256";
			// The digest covers the plaintext JSON bytes, not the ciphertext.
			root.Digest.Value = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(plain), Base64.NO_WRAP);
			return root.getJsonStr();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	static PlainData getEncodedTrackInfo(Signer signer, int penColor, String trackString, int pointCount, int width, int height) {
		PlainData data = new PlainData();
		setEncodedTrackInfo(signer, data, penColor, trackString, pointCount, width, height);
		return data;
	}

	/**
	 * 笔迹以 zip 压缩后 Base64 编码放入 CertOID.BioFeature.Script，签名人证件号同时写入 P10Data。
	 */
	static void setEncodedTrackInfo(Signer signer, PlainData data, int penColor, String trackString, int pointCount, int width, int height) {
		// An existing CertOID, BioFeature or P10Data is reused, so its other fields survive; only
		// Script and the ID fields are overwritten.
		if (data.CertOID == null)
			data.CertOID = new CertOID();
		if (data.CertOID.BioFeature == null)
			data.CertOID.BioFeature = new BioFeature();
		Script script = new Script();
		script.Data = zip(trackString);
		script.Count = String.valueOf(pointCount);
		// Keeps only the RGB bits as six hex digits and drops alpha: 0xFF112233 becomes #112233.
		script.Color = String.format("#%06X", penColor & 0xFFFFFF);
		script.RefWidth = width;
		script.RefHeight = height;
		data.CertOID.BioFeature.Script = script;
		data.CertOID.IDNumber = signer.IDNumber;
		data.CertOID.IDType = signer.IDType;
		if (data.P10Data == null)
			data.P10Data = new P10Data();
		data.P10Data.IDNumber = signer.IDNumber;
		data.P10Data.IDType = signer.IDType;
	}

	private static String zip(String text) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			// Writes a single entry named script holding the UTF-8 track; null text is stored as
			// an empty entry.
			zip.putNextEntry(new ZipEntry("script"));
			zip.write((text == null ? "" : text).getBytes("UTF-8"));
			zip.closeEntry();
			zip.close();
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			// On failure Script.Data ends up null.
			return null;
		}
	}
}
