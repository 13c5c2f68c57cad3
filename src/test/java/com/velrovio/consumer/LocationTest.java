/*
 * Checks that a location call answers the current position as JSON.
 */
package com.velrovio.consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;
import org.junit.Test;

public class LocationTest extends PageTest {

	@Test
	public void answersThePosition() throws Exception {
		call("PSLocations", "Locations");
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.2304);
		location.setLongitude(121.4737);
		// Simulated after the call, so that the single-update listener is already registered.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		JSONObject position = new JSONObject(answer());
		// The tolerance absorbs the conversion from double to text and back.
		assertEquals(31.2304, position.getDouble("latitude"), 1e-9);
		assertEquals(121.4737, position.getDouble("longitude"), 1e-9);
	}
}
