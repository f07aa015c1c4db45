package cn.org.bjca.anysign.android.api.cachedata;

import com.artifex.mupdflib.PdfPreviewHelper;

import java.util.List;

/**
 * restoreCacheAnySignData takes the parsed object rather than the JSON string that
 * saveCacheAnySignData returns.
 */
public interface ICacheAnySignDataApi {
	
	/**
	 * 保存cacheAnySignData
	 * @param certType cert type
	 * @param containerIndex  container index
	 * @param pdfPreviewDataList pdf preview data list
	 * @return 保存成功后返回json数据
	 */
	String saveCacheAnySignData(String certType, String containerIndex, List<PdfPreviewHelper> pdfPreviewDataList);
	
	/**
	 * 读取cacheAnySignData
	 * @param certType cert type
	 * @param containerIndex  container index
	 * @param cacheDataObj  cacheDadaObj
	 */
	void restoreCacheAnySignData(String certType, String containerIndex, CacheAnySignData cacheDataObj);
	
}
