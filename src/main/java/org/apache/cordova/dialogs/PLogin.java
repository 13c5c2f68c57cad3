/*
 * Starts LoginScreenActivity for one of three login actions and returns the string that activity
 * hands back to the page. execute keeps the page's callback, puts a screen index (0, 1 or 2) into
 * the intent and starts the activity under its own request code (222, 333 or 444).
 * onActivityResult uses that code to pick a branch and reads the "user" extra from the result. All
 * three actions share one callback field, so it holds only the most recent call.
 */
package org.apache.cordova.dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.velrovio.consumer.activity.LoginScreenActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class PLogin extends CordovaPlugin {

	private CallbackContext callbackContext;

	public int confirmResult = -1;
	public ProgressDialog spinnerDialog = null;
	public ProgressDialog progressDialog = null;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// When the host activity is finishing, the call is reported as handled without doing
		// anything and without answering the callback.
		if (cordova.getActivity().isFinishing())
			return true;
			if (action.equals("qq")) {
				Toast.makeText(cordova.getActivity(), "QQ",
						Toast.LENGTH_LONG).show();
				// onActivityResult answers through this field, so it must be set before the
				// activity starts.
				this.callbackContext = callbackContext;
				Intent inten = new Intent(cordova.getActivity(),LoginScreenActivity.class);
				inten.putExtra(LoginScreenActivity.LOGIN_SCREEN_ID, 0);
				// Passing this plugin to startActivityForResult routes the activity's result back
				// to onActivityResult below with request code 222.
				cordova.startActivityForResult(PLogin.this, inten, 222);
	
			} else if (action.equals("sina")) {
				Toast.makeText(cordova.getActivity(), "新浪",
						Toast.LENGTH_LONG).show();
				this.callbackContext = callbackContext;
				Intent inten = new Intent(cordova.getActivity(),LoginScreenActivity.class);
				inten.putExtra(LoginScreenActivity.LOGIN_SCREEN_ID, 1);
				cordova.startActivityForResult(PLogin.this, inten, 333);

			}else if (action.equals("wechat")) {
				this.callbackContext = callbackContext;
				Intent inten = new Intent(cordova.getActivity(),LoginScreenActivity.class);
				inten.putExtra(LoginScreenActivity.LOGIN_SCREEN_ID, 2);
				cordova.startActivityForResult(PLogin.this, inten, 444);
			} else {
				// Unknown actions go to CordovaPlugin.execute, whose return value tells Cordova
				// whether the action was recognised.
				return super.execute(action, args, callbackContext);
			}
		return true;

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A null result intent, as Android delivers when the activity sets no result data, sends
		// nothing to the page and leaves its callback unanswered.
		if (intent != null) {
			Bundle MarsBuddle = intent.getExtras();
			// resultCode is not checked; the request code alone chooses the branch.
			if (requestCode == 222) {
				String str_buddy = MarsBuddle.getString("user");
				System.out.println("user==" + str_buddy);
				callbackContext.success(str_buddy.toString());
			}else if (requestCode == 333) {
				String str_buddy = MarsBuddle.getString("user");
				System.out.println("1111111user==" + str_buddy);
				callbackContext.success(str_buddy.toString());
			}else if (requestCode == 444) {
				// For request 444 the "boo" extra decides between success with the user string and
				// an error with a fixed message.
				boolean flage = MarsBuddle.getBoolean("boo");
				if(flage){
					String str_buddy = MarsBuddle.getString("user");
					callbackContext.success(str_buddy.toString());
				}else{
					callbackContext.error("授权操作已取消");
				}
			}
		}
	}
}
