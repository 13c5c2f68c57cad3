/*
 * Caches remote images in a DataPackage folder on external storage and answers the page with a
 * local file URI. "imagepPath" takes a URL and uses its last path segment as the file name. It
 * either returns the cached file at once or downloads it with FinalHttp and then returns the new
 * file's URI; after a failed download it returns the original URL. "EmptyCache" deletes the
 * folder's direct entries.
 */
package org.apache.cordova.dialogs;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class PSImageBuffer extends CordovaPlugin {

	private CallbackContext callbackContext;
	public int confirmResult = -1;
	private String name;
	private String path;
	private File file;

	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		if (cordova.getActivity().isFinishing())
			return true;
		if (action.equals("imagepPath")) {
			this.callbackContext = callbackContext;

			path = args.getString(0);
			// file is set only when external storage is mounted. Otherwise it keeps the value from
			// an earlier call or stays null, and a null parent makes the File below resolve the
			// name on its own.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				file = new File(Environment.getExternalStorageDirectory(),
						"DataPackage");
				if (!file.exists())// 判断文件目录是否存在
					file.mkdirs();
			}
			// The literal text "null" is treated like an empty path, and the path is returned to
			// the page unchanged.
			if (path != null && !path.equals("") && !path.equals("null")) {
				int one = path.lastIndexOf("/");
				String name = path;
				// Example: "dir/img/a.png" gives the name "a.png". With no "/" the index is -1 and
				// the whole path is kept.
				name = name.substring(one + 1);
				// URLs whose last segments match share one cache entry.
				final File fileName = new File(file, name);
				if (fileName.exists()) {
					System.out.println("存在地址==" + Uri.fromFile(fileName));
					callbackContext.success(Uri.fromFile(fileName) + "");
				} else {
					System.out.println("开始");
					FinalHttp fh = new FinalHttp();
					// The download runs asynchronously, so execute returns before the callback is
					// answered; the final callbackContext parameter lets the inner callbacks reach
					// it.
					fh.download(path, fileName.getAbsolutePath(),
							new AjaxCallBack<File>() {

								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onLoading(long count, long current) {
									super.onLoading(count, current);
								}

								@Override
								public void onSuccess(File t) {
									super.onSuccess(t);
									System.out.println("下载地址=="
											+ Uri.fromFile(t));
									callbackContext.success(Uri.fromFile(t)
											+ "");
								}

								@Override
								public void onFailure(Throwable t,
										int errorNo, String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									System.out.println("下载失败=="
											+ fileName.getAbsolutePath());
									// After a failed download the page still gets success, but
									// with the remote path instead of a file URI.
									callbackContext.success(path);
								}
							});
				}
			} else {
				callbackContext.success(path);
			}
		} else if (action.equals("EmptyCache")) {
			this.callbackContext = callbackContext;
			// Only entries directly inside the folder are deleted. listFiles returns null when the
			// folder is missing, which skips the loop, and the call still reports success.
			File[] files = new File(Environment.getExternalStorageDirectory(),
					"DataPackage").listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
			callbackContext.success();
		} else {
			return super.execute(action, args, callbackContext);
		}
		return true;

	}

}
