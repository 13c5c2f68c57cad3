// Stand-in for ShareSDK's one-key share: shares to the platform that was set, or to the one picked from a plain list; closing the list cancels.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class OnekeyShare {

	private static final String[] PLATFORMS = { QQ.NAME, SinaWeibo.NAME, Wechat.NAME };
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private String platform;
	private PlatformActionListener callback;

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		if (platform != null) {
			share(platform);
			return;
		}
		// Offers just three platform names in a plain dialog list, unlike ShareSDK's own panel of
		// platforms.
		new AlertDialog.Builder(context).setItems(PLATFORMS, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				share(PLATFORMS[which]);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				callback.onCancel(null, Platform.ACTION_SHARE);
			}
		}).show();
	}

	private void share(String name) {
		Platform plat = ShareSDK.getPlatform(name);
		plat.setPlatformActionListener(callback);
		plat.share(params);
	}
}
