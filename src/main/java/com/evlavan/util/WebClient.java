/*
 * Sends a form-encoded POST to a URL and returns the response body as text when the server answers
 * 200. In every other case it returns null. Each call creates its own HTTP client and shuts it
 * down at the end, so no connection is shared between calls.
 */
package com.evlavan.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class WebClient {

	Gson gson;

	/**
	 * Dates in JSON handled by this Gson are read and written as four-digit year, month and day
	 * joined by hyphens.
	 */
	public WebClient() {
		gson = new GsonBuilder()
				.setDateFormat("yyyy-MM-dd")
				.create();
	}
	
	/**
	 * The method throws URISyntaxException for a malformed url, and IOException for network
	 * failures and timeouts.
	 */
	public String getResult(String url, List<NameValuePair> para)
			throws URISyntaxException, ClientProtocolException, IOException {
		Log.v("GG", url);
		HttpClient client = new SystemDefaultHttpClient();
		String result = null;
		HttpPost request = new HttpPost(new URI(url));
		// 设定连线逾时时间
		HttpParams param = client.getParams();
		// Both connecting and waiting for data time out after 8000 ms.
		HttpConnectionParams.setConnectionTimeout(param, 8000);
		HttpConnectionParams.setSoTimeout(param, 8000);
		// A null or empty list sends a POST with no body.
		if (para != null && para.size() > 0) {
			HttpEntity send = new UrlEncodedFormEntity(para, HTTP.UTF_8);
			request.setEntity(send);
		}
		HttpResponse response = client.execute(request);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// EntityUtils decodes with the charset the response declares, falling back to
				// ISO-8859-1 when none is given.
				result = EntityUtils.toString(entity);
				Log.v("GG", result);
			}
		}
		client.getConnectionManager().shutdown();
		return result;
	}
}
