/*
 * Opens a URL and returns the response body stream. For https it first installs its own SSL socket
 * factory and hostname verifier on that one connection; the caller owns the returned stream and
 * closes it.
 */
package com.eldevan.phonegapjs.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 下载连接：https 时信任所有证书与主机名
 */
public class MyHttpConnection {

	/**
	 * 打开url，返回响应的输入流；响应不是200时返回null
	 */
	public InputStream initSSLALL(String url) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (conn instanceof HttpsURLConnection) {
			SSLContext context = SSLContext.getInstance("TLS");
			// This trust manager runs no checks on client or server chains and lists no accepted
			// issuers.
			context.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} }, null);
			((HttpsURLConnection) conn).setSSLSocketFactory(context.getSocketFactory());
			((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
				public boolean verify(String hostname, SSLSession session) {
					return true;
				}
			});
		}
		// getResponseCode sends the request, so the SSL settings above must be applied before this
		// line.
		return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getInputStream() : null;
	}
}
