/*
 * Asks Android once for the current position and hands it to handlocation as JSON text.
 * handlocation must be set before the fix arrives.
 */
package com.velrovio.consumer.utiles;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MapUtil {

	/** 定位结果: what 1, "address" 为位置的 JSON **/
	public static Handler handlocation;

	public static void positioningResults(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
		// A null looper makes the listener run on the calling thread's looper, so this must be
		// called from a thread that has one, such as the main thread.
		manager.requestSingleUpdate(provider, new LocationListener() {
			public void onLocationChanged(Location location) {
				Bundle data = new Bundle();
				// Example: 31.2304 and 121.4737 give {"latitude":31.2304,"longitude":121.4737}.
				data.putString("address", "{\"latitude\":" + location.getLatitude()
						+ ",\"longitude\":" + location.getLongitude() + "}");
				Message msg = new Message();
				msg.what = 1;
				msg.setData(data);
				handlocation.sendMessage(msg);
			}
		}, null);
	}
}
