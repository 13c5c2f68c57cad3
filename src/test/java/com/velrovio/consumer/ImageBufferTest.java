/*
 * Checks the PSImageBuffer plugin. An image url is downloaded once into DataPackage and answered
 * as a file uri, and later calls reuse that file. EmptyCache clears the folder, and a failed
 * download answers the url itself.
 */
package com.velrovio.consumer;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class ImageBufferTest extends PageTest {

	/**
	 * Runs before each test so that external storage reads as mounted.
	 */
	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void downloadsOnceAnswersTheCachedFileAndEmpties() throws Exception {
		String url = serve("PNG") + "/img/a.png";
		File cached = new File(Environment.getExternalStorageDirectory(), "DataPackage/a.png");
		call("PSImageBuffer", "imagepPath", url);
		assertEquals(Uri.fromFile(cached).toString(), answer());
		call("PSImageBuffer", "imagepPath", url);
		assertEquals(Uri.fromFile(cached).toString(), answer());
		// Only the first call reached the server.
		assertEquals(1, requests);
		call("PSImageBuffer", "EmptyCache");
		// Waits for EmptyCache's answer so the folder is listed after it has been cleared.
		answer();
		assertEquals(0, cached.getParentFile().list().length);
	}

	@Test
	public void aFailedDownloadAnswersTheUrl() throws Exception {
		call("PSImageBuffer", "imagepPath", "http://127.0.0.1:1/b.png");
		assertEquals("http://127.0.0.1:1/b.png", answer());
	}
}
