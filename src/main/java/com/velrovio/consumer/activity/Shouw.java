/*
 * A transparent full-screen activity that reads share text, URL, image and title from its intent,
 * starts a share through Utile and then finishes. The boolean extra picks Utile.shareWechat over
 * Utile.share. Its handler is placed in Utile.HANDLE, and a message with what 1 sent to it also
 * finishes the activity.
 */
package com.velrovio.consumer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velrovio.consumer.R;
import com.velrovio.consumer.utiles.Utile;

public class Shouw extends Activity{
	private LinearLayout linea;
	private String massg="";
	private String url="";
	private String image="";
	private String title="";
	private boolean falge=false;
	/**
	 * Finishes the activity on what 1 and ignores every other code.
	 */
	private Handler hands=new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				finish();
			}
		};
	};
	
	public static final String SHOUW_MASSG="Shouw_Massg";
	public static final String SHOUW_URL="Shouw_url";
	public static final String SHOUW_IMAGE="Shouw_iamge";
	public static final String SHOUW_TITLE="Shouw_title";
	public static final String SHOUW_BOOLO="Shouw_boolo";

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_transparent);
		this.massg=getIntent().getStringExtra(SHOUW_MASSG);
		this.url=getIntent().getStringExtra(SHOUW_URL);
		this.image=getIntent().getStringExtra(SHOUW_IMAGE);
		this.title=getIntent().getStringExtra(SHOUW_TITLE);
		// A missing boolean extra defaults to false, which picks the general share.
		this.falge=getIntent().getBooleanExtra(SHOUW_BOOLO, false);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Set before the share starts so code that holds Utile.HANDLE can close this screen.
		Utile.HANDLE=hands;
		linea=findViewById(R.id.linea);
		// A tap anywhere on the root layout also closes the screen.
		linea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		if (falge) {
			Utile.shareWechat(this, massg, url, image, title);
		}else{
			Utile.share(this, massg, url, image, title);//开始分享
		}
		// The activity finishes as soon as the share call returns.
		finish();
	}
	

}
