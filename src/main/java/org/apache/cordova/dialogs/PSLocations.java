/*
 * Answers the "Locations" action with an address string obtained through MapUtil. execute puts
 * this plugin's handler into the static MapUtil.handlocation and starts positioning. The handler
 * replies with the "address" value of a message whose what is 1.
 */
package org.apache.cordova.dialogs;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.velrovio.consumer.utiles.MapUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class PSLocations extends CordovaPlugin {

	private CallbackContext callbackContext;
	public int confirmResult = -1;
	public ProgressDialog spinnerDialog = null;
	public ProgressDialog progressDialog = null;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		if (cordova.getActivity().isFinishing())
			return true;
		if (action.equals("Locations")) {
			this.callbackContext = callbackContext;
			// The handler is set in a static field before positioning starts, so the last plugin
			// instance to call this receives the result.
			MapUtil.handlocation = handler;
			MapUtil.positioningResults(cordova.getActivity());
		} else {
			return super.execute(action, args, callbackContext);
		}
		return true;

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored and leave the callback unanswered.
			if (msg.what == 1) {
				String json = msg.getData().getString("address");
				System.out.println("json==" + json);
				callbackContext.success(json);
			}
		};
	};

}
