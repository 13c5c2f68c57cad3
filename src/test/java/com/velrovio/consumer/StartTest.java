/*
 * Checks that the activity loads the bundled index page and that each of the page's eight plugins
 * is registered.
 */
package com.velrovio.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest extends PageTest {

	@Test
	public void loadsThePageWithEveryPlugin() {
		assertEquals("file:///android_asset/www/index.html", appView.getUrl());
		for (String name : new String[] { "PLogin", "PShare", "PSDownloadUpdate", "PSImageBuffer",
				"PSEncryptionMethod", "PSLocations", "PScanningCode", "PSWebscoket" }) {
			assertNotNull(name, appView.getPluginManager().getPlugin(name));
		}
	}
}
