/*
 * Runs one HTTP request on a new thread and hands the reply body to a Refresh on the main thread,
 * tagged with taskId. With post set, params go as a UTF-8 url-encoded form body; otherwise the url
 * is fetched with a GET and params are not sent. Any failure gives an empty string instead of an
 * error.
 */
package com.velrovio.consumer.asy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/** 异步网络请求: 在后台线程请求, 回到主线程把应答交给 Refresh (失败时为空字符串) **/
public class AsyRequests {

	private Refresh refresh;
	private String url;
	private int taskId;
	private List<NameValuePair> params;
	private boolean post;
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyRequests(Context context, boolean showDialog, boolean cancelable, boolean post, boolean cache,
			Refresh refresh, String url, int taskId, List<NameValuePair> params) {
		this.post = post;
		this.refresh = refresh;
		this.url = url;
		this.taskId = taskId;
		this.params = params;
	}

	/**
	 * Each call starts its own thread and its own request; only onRefresh is ever called, never
	 * onDoing.
	 */
	public void perform() {
		new Thread() {
			public void run() {
				final String body = request();
				// Posting through the main looper's handler lets onRefresh touch views.
				handler.post(new Runnable() {
					public void run() {
						refresh.onRefresh(taskId, body);
					}
				});
			}
		}.start();
	}

	private String request() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (post) {
				StringBuffer form = new StringBuffer();
				// Example: the pairs (user, 张三) and (page, 0) give user=%E5%BC%A0%E4%B8%89&page=0.
				for (NameValuePair pair : params) {
					if (form.length() > 0) {
						form.append("&");
					}
					form.append(URLEncoder.encode(pair.getName(), "UTF-8") + "="
							+ URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			// A status of 400 or above makes getInputStream throw, so error replies also end as
			// the empty string.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// The loop stops when read returns -1 at end of stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
