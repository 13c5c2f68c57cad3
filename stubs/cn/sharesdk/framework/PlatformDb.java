// Stand-in for ShareSDK's PlatformDb: the stored account of one platform; put is what an earlier authorization (a test's own call) would do.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

	final HashMap<String, String> values = new HashMap<String, String>();

	public void put(String key, String value) {
		values.put(key, value);
	}

	public String get(String key) {
		return values.get(key);
	}

	public String getUserId() {
		return get("userID");
	}

	public String getToken() {
		return get("token");
	}

	public String getUserName() {
		return get("nickname");
	}

	public String getUserIcon() {
		return get("icon");
	}
}
