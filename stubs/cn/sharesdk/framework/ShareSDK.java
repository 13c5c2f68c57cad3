// Stand-in for ShareSDK, a sign-in and share service that no registry here serves: signs in from the accounts kept in PlatformDb and shares to no server.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
