/*
 * Sends a form-encoded POST with HttpURLConnection and returns the response body as UTF-8 text.
 * Any IOException, from encoding through connecting to reading, turns into a fixed Chinese message
 * instead of an exception.
 */
package com.syravan.xuxukou.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 访问账号服务的网络请求
 */
public class HttpUtil {

	/**
	 * 以表单方式POST参数，返回应答内容；请求失败时返回的文字不是JSON
	 */
	public static String queryStringForPost(String url,
			List<NameValuePair> params) {
		try {
			StringBuilder form = new StringBuilder();
			// Builds name=value pairs joined by '&', with each side URL-encoded as UTF-8. For
			// example, name "a b" and value "x&y" become a+b=x%26y.
			for (NameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8"))
						.append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// For an HTTP error status such as 404 or 500, getInputStream throws IOException, so
			// that case also ends in the catch below.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				body.write(buf, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			// Callers receive this fixed text for any failure, so they must tell it apart from a
			// JSON body themselves.
			return "网络异常";
		}
	}
}
