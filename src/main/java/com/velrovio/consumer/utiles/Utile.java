/*
 * Opens the one-key share with a text, link, image and title. The user either picks a platform or
 * the share goes straight to Wechat.NAME. Whatever the outcome, result passes its code to
 * Constants.handleWei and then sends 1 to HANDLE. Both handlers must be set before any share ends.
 */
package com.velrovio.consumer.utiles;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class Utile {

	/** 分享结束时关闭分享界面 **/
	public static Handler HANDLE;

	/**
	 * Passes no platform, so OnekeyShare lets the user choose one.
	 */
	public static void share(Context context, String massg, String url, String image, String title) {
		share(context, massg, url, image, title, null);
	}

	public static void shareWechat(Context context, String massg, String url, String image, String title) {
		share(context, massg, url, image, title, Wechat.NAME);
	}

	/**
	 * url is used both as the title link and as the shared link.
	 */
	private static void share(Context context, String massg, String url, String image, String title, String platform) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(massg);
		oks.setImageUrl(image);
		oks.setUrl(url);
		// With null the choice is left to the user.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setCallback(new PlatformActionListener() {
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				result(1);
			}

			public void onError(Platform platform, int action, Throwable throwable) {
				result(-1);
			}

			public void onCancel(Platform platform, int action) {
				result(-2);
			}
		});
		oks.show(context);
	}

	/**
	 * handleWei gets the outcome first, and HANDLE then closes the share screen.
	 */
	private static void result(int what) {
		Constants.handleWei.sendEmptyMessage(what);
		HANDLE.sendEmptyMessage(1);
	}
}
