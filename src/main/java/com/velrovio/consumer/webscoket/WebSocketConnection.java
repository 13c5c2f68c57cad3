/*
 * Wraps a Java-WebSocket client and relays its open, text and close events to a ConnectionHandler
 * on the main thread. connect builds a new client and starts connecting in the background. The
 * other methods act on the client of the latest connect.
 */
package com.velrovio.consumer.webscoket;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/** 由 Java-WebSocket 的客户端实现协议, 每次 connect 新建一个客户端 **/
public class WebSocketConnection implements WebSocket {

	private WebSocketClient client;
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * A bad URI throws WebSocketException before any client is kept; connection failures are not
	 * thrown here.
	 */
	public void connect(String wsUri, final ConnectionHandler wsHandler) throws WebSocketException {
		try {
			client = new WebSocketClient(new URI(wsUri)) {
				public void onOpen(ServerHandshake handshake) {
					handler.post(new Runnable() {
						public void run() {
							wsHandler.onOpen();
						}
					});
				}

				public void onMessage(final String message) {
					handler.post(new Runnable() {
						public void run() {
							wsHandler.onTextMessage(message);
						}
					});
				}

				public void onClose(final int code, final String reason, boolean remote) {
					handler.post(new Runnable() {
						public void run() {
							wsHandler.onClose(code, reason);
						}
					});
				}

				// Errors are only printed; the handler hears nothing of them from here.
				public void onError(Exception ex) {
					ex.printStackTrace();
				}
			};
		} catch (URISyntaxException e) {
			throw new WebSocketException(e.getMessage());
		}
		// Returns at once; the client connects on its own thread, and onOpen follows from there.
		client.connect();
	}

	/**
	 * False before the first connect and after the connection closes.
	 */
	public boolean isConnected() {
		return client != null && client.isOpen();
	}

	/**
	 * Needs an earlier connect; with none, client is null and this throws NullPointerException.
	 */
	public void disconnect() {
		client.close();
	}

	/**
	 * Java-WebSocket throws if the connection is not open.
	 */
	public void sendTextMessage(String payload) {
		client.send(payload);
	}
}
