/*
 * Sends one form POST and returns the body as a UTF-8 string, whatever the HTTP status. A new
 * client is made per call and shut down in finally, which runs after the body has been read.
 */
package com.mividex.sdk.utils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ChiliHttpClient {
	/**
	 * Posts the fields as a form and returns the response body. A connection failure is thrown as
	 * a RuntimeException.
	 */
	public static String Post(String url, List<NameValuePair> params) {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} catch (IOException e) {
			// Wrapping keeps the checked IOException out of the signature. Callers catch
			// RuntimeException to tell a connection failure apart from an answer that can't be
			// read.
			throw new RuntimeException(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
