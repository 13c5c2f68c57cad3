/*
 * Checks that sharing answers the page 1 when the stub platform completes and -2 when the platform
 * list is closed.
 */
package com.velrovio.consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.velrovio.consumer.activity.Shouw;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShareTest extends PageTest {

	@Test
	public void sharesToThePickedPlatformAndToWechat() throws Exception {
		call("PShare", "sharea", "文字", "http://u", "http://i.png", "标题");
		next(Shouw.class);
		// Item 0 is the first platform in the stub's list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("1", answer());
		// With a platform set, no list opens and the share completes at once.
		call("PShare", "shareaWechat", "文字", "http://u", "http://i.png", "标题");
		next(Shouw.class);
		assertEquals("1", answer());
	}

	@Test
	public void closingThePlatformListCancels() throws Exception {
		call("PShare", "sharea", "文字", "http://u", "http://i.png", "标题");
		next(Shouw.class);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		assertEquals("-2", answer());
	}
}
