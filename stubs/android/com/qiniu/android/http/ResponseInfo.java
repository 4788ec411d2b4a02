package com.qiniu.android.http;

/**
 * Stand-in for the Qiniu SDK's ResponseInfo (com.qiniu.android.http.ResponseInfo): the HTTP status of an upload.
 */
public class ResponseInfo {
	/**
	 * Only the status code is kept here; Qiniu's ResponseInfo also carries the error text, the
	 * request id and isOK().
	 */
	public final int statusCode;

	public ResponseInfo(int statusCode) {
		this.statusCode = statusCode;
	}
}
