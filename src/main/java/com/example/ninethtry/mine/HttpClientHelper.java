/*
 * Fetches a URL with a plain GET over HttpURLConnection, reads the whole body and decodes it as
 * UTF-8, with 10-second connect and read limits.
 */
package com.example.ninethtry.mine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * HTTP GET请求
 */
public class HttpClientHelper {

	/**
	 * 返回url的内容;超时抛出RequestTimeoutException,其它错误返回null
	 */
	public static String getResponse(String url) throws RequestTimeoutException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				return body.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (SocketTimeoutException e) {
			throw new RequestTimeoutException();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
