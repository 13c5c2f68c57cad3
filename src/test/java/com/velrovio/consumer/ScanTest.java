/*
 * Checks scanning end to end. The page's scan call starts MipcaActivityCapture, a QR code is fed
 * in as a preview frame, and its text comes back as the answer.
 */
package com.velrovio.consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velrovio.consumer.activity.MipcaActivityCapture;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class ScanTest extends PageTest {

	@Test
	public void answersTheTextOfAQrCodeInThePreview() throws Exception {
		call("PScanningCode", "code");
		MipcaActivityCapture scan = next(MipcaActivityCapture.class);
		// The test opens the camera itself by calling surfaceCreated with the preview's holder.
		scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
		// The field is private, so it is read by reflection to reach the opened camera.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode("http://velrovio.test/q?id=7", BarcodeFormat.QR_CODE,
				size.width, size.height);
		// NV21 size is width×height luminance bytes plus half as many colour bytes. For a 640×480
		// preview that is 460800 bytes, of which only the first 307200 are filled.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules become 0 and light ones 255, the luminance that the decoder
				// binarizes.
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		returnResult(scan);
		assertEquals("http://velrovio.test/q?id=7", answer());
	}
}
