/*
 * Opens the Shouw activity with the message, URL, image and title from the first four arguments.
 * SHOUW_BOOLO is false for "sharea" and true for "shareaWechat". The share outcome comes back
 * asynchronously: the constructor puts this plugin's handler into the static Constants.handleWei,
 * and the handler answers the stored callback with the message's what value when it is -2, -1, 0
 * or 1.
 */
package org.apache.cordova.dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.velrovio.consumer.activity.Shouw;
import com.velrovio.consumer.utiles.Constants;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class PShare extends CordovaPlugin {
	private CallbackContext callbackContext;
	public int confirmResult = -1;
	public ProgressDialog spinnerDialog = null;
	public ProgressDialog progressDialog = null;

	/**
	 * Constants.handleWei is static, so the most recently constructed PShare receives every
	 * result.
	 */
	public PShare() {
		Constants.handleWei = handler;
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		if (cordova.getActivity().isFinishing())
			return true;
		// Four string arguments are required; getString throws JSONException before the activity
		// starts if one is missing.
		if (action.equals("sharea")) {
			this.callbackContext = callbackContext;
			System.out.println("massg==" + args.getString(0) + "=="
					+ args.getString(1));
			Intent intent = new Intent(cordova.getActivity(), Shouw.class);
			intent.putExtra(Shouw.SHOUW_MASSG, args.getString(0));
			intent.putExtra(Shouw.SHOUW_URL, args.getString(1));
			intent.putExtra(Shouw.SHOUW_IMAGE, args.getString(2));
			intent.putExtra(Shouw.SHOUW_TITLE, args.getString(3));
			intent.putExtra(Shouw.SHOUW_BOOLO, false);
			// startActivity is used rather than cordova.startActivityForResult, so shares do not
			// reach onActivityResult and results arrive only through the handler.
			cordova.getActivity().startActivity(intent);
		} else if (action.equals("shareaWechat")) {
			this.callbackContext = callbackContext;
			System.out.println("111111111111111massgmassgmassg==" + args.getString(0)
					+ "==" + args.getString(1)+"==="+args.getString(2)+"=="+args.getString(3));
			Intent intent = new Intent(cordova.getActivity(), Shouw.class);
			intent.putExtra(Shouw.SHOUW_MASSG, args.getString(0));
			intent.putExtra(Shouw.SHOUW_URL, args.getString(1));
			intent.putExtra(Shouw.SHOUW_IMAGE, args.getString(2));
			intent.putExtra(Shouw.SHOUW_TITLE, args.getString(3));
			intent.putExtra(Shouw.SHOUW_BOOLO, true);
			cordova.getActivity().startActivity(intent);
		} else {
			return super.execute(action, args, callbackContext);
		}

		return true;

	}

	// receives the share result code and passes it on to the page
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("成功成功成功成功成功成功成功成功成功成功");
			// Any other what value is ignored and leaves the callback unanswered.
			switch (msg.what) {
			case -2:
				callbackContext.success(-2);
				break;
			case -1:
				callbackContext.success(-1);
				break;
			case 0:
				callbackContext.success(0);
				break;
			case 1:
				callbackContext.success(1);
				break;

			}
		};
	};

	/**
	 * Does nothing beyond the superclass call, so activity results have no effect here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
