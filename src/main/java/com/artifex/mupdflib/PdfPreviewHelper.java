/*
 * Saves the signing state of one PDF: the encrypted signature data and whether each signer has
 * signed.
 */
package com.artifex.mupdflib;

import java.io.Serializable;

/**
 * 一份 PDF 的签名点位数据：未签完时保存的加密签名数据(Base64)和各签名人是否已签。
 */
public class PdfPreviewHelper implements Serializable {
	public String signData;
	public boolean[] signed;
}
