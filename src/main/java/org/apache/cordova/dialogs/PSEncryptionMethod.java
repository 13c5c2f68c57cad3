/*
 * Signs and sends a network request for the page, then passes the reply back. execute splits the
 * "key=value&..." parameter string into a form parameter list, builds a signature string from the
 * non-empty values that are not "0", adds a timestamp and the key, MD5-hashes it and starts
 * AsyRequests with the full URL. Each request gets a new taskId, and its callback and pagename are
 * stored under that id in concurrent maps. onRefresh, the Refresh callback given to AsyRequests,
 * removes them by that id, so overlapping requests each answer their own page call. Failures come
 * back through success as a JSON array whose ret is false.
 */
package org.apache.cordova.dialogs;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.velrovio.consumer.asy.AsyRequests;
import com.velrovio.consumer.asy.Refresh;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/** 网络请求调用接口 **/

public class PSEncryptionMethod extends CordovaPlugin implements Refresh {

	private CallbackContext callbackContext;
	public int confirmResult = -1;
	public ProgressDialog spinnerDialog = null;
	public ProgressDialog progressDialog = null;
	private HashMap<String, String> paramss; // 调用网络接口参数
	private String method = "";
	private String parameter = "";
	private String errorName = "";
	private String date = "";
	private String result = "";
	private String keys = "YOUR_SIGN_KEY";
	private String urls = "";
	private List<NameValuePair> mapParams; // 参数
	private Refresh refresh;
	private Map<String, String> excludes;
	/**
	 * taskId is pre-incremented before use, so the first request gets id 1.
	 */
	private int taskId; // 每个请求的编号, 应答按编号交回它自己的回调和页面名
	private Map<Integer, CallbackContext> callbacks = new ConcurrentHashMap<Integer, CallbackContext>();
	private Map<Integer, String> errorNames = new ConcurrentHashMap<Integer, String>();

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		if (cordova.getActivity().isFinishing())
			return true;
		if (action.equals("method")) {
			this.callbackContext = callbackContext;
			refresh = this;
			paramss = new HashMap<String, String>();
			mapParams = new ArrayList<NameValuePair>();
			method = args.getString(0);
			parameter = args.getString(1);
			urls = args.getString(2);

			System.out.println("未加method==" + method);
			System.out.println("未加parameter==" + parameter);
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			date = sDateFormat.format(new Date());
			StringBuffer buffer = new StringBuffer();
			// Example: "a=1&b=&c=0&pagename=home" gives the form parameters a=1, b="", c=0 and
			// pagename=home, and the signature string "a=1&pagename=home&", kept in input order. A
			// part with no "=" is sent with an empty value and left out of the signature.
			if (parameter != null && !parameter.equals("")) {
				excludes = new TreeMap<String, String>();
				String[] string = parameter.split("&");
				for (int i = 0; i < string.length; i++) {
					// The limit of 2 keeps any further "=" inside the value, so "u=x=y" gives key
					// u and value "x=y".
					String[] ver = string[i].split("=", 2);
					if (ver.length > 1) {

						// The pagename value is kept so failure replies can name the page; it is
						// also signed and sent like any other parameter. errorName is not reset
						// between calls, so a call without pagename keeps the previous value.
						if ("pagename".equals(ver[0])) {
							errorName = ver[1];
						}
						if (ver[1] == null || ver[1].equals("")) {
							excludes.put(ver[0], "");
							mapParams.add(new BasicNameValuePair(ver[0], ""));
						} else {
							mapParams.add(new BasicNameValuePair(ver[0], ver[1]));
							excludes.put(ver[0], ver[1]);
							// values of "0" are left out of the signature
							if (ver[1].equals("0")) {

							} else {
								buffer.append(ver[0] + "=" + ver[1] + "&");
							}
						}

					} else {
						mapParams.add(new BasicNameValuePair(ver[0], ""));
					}
				}
			}
			result = "";
			if (parameter != null && !parameter.equals("")) {
				Set<String> keyset = excludes.keySet();
				Iterator<String> iter = keyset.iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					if (excludes.get(key) == null || excludes.get(key).equals("")) {
					} else {
						if (excludes.get(key).equals("0")) {
						} else {

						}
					}
				}
			}
			// The signature string always ends with "time=<yyyyMMddHHmmss>&key=<keys>". Only the
			// time and the resulting hash are added to the sent parameters, not the key.
			buffer.append("time=" + date + "&");
			buffer.append("key=" + keys);
			mapParams.add(new BasicNameValuePair("time", date));
			mapParams.add(new BasicNameValuePair("sign", MDencryption(buffer
					.toString())));
			String uer = urls + method;
			// The callback and pagename are stored under the new id before the request starts, so
			// the reply can find them.
			callbacks.put(++taskId, callbackContext);
			errorNames.put(taskId, errorName);
			new AsyRequests(cordova.getActivity(), false, false, true, false,
					refresh, uer, taskId, mapParams).perform();
		} else {
			
			return super.execute(action, args, callbackContext);
		}
		return true;
	}

	/**
	 * Returns the MD5 of the string's UTF-8 bytes as 32 lowercase hex digits. If getting the
	 * digest or the bytes throws, the exception is printed and an empty string is returned.
	 */
	private String MDencryption(String prestr) {

		StringBuffer sb = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(prestr.getBytes("utf8"));
			byte[] result = md.digest();

			for (int i = 0; i < result.length; i++) {
				// OR-ing with 0xffffff00 always gives eight hex digits, so substring(6) keeps the
				// last two. Byte 0x0a becomes ffffff0a and yields "0a", which keeps the leading
				// zero.
				int val = result[i] & 0xff | 0xffffff00;
				sb.append(Integer.toHexString(val).substring(6));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	public void onRefresh(int taskId, Object... params) {
		// The entries are removed so each id is answered once.
		CallbackContext callbackContext = callbacks.remove(taskId);
		String errorName = errorNames.remove(taskId);
		String result = (String) params[0];
		// An empty or null reply shows a toast and still reports success, with a one-element array
		// whose ret is false and whose pagename is the stored page name.
		if (result == null || result.equals("")) {
			Toast.makeText(cordova.getActivity(), "网络请求失败,请检查网络连接设置",
					Toast.LENGTH_LONG).show();
			callbackContext
					.success("[{\"moredata\":false,\"ret\":false,\"retmsg\":\"获取失败\",\"pagename\":\""
							+ errorName + "\"}]");
		} else {
			// strip the outer wrapping characters of the response
			result = result.substring(1, result.length());
			// Together with the line above, this drops the first and last characters, so "x[1,2]y"
			// becomes "[1,2]". A one-character reply makes this substring throw, and the generic
			// catch answers with the failure array.
			result = result.substring(0, result.length() - 1);
			try {
				// Text that is not a JSON array, including a JSON object, lands in the
				// JSONException branch and gets the failure array.
				JSONArray sd = new JSONArray(result);
				System.out.println("2222");
					System.out.println("sd======"+sd.optString(0));
					callbackContext.success(sd);
			} catch (JSONException e) {
				callbackContext
						.success("[{\"moredata\":false,\"ret\":false,\"retmsg\":\"操作失败\",\"pagename\":\""
								+ errorName + "\"}]");
			}catch(Exception e){
				callbackContext
				.success("[{\"moredata\":false,\"ret\":false,\"retmsg\":\"操作失败\",\"pagename\":\""
						+ errorName + "\"}]");
			}
			
		}

	}

	/**
	 * Progress reports from the request are ignored.
	 */
	@Override
	public void onDoing(int taskId, Object... params) {

	}

}
