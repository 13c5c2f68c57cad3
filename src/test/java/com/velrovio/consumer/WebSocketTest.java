/*
 * Checks the PSWebscoket plugin against a local echo server. Opening answers yes or no, texts sent
 * come back and are stored, and reading them hands them over once.
 */
package com.velrovio.consumer;

import static org.junit.Assert.assertEquals;

import com.velrovio.consumer.utiles.SharedPrefsUtil;

import java.net.InetSocketAddress;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;

public class WebSocketTest extends PageTest {

	@Test
	public void opensSendsAndHandsOnTheReceivedTexts() throws Exception {
		// Echoes each text back, so what is sent is also what arrives.
		WebSocketServer echo = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
			public void onMessage(WebSocket conn, String message) {
				conn.send(message);
			}

			public void onOpen(WebSocket conn, ClientHandshake handshake) {
			}

			public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			}

			public void onError(WebSocket conn, Exception ex) {
			}

			public void onStart() {
			}
		};
		echo.start();
		// The server binds on its own thread, and getPort stays 0 until then.
		await(() -> echo.getPort() > 0);
		String open = call("PSWebscoket", "WebScoketOpen", "ws://127.0.0.1:" + echo.getPort());
		call("PSWebscoket", "WebScoketSendhtml");
		// The read answers at once, with nothing stored, before the open's answer arrives.
		assertEquals("", answer());
		assertEquals("yes", answer());
		// The yes goes to the open call's own callback.
		assertEquals(open, caller);
		call("PSWebscoket", "WebScoketSendServer", "a");
		call("PSWebscoket", "WebScoketSendServer", "b");
		// Echoed texts are stored under the name preference, joined with |.
		await(() -> SharedPrefsUtil.getValue(activity, "name", "").equals("a|b"));
		call("PSWebscoket", "WebScoketSendhtml");
		assertEquals("a|b", answer());
		call("PSWebscoket", "WebScoketSendhtml");
		// Reading empties what was stored.
		assertEquals("", answer());
		call("PSWebscoket", "WebScoketClose");
		echo.stop();
	}

	@Test
	public void openingWhereNothingListensAnswersNo() throws Exception {
		call("PSWebscoket", "WebScoketOpen", "ws://127.0.0.1:1");
		assertEquals("no", answer());
	}
}
