/*
 * Handles the "appdown" action by passing the first argument, a download path, to DownloadDialog
 * in an intent extra and starting it under request code 88. This class has no onActivityResult,
 * and it does not answer the stored callback itself.
 */
package org.apache.cordova.dialogs;

import android.app.ProgressDialog;
import android.content.Intent;

import com.velrovio.consumer.activity.DownloadDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class PSDownloadUpdate extends CordovaPlugin {
	private CallbackContext callbackContext;

	public int confirmResult = -1;
	public ProgressDialog spinnerDialog = null;
	public ProgressDialog progressDialog = null;
	private String path = "";

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		if (cordova.getActivity().isFinishing())
			return true;
		if (action.equals("appdown")) {
			this.callbackContext = callbackContext;
			// getString throws JSONException out of execute when the page passes no first
			// argument, so the activity is not started.
			path = args.getString(0);
			Intent intent = new Intent(cordova.getActivity(),
					DownloadDialog.class);
			intent.putExtra(DownloadDialog.DOWNLOAD_DIALOG, path);
			cordova.startActivityForResult(PSDownloadUpdate.this, intent, 88);
		} else {
			return super.execute(action, args, callbackContext);
		}
		return true;

	}
}
