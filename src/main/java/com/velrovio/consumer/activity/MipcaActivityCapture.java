/*
 * Scans a QR code from the camera preview and returns its text to the caller. Once the preview
 * surface exists, the camera opens, draws into it and hands every frame to onPreviewFrame, which
 * decodes the frame's luminance. The first frame that decodes sets the result and finishes the
 * activity; frames without a code are dropped. The camera is held only between surfaceCreated and
 * surfaceDestroyed.
 */
package com.velrovio.consumer.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velrovio.consumer.R;

import java.io.IOException;

/** 扫描二维码: 相机预览, 逐帧解码, 结果放在 "address" 中返回 **/
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Null until surfaceCreated opens it, and null again after surfaceDestroyed releases it.
	 */
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Opens the first back-facing camera; from then on every preview frame goes to
			// onPreviewFrame.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
			finish();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// Clearing the callback first stops frames from arriving while the camera is being
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop covers the whole frame, so only the first width×height bytes, the luminance
		// plane, are read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// Cleared so that no later frame decodes and sets the result again while the activity
			// finishes.
			camera.setPreviewCallback(null);
			Intent intent = new Intent();
			intent.putExtra("address", text);
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// 本帧没有二维码, 等下一帧
		}
	}
}
