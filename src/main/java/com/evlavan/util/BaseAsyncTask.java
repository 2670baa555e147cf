/*
 * A progress dialog appears only when title or message is non-empty, and onPostExecute dismisses
 * it before the callback. Errors never escape doInBackground: each failure path stores a user
 * message in fail and returns null. A null fail is what tells onPostExecute to call onSuc.
 */
package com.evlavan.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts the form (or nothing) to the url through WebClient and hands the body, turned into T, to
 * the callback on the main thread. A String type gets the body as it is.
 */
public class BaseAsyncTask<T> extends AsyncTask<List<NameValuePair>, Void, T> {
	private Context context;
	private String url, title, message;
	private BaseCallBack<T> back;
	private TypeToken<?> type;
	private String fail;
	private ProgressDialog dialog;

	public BaseAsyncTask(Context context, String url, String title, String message, BaseCallBack<T> back,
			TypeToken<?> type) {
		this.context = context;
		this.url = url;
		this.title = title;
		this.message = message;
		this.back = back;
		this.type = type;
	}

	@Override
	protected void onPreExecute() {
		// Pass "" for both title and message to run without a dialog.
		if (title.length() > 0 || message.length() > 0) {
			dialog = ProgressDialog.show(context, title, message);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T doInBackground(List<NameValuePair>... params) {
		WebClient client = new WebClient();
		try {
			// Calling execute() with no list sends a null form.
			String body = client.getResult(url, params.length > 0 ? params[0] : null);
			if (body == null) {
				fail = "服务器无响应，请稍后再试";
				return null;
			}
			// This is an identity check on the Type: only a plain String token matches, so
			// TypeToken<String> skips Gson.
			if (type.getType() == String.class) {
				return (T) body;
			}
			return (T) client.gson.fromJson(body, type.getType());
		} catch (JsonParseException e) {
			fail = "数据解析失败";
		} catch (IOException | URISyntaxException e) {
			fail = "网络连接失败，请检查网络";
		}
		return null;
	}

	@Override
	protected void onPostExecute(T result) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// onSuc may still receive null when the body parses to null, as Gson does for an empty
		// body.
		if (fail == null) {
			back.onSuc(result);
		} else {
			back.onFail(fail);
		}
	}
}
