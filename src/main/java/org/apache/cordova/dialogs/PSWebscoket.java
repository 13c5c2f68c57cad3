/*
 * Keeps one WebSocket connection per plugin instance and buffers incoming text for the page to
 * fetch. "WebScoketOpen" connects to the URL in the first argument unless already connected, and
 * answers "yes" on open or "no" on failure. "WebScoketSendServer" sends text on an open
 * connection, and "WebScoketClose" disconnects. Each incoming message goes through the handler,
 * which appends it to the "name" entry in shared preferences; "WebScoketSendhtml" returns that
 * buffer and empties it.
 */
package org.apache.cordova.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.velrovio.consumer.utiles.SharedPrefsUtil;
import com.velrovio.consumer.webscoket.WebSocket;
import com.velrovio.consumer.webscoket.WebSocketConnection;
import com.velrovio.consumer.webscoket.WebSocketException;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class PSWebscoket extends CordovaPlugin {

	private CallbackContext callbackContext;
	public int confirmResult = -1;
	public ProgressDialog spinnerDialog = null;
	public ProgressDialog progressDialog = null;
	private boolean floag = true;
	/**
	 * Static, so the last URL opened is shared by every instance.
	 */
	public static String wsUrl = "";
	public boolean flage = false;
	private Context context;
	private String name = "";
	private String massag = "";
	private List<String> list;
	/**
	 * False from an open request until onOpen or the close that ends the attempt; while it is
	 * false, a close is reported to the opening call as "no".
	 */
	private boolean flnum=true;

	private JSONArray json;

	public WebSocketConnection wsC = new WebSocketConnection();

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// context is set on every call, before the finishing check, because the handler reads it
		// to reach shared preferences.
		context = cordova.getActivity();
		if (cordova.getActivity().isFinishing())
			return true;
		if (action.equals("WebScoketOpen")) {
			wsUrl = args.getString(0);
			this.callbackContext = callbackContext;
			if (wsC.isConnected()) {
				System.out.println("已开启==");
				// An existing connection answers "yes" at once, and no new connect is made.
				callbackContext.success("yes");
			} else {
				flnum=false;
				wsStart();
			}
		} else if (action.equals("WebScoketClose")) {
			this.callbackContext = callbackContext;
			// flage is raised before disconnecting and onClose lowers it; this action does not
			// answer its own callback.
			flage = true;
			if (wsC.isConnected()) {
				wsC.disconnect();
			}
		} else if (action.equals("WebScoketSendServer")) {
			this.callbackContext = callbackContext;
			// When not connected, the text is dropped and the callback is not answered.
			if (wsC.isConnected()) {
				String sed = args.getString(0);
				wsC.sendTextMessage(sed);
			}
		} else if(action.equals("WebScoketSendhtml")){
			this.callbackContext = callbackContext; 
			// hand the buffered messages to the page and clear the buffer
			String shuju;
			// handleMessage is synchronized on the same handler object, so an appended message
			// ends up either in this reply or in the next buffer, never between the read and the
			// clear. Example: a stored "a|b" is returned and "name" becomes empty.
			synchronized (handler) {
				shuju=SharedPrefsUtil.getValue(context, "name", "");
				SharedPrefsUtil.putValue(context, "name", "");
			}
			// A null or empty buffer both reply with "".
			if(shuju==null||shuju.equals("")){
				callbackContext.success("");
			}else{
				callbackContext.success(shuju); 
			}	
		}else {
			return super.execute(action, args, callbackContext);
		}
		return true;

	}

	private void wsStart() {
		// 打开的应答交给打开时的回调, 不论其间页面又调用了什么
		final CallbackContext callbackContext = this.callbackContext;
		try {
			wsC.connect(wsUrl, new WebSocket.ConnectionHandler() {

				@Override
				public void onOpen() {
					flnum=true;
					callbackContext.success("yes");
				}

				@Override
				public void onTextMessage(String payload) {
					// Payloads are posted to the handler rather than stored here, so every buffer
					// update runs in handleMessage under its lock.
					Message msg = new Message();
					msg.what = 0;
					msg.obj = payload;
					handler.sendMessage(msg);
				}

				@Override
				public void onClose(int code, String reason) {
					// A close with flnum still false means onOpen never ran for this attempt, so
					// the opening call gets "no" and flnum is reset for the next attempt.
					if (!flnum) {
						callbackContext.success("no");
						if(!flnum){
							flnum=true;
						}
						
					} else {
						// A close after a successful open is not reported to the page; it only
						// lowers flage.
						if (flage) {
							flage = false;
						}

					}
				}

				@Override
				public void onBinaryMessage(byte[] payload) {

				}

				@Override
				public void onRawTextMessage(byte[] payload) {

				}
			});
		} catch (WebSocketException e) {

			e.printStackTrace();
			// A connect that throws answers the opening call with "no" at once.
			callbackContext.success("no");
		}
	}

	// appends incoming messages to the stored buffer, separated by "|"
	private Handler handler = new Handler() {
		// Example: with "a" stored, payload "b" stores "a|b"; with nothing stored it stores "b". A
		// "|" inside a payload is not escaped.
		public synchronized void handleMessage(Message msg) {
			if (msg.what == 0) {
				 massag=msg.obj+"";
				 StringBuffer buffer=new
				 StringBuffer();
				 name=SharedPrefsUtil.getValue(PSWebscoket.this.context,"name","");
				 list=new ArrayList<String>();
				 if(name==null||name.equals("")){
					 buffer.append(massag);
					 SharedPrefsUtil.putValue(PSWebscoket.this.context, "name",buffer.toString());
				 }else{
					 buffer.append(name+"|"+massag);
					 SharedPrefsUtil.putValue(PSWebscoket.this.context, "name",buffer.toString()); 
				 }
			}
		};
	};

}
