/*
 * Turns SignatureAPI's cached signature bytes into portable text and back. Saving Base64-encodes
 * the bytes from saveCacheSignature and wraps them with the preview list as JSON. Restoring
 * decodes the Base64 field of a CacheAnySignData and hands the bytes to readCacheSignature.
 */
package cn.org.bjca.anysign.android.api.cachedata;

import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import com.google.gson.Gson;

import com.artifex.mupdflib.PdfPreviewHelper;

import java.util.List;

public class CacheAnySignDataApi implements ICacheAnySignDataApi {
	private SignatureAPI signatureApi = null;
	
	public CacheAnySignDataApi(SignatureAPI signatureApi){
		this.signatureApi  = signatureApi;
	}

	@Override
	public void restoreCacheAnySignData(String certType, String containerIndex, CacheAnySignData cacheDataObj) {
		// Restoring uses only the encoded field; the preview list in cacheDataObj is not passed
		// on. NO_WRAP matches the flag used when saving.
		final byte[] cacheData = Base64.decode(cacheDataObj.getEncodeCacheData(), Base64.NO_WRAP);
		this.signatureApi.readCacheSignature(certType, containerIndex, cacheData);
	}
	
	@Override
	public String saveCacheAnySignData(String certType, String containerIndex, List<PdfPreviewHelper> pdfPreviewDataList) {
		String encodeCacheData = Base64.encodeToString(this.signatureApi.saveCacheSignature(certType, containerIndex), Base64.NO_WRAP);
		CacheAnySignData cacheDataObj = new CacheAnySignData();
		cacheDataObj.setEncodeCacheData(encodeCacheData);  
		cacheDataObj.setPdfPreviewDataList(pdfPreviewDataList);
		// Gson writes the object's fields, encodeCacheData and pdfPreviewDataList, as one JSON
		// string.
		String cacheData = new Gson().toJson(cacheDataObj, CacheAnySignData.class);
		return cacheData;
	}
}
