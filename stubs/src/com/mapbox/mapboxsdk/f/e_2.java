// Stand-in for Mapbox's GpsLocationProvider (obfuscated com.mapbox.mapboxsdk.f.e): listens to the platform's
// LocationManager and hands each fix to its consumer, the user-location overlay.
package com.mapbox.mapboxsdk.f;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.mapbox.mapboxsdk.overlay.UserLocationOverlay;

public class e_2 implements LocationListener {
	// mLocationManager
	public final LocationManager a;
	// mLocation: the last fix
	public Location b;
	// mMyLocationConsumer
	public UserLocationOverlay c;
	// mLocationUpdateMinTime (ms)
	public long d;
	// mLocationUpdateMinDistance (m)
	public float e;

	public e_2(Context context) {
		a = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	// stopLocationProvider()
	public void a() {
		a.removeUpdates(this);
		c = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		b = location;
		if (c != null) {
			c.a(location);
		}
	}

	// Before API 30 the platform's LocationListener has these too.
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
