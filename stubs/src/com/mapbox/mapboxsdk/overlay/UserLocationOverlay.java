// Stand-in for Mapbox's UserLocationOverlay: the user's position on the map, as its location provider reports it.
package com.mapbox.mapboxsdk.overlay;

import android.location.Location;

import com.mapbox.mapboxsdk.f.e_2;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class UserLocationOverlay {
	// mMyLocationProvider
	public final e_2 c;
	// mIsLocationEnabled
	public boolean e;
	private Location location;

	public UserLocationOverlay(e_2 provider) {
		c = provider;
	}

	// onLocationChanged(Location): a fix from the provider
	public void a(Location location) {
		this.location = location;
	}

	// setLocation(Location)
	public void b(Location location) {
		this.location = location;
	}

	public LatLng getMyLocation() {
		return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
	}
}
