/*
 * Downloads a file from the URL given in the intent into DownFile on external storage, shows
 * progress, then opens the file with the package installer. onCreate opens the installer at once
 * if the file already exists; otherwise it starts a worker thread that runs DownFile. The worker
 * shares the length counters and stream fields with the UI. It reports through handler messages 0
 * to 4: set maximum, progress, done, cancelled and failed. The back key clears the volatile flag
 * that the read loop checks, deletes the partial file and closes the screen.
 */
package com.velrovio.consumer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovio.consumer.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadDialog extends Activity {

	private ProgressBar progressBar;
	private TextView progressText;
	/**
	 * Intent extra key under which callers pass the download URL; the text after the URL's last
	 * slash becomes the saved file name.
	 */
	public static String DOWNLOAD_DIALOG="DownloadDialog";
	/**
	 * Bytes written so far; only the worker thread writes it, and the handler reads it for message
	 * 1.
	 */
	private int DownedFileLength = 0;
	/**
	 * Read-loop flag; it is volatile so the worker sees the false value set by the back key on the
	 * main thread.
	 */
	private volatile boolean flage=true;
	private URLConnection connection;
	private InputStream inputStream;
	private OutputStream outputStream;
	/**
	 * Content length reported by the connection; it is both the progress bar maximum and the
	 * divisor for the percentage.
	 */
	private int FileLength;
	private Thread thread;
	private String Path="";

	/**
	 * Runs on the main thread and turns worker messages into UI work: 0 sets the bar maximum, 1
	 * updates progress, 2 installs, 3 removes the file after a cancel, and 4 removes it after a
	 * failure and closes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {  
		@SuppressWarnings("static-access")
		public void handleMessage(Message msg) {
			// Messages are dropped if the handling thread has been interrupted.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					progressBar.setMax(FileLength);
					Log.i("文件长度----------->", progressBar.getMax()+"");
					break;
				case 1:
					progressBar.setProgress(DownedFileLength);
					// Multiplying as a long stops large sizes from overflowing before the
					// division, since an int product would wrap past about 21 MB. For example, 512
					// of 2048 bytes gives 51200/2048 = 25, shown as 25%.
					int x = (int) (DownedFileLength * 100L / FileLength);
					progressText.setText("下载进度：" + x + "%");
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
					int one=0;
					if (Path!=null) {
						// For a Path like a/b/c.apk the last slash leads to the name c.apk; with
						// no slash, -1 + 1 = 0 keeps the whole string.
						one=Path.lastIndexOf("/");
					}
					String savePathString = Environment.getExternalStorageDirectory()+ "/DownFile/"+Path.substring(one+1);
					File file = new File(savePathString);
					// The saved file is marked executable with a shell chmod before the install
					// screen opens; a failure to run the command is only logged.
					String cmd = "chmod +x " + file.getPath();
					try {
						Runtime.getRuntime().exec(cmd);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The archive MIME type makes the system hand the file to the package
					// installer.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.fromFile(new File(Environment.getExternalStorageDirectory() 
									+ "/DownFile/"+Path.substring(Path.lastIndexOf("/")+1))),
									"application/vnd.android.package-archive");
					startActivity(intent);
					finish();
					break;
				case 3:
					int ones=0;
					if (Path!=null) {
						ones=Path.lastIndexOf("/");
					}
					// A cancel leaves a partial file, so it is removed here; this case does not
					// call finish, because onKeyDown, the only place flage is cleared, already
					// did.
					String savePathStrings = Environment.getExternalStorageDirectory()+ "/DownFile/"+Path.substring(ones+1);
					File files = new File(savePathStrings);
					if (files.exists()) {
						files.delete();
					}
					Toast.makeText(getApplicationContext(), "取消下载", Toast.LENGTH_LONG).show();
					break;
				case 4:
					int one2=0;
					if (Path!=null) {
						one2=Path.lastIndexOf("/");
					}
					// Same cleanup as case 3, then the screen closes because no install can
					// follow.
					String savePathString2 = Environment.getExternalStorageDirectory()+ "/DownFile/" 
												+Path.substring(one2+1);
					File file2 = new File(savePathString2);
					if (file2.exists()) {
						file2.delete();
					}
					Toast.makeText(getApplicationContext(), "网络错误,下载失败", Toast.LENGTH_LONG).show();
					finish();
					break;

				}
			}
		}
	};

	@SuppressWarnings("unused")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dowload_dialog);
		progressBar = findViewById(R.id.progressBar);
		progressText = super.findViewById(R.id.progressText);
		this.Path=getIntent().getStringExtra(DOWNLOAD_DIALOG);
		// 用线程方式来下载文件
		int one=0;
		if (Path!=null) {
			one=Path.lastIndexOf("/");
		}
		String savePathString = Environment.getExternalStorageDirectory()+ "/DownFile/"+Path.substring(one+1);
		File file = new File(savePathString);
		System.out.println("=========="+file.exists());
		// A file with the target name already in DownFile counts as finished, so the download is
		// skipped and the installer opens at once.
		if (!file.exists()) {
			// The network read runs off the main thread; any exception that escapes DownFile
			// becomes message 4.
			Thread thread = new Thread() {
				public void run() {
					try {
						DownloadDialog.this.DownFile(Path);
					} catch (Exception e) {
						handler.sendEmptyMessage(4);
					}
				}
			};
			thread.start();
		}else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() 
							+ "/DownFile/"+Path.substring(Path.lastIndexOf("/")+1))),
							"application/vnd.android.package-archive");
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Opens the connection, makes sure DownFile exists, writes the body in 1024-byte chunks and
	 * reports each step to handler. Each run ends by posting 2, 3 or 4.
	 */
	private void DownFile(String urlString) {
		try {
			// 使用java中的URL
			URL url = new URL(urlString);
			// 使用openConnection来生成这个url对象的HTTPUrlConnection
			connection = url.openConnection();
			if (connection.getReadTimeout()==5) {
				Log.i("---------->", "当前网络有问题");
			}
			// 使用getInputStream来得到一个inputstream
			inputStream = connection.getInputStream();             
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			Message message2 = new Message();
			message2.what = 4;
			handler.sendMessage(message2);
			return;
		} catch (IOException e) {
			e.printStackTrace();
			Message message2 = new Message();
			message2.what = 4;
			handler.sendMessage(message2);
			return;
		}
		/** 取得文件名和后缀 */
		int one=0;
		if (Path!=null) {
			one=Path.lastIndexOf("/");
		}
		String savePAth = Environment.getExternalStorageDirectory()+ "/DownFile";
		File file1 = new File(savePAth);
		// mkdir creates only this last directory level under external storage.
		if (!file1.exists()) {
			file1.mkdir();
		}
		String savePathString="";
		// The file name comes from the text after Path's last slash; without a Path the name is
		// jiang.apk.
		if (Path!=null) {
			savePathString = Environment.getExternalStorageDirectory()+ "/DownFile/"+Path.substring(one+1);
		}else {
			savePathString = Environment.getExternalStorageDirectory()+ "/DownFile/jiang.apk";
		}
		// 建立一个新的文件
		File file = new File(savePathString);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Message message = new Message();
		try {
			// 创建输出流对象
			outputStream = new FileOutputStream(file);
			// 创建字节流
			byte[] buffer = new byte[1024];
			// Set before message 0 so the handler reads the length when it sets the bar maximum.
			FileLength = connection.getContentLength();
			message.what = 0;
			handler.sendMessage(message);
			FileOutputStream fos = new FileOutputStream(file);
			// Each positive read appends to the file, adds to DownedFileLength and posts message
			// 1. A read of -1 at end of stream, or a null stream, closes everything and posts 2.
			while (flage) {
				if (inputStream != null) {
					int numRead = inputStream.read(buffer);
					if (numRead > 0) {
						fos.write(buffer, 0, numRead);
						DownedFileLength += numRead;
						Message message1 = new Message();
						message1.what = 1;
						handler.sendMessage(message1);
						continue;
					}
				}
				outputStream.flush();
				outputStream.close();
				fos.close();
				inputStream.close();
				Message message2 = new Message();
				message2.what = 2;
				handler.sendMessage(message2);
				return;
			}
			//由于下载未完全就已经取消了，所以要删除下载了的文件
			outputStream.close();
			fos.close();
			Message message2 = new Message();
			message2.what = 3;
			handler.sendMessage(message2);
			return;
		} catch (java.io.FileNotFoundException e) {
			e.printStackTrace();
			Message message2 = new Message();
			message2.what = 4;
			handler.sendMessage(message2);
		} catch (IOException e) {
			e.printStackTrace();
			Message message2 = new Message();
			message2.what = 4;
			handler.sendMessage(message2);
		}
	}

	// 监听返回键，取消下载
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clearing flage stops the worker's loop at its next check, and the worker then posts
		// message 3; the partial file is also deleted here and the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flage=false;
			int one=0;
			if (Path!=null) {
				one=Path.lastIndexOf("/");
			}
			String savePAths = Environment.getExternalStorageDirectory()+ "/DownFile/"+Path.substring(one+1);
			File file2 = new File(savePAths);
			if (file2.exists()) {
				file2.delete();
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
