/*
 * Checked exception that connect throws when its address is not a valid URI.
 */
package com.velrovio.consumer.webscoket;

public class WebSocketException extends Exception {

	public WebSocketException(String message) {
		super(message);
	}
}
