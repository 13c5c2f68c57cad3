// Stand-in for ShareSDK's Platform: one account per platform name, kept in its PlatformDb; showUser and share report to the listener at once.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	private static final Map<String, PlatformDb> DBS = new HashMap<String, PlatformDb>();
	private final String name;
	private PlatformActionListener listener;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		if (!DBS.containsKey(name)) {
			DBS.put(name, new PlatformDb());
		}
		return DBS.get(name);
	}

	public boolean isValid() {
		return getDb().getToken() != null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		if (isValid()) {
			listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>(getDb().values));
		} else {
			listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " has no account"));
		}
	}

	/**
	 * Reports success at once with its own params and sends nothing, unlike ShareSDK, which posts
	 * the share to the platform.
	 */
	public void share(HashMap<String, Object> params) {
		listener.onComplete(this, ACTION_SHARE, params);
	}
}
