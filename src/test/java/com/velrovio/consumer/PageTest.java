/*
 * Base class for the tests. Before each test it starts MainActivity under Robolectric; plugins are
 * then driven by calling execute directly, and every answer is caught instead of being sent to the
 * page. Answers are read in arrival order with answer. Activities that plugins start are run with
 * next, and their results are fed back with returnResult. serve gives a local HTTP server, and
 * await runs what background threads post to the main looper.
 */
package com.velrovio.consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Starts the app and calls its plugins as the page does. */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTest {

	protected MainActivity activity;
	protected CordovaWebView appView;
	/** each answer with the id of the callback it went to */
	private final List<Map.Entry<String, PluginResult>> results = new ArrayList<Map.Entry<String, PluginResult>>();
	/**
	 * Numbers the callback ids; JUnit makes a new instance for each test, so the second call in a
	 * test is call2.
	 */
	private int calls;
	private HttpServer server;
	protected int requests, status;
	protected String path, posted, caller;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		appView = ((CordovaWebViewEngine.EngineView) activity.findViewById(100)).getCordovaWebView();
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** gives the id of the call's callback */
	protected String call(String plugin, String action, Object... args) throws Exception {
		String id = "call" + ++calls;
		// Each arg becomes one element of the array, in order.
		appView.getPluginManager().getPlugin(plugin).execute(action, new JSONArray(Arrays.asList(args)),
				new CallbackContext(id, appView) {
					public void sendPluginResult(PluginResult result) {
						results.add(new AbstractMap.SimpleEntry<String, PluginResult>(getCallbackId(), result));
					}
				});
		return id;
	}

	/** the next answer to the page, as the page reads it; its status goes to status, its callback's id to caller */
	protected String answer() throws Exception {
		// If nothing arrives within await's limit, remove(0) throws IndexOutOfBoundsException.
		await(() -> !results.isEmpty());
		Map.Entry<String, PluginResult> next = results.remove(0);
		PluginResult result = next.getValue();
		caller = next.getKey();
		status = result.getStatus();
		// String answers come back bare, as the page reads them; getMessage would wrap them in
		// JSON quotes.
		return result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage();
	}

	protected void await(BooleanSupplier done) throws Exception {
		// At most 500 rounds of 10 ms, about 5 s. On timeout it returns quietly, so callers assert
		// afterwards.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Runs the Runnables that other threads have posted to the main looper, such as
			// answers from request threads.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** the activity that the app started last, running */
	protected <T extends Activity> T next(Class<T> type) {
		// Robolectric does not start activities itself, so the intent is taken here and the
		// activity is built with it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected void returnResult(Activity started) throws Exception {
		// The result is read only after the activity finishes, when it is final.
		await(started::isFinishing);
		ShadowActivity shadow = shadowOf(started);
		// Delivers the result to MainActivity's onActivityResult under the request code it was
		// started with.
		shadowOf(activity).receiveResult(started.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	/** an HTTP server on this machine that answers body to every request; gives its base url */
	protected String serve(String body) throws Exception {
		// Port 0 lets the system pick a free port; stop shuts the server down after the test.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests++;
			path = exchange.getRequestURI().getPath();
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			posted = bytes.toString("UTF-8");
			byte[] reply = body.getBytes("UTF-8");
			// The length is counted in bytes, so multi-byte UTF-8 text is sent whole.
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		// Has no trailing slash, so callers append a path.
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
}
