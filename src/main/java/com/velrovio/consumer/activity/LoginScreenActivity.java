/*
 * Signs the user in through QQ, Sina Weibo or WeChat via ShareSDK and returns the profile to the
 * caller as a JSON string in the activity result. onCreate picks the platform from the
 * LOGIN_SCREEN_ID extra and calls authorize. authorize either posts MSG_LOGIN at once, for a
 * platform that already holds a user id, or asks the platform for user info. The SDK answers
 * through onComplete, onCancel and onError. onComplete and the MSG_LOGIN branch of handleMessage
 * both read the platform's stored data and end the activity with result code 222 for QQ, 333 for
 * Sina Weibo or 444 for WeChat, while cancel and error also end with 444 and a false "boo" extra.
 */
package com.velrovio.consumer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.velrovio.consumer.R;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreenActivity extends Activity implements  Handler.Callback,PlatformActionListener{
	/**
	 * Intent extra key for the platform choice: 0 is QQ, 1 is Sina Weibo and 2 is WeChat; any
	 * other value, including the default -1, starts no login.
	 */
	public static final String LOGIN_SCREEN_ID="Login_Screen_ID";
	/**
	 * What-codes for messages posted through UIHandler back to handleMessage.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private Map<String, Object>  UserData;
	/**
	 * Last JSON string built for the result intent.
	 */
	private String jsonss;
	private int type=0;
	
	protected void onCreate(Bundle savedInstanceState) {
       requestWindowFeature(Window.FEATURE_NO_TITLE); 
       Toast.makeText(this, "正在登录中请稍候...", Toast.LENGTH_LONG).show();
		 setContentView(R.layout.activity_loginscreen);
		super.onCreate(savedInstanceState);
		UserData=new HashMap<String, Object>();
		ShareSDK.initSDK(this);
		type=getIntent().getIntExtra(LOGIN_SCREEN_ID, -1);
		if (type==0) {
			Platform pltqq=new QQ(LoginScreenActivity.this);
			authorize(pltqq);
		}else if (type==1) {
			Platform pltsina=new SinaWeibo(LoginScreenActivity.this);
			authorize(pltsina);
		}else if (type==2) {
			Platform pltwei=new Wechat(LoginScreenActivity.this);
			authorize(pltwei);
		}
	}
	

	/**
	 * MSG_LOGIN carries the platform name in msg.obj and picks whose stored account data becomes
	 * the result. MSG_AUTH_CANCEL ends with code 444, "boo" false and an empty user string.
	 * MSG_AUTH_ERROR shows a toast and closes without setting a result.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		
		switch(msg.what) {
		case MSG_LOGIN: {
			System.out.println("登录=="+msg.obj);
			Toast.makeText(this,"登录成功",Toast.LENGTH_SHORT).show();
			// A name that matches none of the three branches sets no result and leaves the
			// activity open.
			if (msg.obj.equals("QQ")) {
				Platform pltqq=new QQ(LoginScreenActivity.this);
				JSONObject js=new JSONObject();
				 Log.i("TAG", "====="+pltqq.getDb().getUserId());
				 System.out.println("====="+pltqq.getDb().getUserId());
				 System.out.println("头像==="+pltqq.getDb().getUserIcon());
				 System.out.println("名称=="+pltqq.getDb().getUserName());
				try {
					 // The icon URL is stored under the key "iamge", so readers of the result must
					 // use that spelling.
					 js.put("id", pltqq.getDb().getUserId());
					 js.put("Token", pltqq.getDb().getToken());
					 js.put("name", pltqq.getDb().getUserName());
					 js.put("iamge", pltqq.getDb().getUserIcon());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonss=js.toString();
				Intent dataIntent = new Intent();  			
				dataIntent.putExtra("user",jsonss);
				//返回登录数据
				setResult(222, dataIntent);  
				finish();
			}else if (msg.obj.equals("SinaWeibo")) {
				Platform pltsina=new SinaWeibo(LoginScreenActivity.this);
				JSONObject js=new JSONObject();
				try {
					js.put("id", pltsina.getDb().getUserId());
					js.put("Token", pltsina.getDb().getToken());
					js.put("name", pltsina.getDb().getUserName());
					js.put("iamge", pltsina.getDb().getUserIcon());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonss=js.toString();
				Intent dataIntent = new Intent();  			
				dataIntent.putExtra("user",jsonss);
				//返回登录数据
				setResult(333, dataIntent);  
				finish();
			}else if (msg.obj.equals("Wechat")) {
				// WeChat data is taken via ShareSDK.getPlatform, while QQ and Sina Weibo build new
				// instances; each reads from the platform's stored database.
				Platform pltwei=ShareSDK.getPlatform(Wechat.NAME);
				 System.out.println("openid=="+pltwei.getDb().getUserId());
				 System.out.println("unionid=="+pltwei.getDb().get("unionid"));
				JSONObject js=new JSONObject();
				try {
					 // WeChat results use different keys (openid, unionid, nickname, headimgurl)
					 // and set "boo" true, which cancel and error results set false.
					 js.put("openid", pltwei.getDb().getUserId());
					 js.put("unionid", pltwei.getDb().get("unionid"));
					 js.put("nickname", pltwei.getDb().getUserName());
					 js.put("headimgurl", pltwei.getDb().getUserIcon());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonss=js.toString();
				Intent dataIntent = new Intent(); 
				dataIntent.putExtra("boo", true);
				dataIntent.putExtra("user",jsonss);
				//返回登录数据
				setResult(444, dataIntent);  
				finish();
			}
		};break;
		case MSG_AUTH_ERROR: {
			//进入错误状态
			Toast.makeText(this, "授权操作遇到错误，请阅读Logcat输出", Toast.LENGTH_SHORT).show();
			finish();
		};break;
		case MSG_AUTH_CANCEL: {
			//取消登录
			Intent dataIntent = new Intent(); 
			dataIntent.putExtra("boo", false);
			dataIntent.putExtra("user","");
			setResult(444, dataIntent);  
			finish();
		};break;
		case MSG_AUTH_COMPLETE: {
			//提示授权完成
			Toast.makeText(this, "授权成功，正在跳转登录操作", Toast.LENGTH_SHORT).show();
		};break;
		}
		return false;
	}

	/**
	 * Only a cancel of the user-info request is forwarded; it is posted as MSG_AUTH_CANCEL, and
	 * handleMessage finishes the screen.
	 */
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	/**
	 * For a user-info action this posts the toast message, then builds the result from a new
	 * instance of the named platform. If that instance's isValid is false, no result is set and
	 * the screen stays open.
	 */
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			UserData=res;
			System.out.println("登录=="+platform.getName());
				// Same JSON layout and result codes as the MSG_LOGIN branch of handleMessage, so
				// callers see one format whichever path completes the login.
				if (platform.getName().equals("QQ")) {
					QQ qz=new QQ(LoginScreenActivity.this);
					if(qz.isValid()){
						JSONObject js=new JSONObject();
						 Log.i("TAG", "====="+qz.getDb().getUserId());
						 System.out.println("====="+qz.getDb().getUserId());
						 System.out.println("头像==="+qz.getDb().getUserIcon());
						 System.out.println("名称=="+qz.getDb().getUserName());
						try {
							 js.put("id", qz.getDb().getUserId());
							 js.put("Token", qz.getDb().getToken());
							 js.put("name", qz.getDb().getUserName());
							 js.put("iamge", qz.getDb().getUserIcon());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						jsonss=js.toString();
						Intent dataIntent = new Intent();  			
						dataIntent.putExtra("user",jsonss);
						//返回登录数据
						setResult(222, dataIntent);  
						finish();
					}
				}else if (platform.getName().equals("SinaWeibo")) {
					SinaWeibo s=new SinaWeibo(LoginScreenActivity.this);
					if(s.isValid()){
						JSONObject js=new JSONObject();
						try {
							 js.put("id", s.getDb().getUserId());
							 js.put("Token", s.getDb().getToken());
							 js.put("name", s.getDb().getUserName());
							 js.put("iamge", s.getDb().getUserIcon());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						jsonss=js.toString();
						Intent dataIntent = new Intent();  			
						dataIntent.putExtra("user",jsonss);
						//返回登录数据
						setResult(333, dataIntent);  
						finish();
					}
				}else if(platform.getName().equals("Wechat")){
					Wechat wei=new Wechat(LoginScreenActivity.this);
					if (wei.isValid()) {
						JSONObject js=new JSONObject();
						System.out.println("openid=="+wei.getDb().getUserId());
						System.out.println("unionid=="+wei.getDb().get("unionid"));
						try {
							js.put("openid", wei.getDb().getUserId());
							js.put("unionid", wei.getDb().get("unionid"));
							js.put("nickname", wei.getDb().getUserName());
							js.put("headimgurl", wei.getDb().getUserIcon());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						jsonss=js.toString();
						Intent dataIntent = new Intent(); 
						dataIntent.putExtra("boo", true);
						dataIntent.putExtra("user",jsonss);
						//返回登录数据
						setResult(444, dataIntent);  
						finish();
					}
				}
		}
		
	}

	/**
	 * Any error, whatever the action, ends the screen with 444, "boo" false and a single space as
	 * the user string, unlike the empty string used on cancel.
	 */
	public void onError(Platform platform, int action, Throwable throwable) {
		Intent dataIntent = new Intent(); 
		dataIntent.putExtra("boo", false);
		dataIntent.putExtra("user"," ");
		//返回登录数据
		setResult(444, dataIntent);  
		finish();
	}
	
	/**
	 * Reuses an existing authorization when the platform is valid and has a user id, which skips
	 * the SDK screen. Otherwise it registers this activity as the listener and asks for user info,
	 * and the outcome arrives in onComplete, onCancel or onError.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			 
			Log.v("aaa", "userId====>" + userId);
			// A valid platform with no stored user id falls through to a fresh request.
			if (userId != null) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				Log.v("aaa",plat.getName());
				return;
			}
		}
		// Set before showUser so that its callbacks come to this activity.
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(false);
		plat.showUser(null);
	}
	
	/**
	 * Posts the platform name as MSG_LOGIN's obj; handleMessage then builds the result from that
	 * platform's stored data.
	 */
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

}
