/*
 * Checks the bundled zip and the app's signing certificate with a server. While copying the zip it
 * computes the zip's MD5, takes an MD5 of the first signature, and posts an encoding of both
 * together with the current time. The constructor does all the work, and the request and the reply
 * check run on a new thread. A failure reaches the handler as message 999, with arg1 set to -1
 * when no reply came; nothing is sent when the reply checks out.
 */
package com.eldevan.ehome.activity.login;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.model.MD5RequestBean;
import com.eldevan.ehome.utils.Md5;
import com.eldevan.ehome.utils.MyJson;
import com.eldevan.ehome.utils.UrlManager;
import com.eldevan.ehome.utils.network.NetUtils;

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
    public MD5Request(MessageDigest digest, MD5RequestBean MD5Bean, InputStream myInput, byte[] buffer, OutputStream myOutput, Context mContext, Handler mhandler) {
        // Copies and hashes the zip first, then hashes the app signature, both on the caller's
        // thread; the check request then runs on its own thread.
        this.MD5Request(this.getZIPMD5(digest, myInput, buffer, myOutput), this.getAPKMD5(mContext), MD5Bean, mContext, mhandler);
    }
    private void MD5Request(String zipMD5, String apkMD5, MD5RequestBean MD5Bean, Context mContext, Handler mhandler) {
        // The same timestamp goes into the encoding and is sent as the time parameter.
        String MD5CurrentTime = MyApplication.getInstance().getCurrentTime();
        String encode = new Md5().md5Encode(apkMD5, zipMD5, MD5CurrentTime);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("encode", encode));
        params.add(new BasicNameValuePair("time", MD5CurrentTime));

        final List<NameValuePair> finalParams = params;
        final Handler finalMhandler = mhandler;
        final MD5RequestBean finalMD5Bean = MD5Bean;
        new Thread() {
            @Override
            public void run() {
                String serviceUrl = "serviceUrl";
                int serviceMd5Url = 0;
                new NetUtils();
                String result = NetUtils.httpPostUtil(mContext, UrlManager.getUrl(serviceUrl, serviceMd5Url), finalParams);
                if (result == null) {
                    Message message = new Message();
                    message.arg1 = -1;// 失败标志
                    message.what = 999;
                    finalMhandler.sendMessage(message);
                    return;
                }
                // MyJson fills the bean's flag and currentTime from the reply.
                new MyJson(result, "flag", finalMD5Bean);
                new MyJson(result, "currentTime", finalMD5Bean);
                String flag = finalMD5Bean.getFlag();
                String MD5CurrentTime = finalMD5Bean.getCurrentTime();
                // The reply is accepted only when its flag equals md5Flag("success", time). The
                // time used is the one returned by the server, not the one sent.
                flag = flag.equals(new Md5().md5Flag("success", MD5CurrentTime)) ? "true" : "false";
                if (!"true".equals(flag)) {
                    Message message = new Message();
                    message.what = 999;
                    finalMhandler.sendMessage(message);
                }
            }
        }.start();
    }
    private String getZIPMD5(MessageDigest digest, InputStream myInput, byte[] buffer, OutputStream myOutput) {
        String md5 = null;
        int length;
        try {
            do {
                // Each chunk is hashed and written in the same pass, so the copy and the hash
                // cover the same bytes. The loop ends when read returns -1 at the end of the
                // stream, and on an IOException the MD5 stays null.
                length = myInput.read(buffer);
                if (length > 0) {
                    digest.update(buffer, 0, length);
                    myOutput.write(buffer, 0, length);
                } else {
                    BigInteger bi = new BigInteger(1, digest.digest());
                    md5 = bi.toString(16);
                    break;
                }
            } while (true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return md5;
    }
    private String getAPKMD5(Context mContext) {
        // Only the first signature is used.
        Signature sign = MyApplication.getInstance().getSignature(mContext, mContext.getPackageName())[0];
        String signatureMd5 = Md5.Md5(sign.toByteArray());
        return signatureMd5;
    }
}
