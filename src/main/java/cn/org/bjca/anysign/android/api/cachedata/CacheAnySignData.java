/*
 * Carries cached signature bytes as Base64 text together with a PDF preview list, so both can be
 * written into one JSON string by Gson and read back later.
 */
package cn.org.bjca.anysign.android.api.cachedata;

import com.artifex.mupdflib.PdfPreviewHelper;

import java.io.Serializable;
import java.util.List;

public class CacheAnySignData implements Serializable {
	/**
	 * Base64 text with no line breaks; restoreCacheAnySignData decodes it back to the raw cache
	 * bytes.
	 */
	public String encodeCacheData;
	public List<PdfPreviewHelper> pdfPreviewDataList;
	
	public String getEncodeCacheData() {
		return encodeCacheData;
	}
	public List<PdfPreviewHelper> getPdfPreviewDataList() {
		return pdfPreviewDataList;
	}
	public void setEncodeCacheData(String encodeCacheData) {
		this.encodeCacheData = encodeCacheData;
	}
	public void setPdfPreviewDataList(List<PdfPreviewHelper> pdfPreviewDataList) {
		this.pdfPreviewDataList = pdfPreviewDataList;
	}
	
}
