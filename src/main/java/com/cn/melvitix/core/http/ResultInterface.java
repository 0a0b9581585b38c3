/*
 * Callback pair that receives a request's outcome as an untyped object.
 */
package com.cn.melvitix.core.http;

public interface ResultInterface {
	void onSuccess(Object obj);

	void onError(Object obj);
}
