/*
 * Holds one signing or comment outcome: its index, type, result code, image, point data and
 * evidence picture.
 */
package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Bitmap;

/**
 * 一次签名或批注的结果，由签名界面回调给调用方。
 */
public class SignResult {
	public int signIndex;
	public SignatureType signType;
	public int resultCode;
	public Bitmap signature;
	public String pointStack;
	public byte[] eviPic;
}
