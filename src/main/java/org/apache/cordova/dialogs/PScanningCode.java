/*
 * Starts MipcaActivityCapture for the "code" action and returns the "address" string from its
 * result to the page. The callback is kept in a field between execute and onActivityResult, which
 * acts only on request code 111.
 */
package org.apache.cordova.dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velrovio.consumer.activity.MipcaActivityCapture;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class PScanningCode extends CordovaPlugin {

	private CallbackContext callbackContext;
	public int confirmResult = -1;
	public ProgressDialog spinnerDialog = null;
	public ProgressDialog progressDialog = null;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		if (cordova.getActivity().isFinishing())
			return true;
		if (action.equals("code")) {
			this.callbackContext = callbackContext;
			Intent intent = new Intent(cordova.getActivity(),
					MipcaActivityCapture.class);
			// Passing this plugin routes the activity's result back to onActivityResult with
			// request code 111.
			cordova.startActivityForResult(PScanningCode.this, intent, 111);
		} else {
			return super.execute(action, args, callbackContext);
		}
		return true;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A null result intent leaves the callback unanswered; requestCode and resultCode are
		// printed, but resultCode is not checked.
		if (intent != null) {
			Bundle MarsBuddle = intent.getExtras();
			System.out.println("ww=="+requestCode);
			System.out.println("ww222=="+resultCode);
			// Only request code 111 is answered; other codes are ignored.
			if (requestCode == 111) {
				String webURL=MarsBuddle.getString("address");
				System.out.println("222===="+webURL);
				Log.i("TAG",webURL);
				System.out.println("webURL==" + webURL);
				callbackContext.success(webURL+"");
			}
		}
	}

}
