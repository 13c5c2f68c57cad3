/*
 * Checks the PSEncryptionMethod plugin's request: the posted form, its MD5 signature and the reply
 * it passes on. It also checks that two requests in flight each answer their own caller.
 */
package com.velrovio.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RequestTest extends PageTest {

	@Test
	public void postsSignedPairsAndAnswersTheArray() throws Exception {
		// The reply comes wrapped in parentheses, and the test expects them to be stripped.
		String base = serve("([{\"ret\":true}])");
		// The args are the method name, the page's pairs as a query string, and the base url the
		// method is appended to.
		call("PSEncryptionMethod", "method", "login", "pagename=home&page=0&user=张三&code=YQ==", base + "/api/");
		assertEquals("[{\"ret\":true}]", answer());
		assertEquals("/api/login", path);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : posted.split("&")) {
			// Relies on '=' inside values arriving percent-encoded, so that YQ== stays one value
			// after splitting.
			String[] kv = pair.split("=");
			form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
		}
		assertEquals("0", form.get("page"));
		assertEquals("张三", form.get("user"));
		assertEquals("YQ==", form.get("code"));
		// values "0" are posted but left out of the signature
		String signed = "pagename=home&user=张三&code=YQ==&time=" + form.get("time") + "&key=YOUR_SIGN_KEY";
		byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"));
		// Signum 1 keeps the digest positive, and %032x pads it to 32 lowercase hex digits, so a
		// digest with a leading zero byte still matches.
		assertEquals(String.format("%032x", new BigInteger(1, md5)), form.get("sign"));
	}

	@Test
	public void twoRequestsInFlightAreEachAnsweredToTheirOwnCaller() throws Exception {
		// Nothing listens on port 1, so this request fails.
		String failing = call("PSEncryptionMethod", "method", "login", "pagename=home", "http://127.0.0.1:1/");
		String empty = call("PSEncryptionMethod", "method", "list", "pagename=list", serve("([])") + "/api/");
		Map<String, String> answers = new HashMap<String, String>();
		// The answers may arrive in either order, so each is keyed by the caller id that answer
		// records.
		for (int i = 0; i < 2; i++) {
			String answer = answer();
			answers.put(caller, answer);
		}
		assertEquals("[]", answers.get(empty));
		String error = answers.get(failing);
		// The failing call's answer must carry the failure message and its own pagename.
		assertTrue(error, error.contains("\"retmsg\":\"获取失败\",\"pagename\":\"home\""));
	}
}
