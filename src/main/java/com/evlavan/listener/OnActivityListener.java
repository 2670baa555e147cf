/*
 * The maps are LinkedHashMap, so sort and category choices keep the order in which they were put.
 * onGetType returns a TypeToken<?>, the kind BaseAsyncTask takes for parsing, where a String token
 * yields the raw body.
 */
package com.evlavan.listener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * What a CommentListActivity subclass supplies: its title, request, rows, sort options and paging.
 */
public interface OnActivityListener {
	String onGetTitle();

	TypeToken<?> onGetType();

	String onGetUrl();

	List<NameValuePair> onGetParams();

	View onItemGetView(Context context, int position, List<?> listData, View convertView, ViewGroup parent);

	LinkedHashMap<String, String> onGetSort();

	LinkedHashMap<String, String> onGetCate();

	void onPage();

	void resetPage();

	String onGetCatid();
}
