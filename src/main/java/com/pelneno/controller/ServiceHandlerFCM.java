/*
 * Makes one blocking HTTP call for each makeServiceCall and returns the body as a string, so it
 * must run off the main thread. The params are form-encoded once. They are then appended to the
 * URL or written as the request body, depending on the method code.
 */
package com.pelneno.controller;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Calls the push-registration and version JSON API.
 */
public class ServiceHandlerFCM {

	public final static int GET = 1;
	public final static int POST = 2;

	/**
	 * Sends the params form-encoded, in the body for POST and in the query for GET, and returns
	 * the response body; null when the call fails.
	 */
	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (NameValuePair pair : params) {
					if (form.length() > 0) {
						form.append('&');
					}
					// Each name and value is URL-encoded in UTF-8, and a null value is sent empty:
					// name "a b" with a null value becomes "a+b=".
					form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
				}
			}
			if (method == GET && form.length() > 0) {
				// Joins an existing query: "api?x=1" with form "k=2" gives "api?x=1&k=2".
				url += (url.contains("?") ? "&" : "?") + form;
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// A method code other than GET or POST sends a plain GET without the params.
			if (method == POST) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 gives null, the same result as a failed connection.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early returns.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
