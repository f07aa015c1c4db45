/*
 * Wraps one lazily created AsyncHttpClient, set up with JSON headers and a 10-second timeout, and
 * builds the request URLs it uses. get and post append a SHA-1 hex signature of the params string
 * to BASE_URL. post_id sends to BASE_URL_MORE unchanged. The two-argument get appends a file id to
 * a fixed download address. BASE_URL and BASE_URL_MORE are read at call time, so they must be
 * assigned before any request is made.
 */
package com.dalravex.dalravex;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;

public class HttpUtils {
    public static final int POST_TIMEOUT = 10000;
    private static AsyncHttpClient client;
    public static final String TAG = "CCCCC";
    public static String BASE_URL;
    public static String BASE_URL_MORE;
    private static String downloadurl = "http://10.31.22.136:7005/cims-resapi/download/download.do?fileid=";

    /**
     * The client is created on the first call and reused afterwards, so the headers and timeout
     * set here apply to every request.
     */
    public static AsyncHttpClient getAsyncHttpClient() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.addHeader("content-type", "application/json");
            client.addHeader("charset", "UTF-8");
            client.setTimeout(POST_TIMEOUT);
        }
        return client;
    }

    public static void setTimeout() {
        getAsyncHttpClient().setTimeout(POST_TIMEOUT);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        getAsyncHttpClient().get(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * params is not sent as the body; it only feeds the signature appended to the URL, while
     * httpEntity, with content type type, is the body.
     */
    public static void post(Context context, String params, HttpEntity httpEntity, String type, AsyncHttpResponseHandler responseHandler) {
        getAsyncHttpClient().post(context, getAbsoluteUrl(params), httpEntity, type, responseHandler);

    }

    /**
     * params is ignored here; the URL is BASE_URL_MORE as it stands.
     */
    public static void post_id(Context context, String params, HttpEntity httpEntity, String type, AsyncHttpResponseHandler responseHandler) {
        getAsyncHttpClient().post(context, getAbsoluteUrl_id(params), httpEntity, type, responseHandler);

    }


    public static void get(String filid, AsyncHttpResponseHandler responseHandler) {
        Log.i("VMN", "get: " + downloadurl + filid);
        getAsyncHttpClient().get(downloadurl + filid, responseHandler);
    }

    private static String getAbsoluteUrl(String params) {
        Log.i(TAG, "getAbsoluteUrl: " + BASE_URL);
        return BASE_URL + getSignature(params);
    }

    private static String getAbsoluteUrl_id(String params) {
        Log.i(TAG, "getAbsoluteUrl_id: " + BASE_URL_MORE);
        return BASE_URL_MORE;
    }

    /**
     * Prefixes a fixed salt to params and hashes the result, so the same params always give the
     * same 40-character hex suffix.
     */
    private static String getSignature(String params) {
        String temp = "<signature-salt>" + params;
        return SHA1(temp);
    }

    private static String getSignature1(String params) {
        String temp = "<signature-salt-1>" + params;
        return SHA1(temp);
    }

    /**
     * Returns the lowercase hex SHA-1 digest of the string's bytes in the platform default
     * charset, or an empty string if SHA-1 is unavailable.
     */
    private static String SHA1(String decript) {
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("SHA-1");
            digest.update(decript.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a signed byte into 0 to 255. A byte of 0x0A gives "a",
                // so a leading 0 is added to keep two digits per byte, as in "0a".
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

}
