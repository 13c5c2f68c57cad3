// Replacement for afinal's FinalHttp (afinal is served by no registry here): downloads over HTTP off the main thread into the target file.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import net.tsz.afinal.http.AjaxCallBack;

public class FinalHttp {

	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		callBack.onStart();
		new Thread() {
			public void run() {
				final File file = new File(target);
				try {
					URLConnection connection = new URL(url).openConnection();
					final long count = connection.getContentLength();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					long current = 0;
					for (int n; (n = in.read(buffer)) > 0; current += n) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					final long loaded = current;
					handler.post(new Runnable() {
						public void run() {
							// onLoading comes only once, after the whole file, unlike afinal,
							// which reports progress while downloading.
							callBack.onLoading(count, loaded);
							callBack.onSuccess(file);
						}
					});
				} catch (final Exception e) {
					file.delete();
					handler.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, 0, e.getMessage());
						}
					});
				}
			}
		}.start();
	}
}
