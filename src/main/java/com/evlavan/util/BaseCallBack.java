package com.evlavan.util;

/**
 * The answer of a BaseAsyncTask, on the main thread.
 */
public interface BaseCallBack<T> {
	void onSuc(T t);

	void onFail(String fail);
}
