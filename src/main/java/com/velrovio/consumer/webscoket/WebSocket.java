/*
 * Declares the callbacks that a WebSocket connection raises for its events.
 */
package com.velrovio.consumer.webscoket;

public interface WebSocket {

	/** 连接事件, 在主线程回调 **/
	interface ConnectionHandler {

		void onOpen();

		void onClose(int code, String reason);

		void onTextMessage(String payload);

		void onRawTextMessage(byte[] payload);

		void onBinaryMessage(byte[] payload);
	}
}
