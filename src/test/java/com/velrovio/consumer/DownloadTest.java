/*
 * Checks the PSDownloadUpdate plugin. A download through a DownloadDialog saves the file and opens
 * the package installer, and a network failure closes the dialog with a toast.
 */
package com.velrovio.consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.velrovio.consumer.activity.DownloadDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends PageTest {

	@Test
	public void savesTheFileAndOpensTheInstaller() throws Exception {
		// The server answers every path with the same body, so /app.apk gets APK-BYTES.
		call("PSDownloadUpdate", "appdown", serve("APK-BYTES") + "/app.apk");
		DownloadDialog dialog = next(DownloadDialog.class);
		// The dialog finishes once the download ends, whether it succeeded or failed.
		await(dialog::isFinishing);
		File saved = new File(Environment.getExternalStorageDirectory(), "DownFile/app.apk");
		assertEquals("APK-BYTES", new String(Files.readAllBytes(saved.toPath())));
		// The installer is started from the dialog, not from MainActivity.
		Intent installer = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Uri.fromFile(saved), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void aNetworkErrorClosesWithItsMessage() throws Exception {
		// Nothing listens on port 1, so this download fails.
		call("PSDownloadUpdate", "appdown", "http://127.0.0.1:1/app.apk");
		DownloadDialog dialog = next(DownloadDialog.class);
		await(dialog::isFinishing);
		assertEquals("网络错误,下载失败", ShadowToast.getTextOfLatestToast());
	}
}
