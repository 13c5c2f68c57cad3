/*
 * Checks the PLogin plugin. With a stored account, the sign-in answers the account's fields as
 * JSON. Without one, it answers the cancel message with ERROR status.
 */
package com.velrovio.consumer;

import static org.junit.Assert.assertEquals;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.velrovio.consumer.activity.LoginScreenActivity;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;

public class LoginTest extends PageTest {

	@Test
	public void qqSignInAnswersTheStoredAccount() throws Exception {
		// The stub keeps accounts per name in one static map, so this account is what a later
		// getPlatform(QQ.NAME) sees.
		PlatformDb db = ShareSDK.getPlatform(QQ.NAME).getDb();
		db.put("userID", "10001");
		db.put("token", "t-1");
		db.put("nickname", "小明");
		db.put("icon", "http://img/1.png");
		call("PLogin", "qq");
		// The plugin signs in through LoginScreenActivity, whose result is fed back before the
		// answer is read.
		returnResult(next(LoginScreenActivity.class));
		JSONObject user = new JSONObject(answer());
		assertEquals("10001", user.getString("id"));
		assertEquals("t-1", user.getString("Token"));
		assertEquals("小明", user.getString("name"));
		assertEquals("http://img/1.png", user.getString("iamge"));
	}

	@Test
	public void wechatWithoutAccountAnswersCancelled() throws Exception {
		call("PLogin", "wechat");
		returnResult(next(LoginScreenActivity.class));
		assertEquals("授权操作已取消", answer());
		// status holds the int code, so it is compared with the enum's ordinal.
		assertEquals(PluginResult.Status.ERROR.ordinal(), status);
	}
}
