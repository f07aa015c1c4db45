/*
 * Checks app integrity with a server. It copies a stream while hashing it, then combines that
 * digest with an MD5 of the APK's first signature and a timestamp through Md5.md5Encode. It posts
 * encode and time to the service URL on a new thread. A null reply sends 999 with arg1 -1.
 * Otherwise flag and currentTime from the reply fill MD5Bean, and 999 is sent without arg1 if flag
 * differs from md5Flag("success", time).
 */
package com.eldevan.ehome.login;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.model.MD5RequestBean;
import com.eldevan.ehome.utils.Md5;
import com.eldevan.phonegapjs.utils.MyJson;
import com.eldevan.ehome.utils.network.NetUtils;
import com.eldevan.phonegapjs.utils.UrlManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MD5Request {

	public MD5Request() {

	}

	public MD5Request(MessageDigest sha, MD5RequestBean MD5Bean,
			InputStream myInput, byte[] buffer, OutputStream myOutput,
			Context mContext, Handler mhandler) {

		// Java evaluates arguments left to right, so getZIPMD5 drains myInput into myOutput before
		// the APK signature is hashed.
		MD5Request(getZIPMD5(sha, myInput, buffer, myOutput), getAPKMD5(mContext), MD5Bean, mContext, mhandler);

	}

	/**
	 * The void return type makes this an ordinary method rather than a constructor, despite its
	 * name.
	 */
	private void MD5Request(String zipMD5, String apkMD5,
			final MD5RequestBean MD5Bean, final Context mContext, final Handler mhandler) {

		String MD5CurrentTime = MyApplication.getInstance().getCurrentTime();
		final String encode = new Md5().md5Encode(apkMD5, zipMD5, MD5CurrentTime);

		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("encode", encode));
		params.add(new BasicNameValuePair("time", MD5CurrentTime));
		new Thread() {
			@Override
			public void run() {
				new NetUtils();
				String info = NetUtils.httpPostUtil(mContext, UrlManager.getUrl("serviceUrl", 0),
						params);
				if (null == info) {
					Message m = new Message();
					m.arg1 = -1;
					m.what = 999;
					mhandler.sendMessage(m);
				} else {
					String normal = "success";
					new MyJson(info, "flag", MD5Bean);
					new MyJson(info, "currentTime",
							MD5Bean);
					String flags = MD5Bean.getFlag();
					String time = MD5Bean.getCurrentTime();
					if (!(flags.equals(new Md5().md5Flag(normal, time)))) {
						Message m = new Message();
						m.what = 999;
						mhandler.sendMessage(m);
					}
				}
			}
		}.start();

	}

	private String getAPKMD5(Context mContext) {
		String apkName = mContext.getPackageName();
		Signature[] sArr = MyApplication.getInstance().getSignature(mContext,
				apkName);
		// Only the first signature is used; an empty array would throw here.
		Signature sig = sArr[0];
		String apkMD5 = Md5.Md5(sig.toByteArray());
		return apkMD5;
	}

	private String getZIPMD5(MessageDigest sha, InputStream myInput,
			byte[] buffer, OutputStream myOutput) {

		String zipMD5 = null;
		int length;
		try {
			while ((length = myInput.read(buffer)) > 0) {
				sha.update(buffer, 0, length);
				myOutput.write(buffer, 0, length);

			}
			// BigInteger drops leading zeros, so a digest starting with byte 0x0f gives a string
			// starting with "f". An IOException leaves the result null.
			zipMD5 = new BigInteger(1, sha.digest()).toString(16);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return zipMD5;
	}

}
