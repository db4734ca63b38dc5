// Stand-in for Mapbox's Marker (never named by the app): a titled point on the map.
package com.mapbox.mapboxsdk.overlay;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker {
	private final String title;
	private final LatLng point;

	public Marker(String title, LatLng point) {
		this.title = title;
		this.point = point;
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPoint() {
		return point;
	}
}
