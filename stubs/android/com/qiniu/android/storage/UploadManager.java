package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import core.globel.MyGlobel;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Qiniu SDK's UploadManager (com.qiniu.android.storage.UploadManager): put sends the bytes as a
 * multipart/form-data POST (fields token, key, file) to the app server's MyGlobel.server + "/qiniu/upload" on a
 * background thread and calls the handler on the main thread with the status code and the JSON answer (or null).
 * The real fifth parameter is an UploadOptions; the app passes null, so it is an Object here.
 */
public class UploadManager {
	private static final String BOUNDARY = "----qiniu-stand-in-boundary";

	/**
	 * The options argument is ignored here, while Qiniu's UploadManager applies the UploadOptions
	 * it gets, such as params, mime type, progress and cancellation.
	 */
	public void put(final byte[] data, final String key, final String token, final UpCompletionHandler handler,
			Object options) {
		new Thread() {
			@Override
			public void run() {
				int status = -1;
				JSONObject res = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(MyGlobel.server + "/qiniu/upload").openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					DataOutputStream out = new DataOutputStream(conn.getOutputStream());
					field(out, "token", token);
					field(out, "key", key);
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + key
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					out.write(data);
					out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
					out.close();
					status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					if (in != null) {
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) != -1;)
							body.write(buf, 0, n);
						in.close();
						res = new JSONObject(body.toString("UTF-8"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final ResponseInfo info = new ResponseInfo(status);
				final JSONObject answer = res;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.complete(key, info, answer);
					}
				});
			}
		}.start();
	}

	private static void field(DataOutputStream out, String name, String value) throws java.io.IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n")
				.getBytes("UTF-8"));
	}
}
