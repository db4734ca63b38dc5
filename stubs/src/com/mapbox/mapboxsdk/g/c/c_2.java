// Stand-in for Mapbox's MapboxTileLayer (obfuscated com.mapbox.mapboxsdk.g.c.c): the tile source of a Mapbox map id.
// The renderer is not rebuilt, so no tiles or TileJSON are fetched: it answers Mapbox's whole zoom range and the world's centre.
package com.mapbox.mapboxsdk.g.c;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class c_2 {
	private final String mapId;

	public c_2(String mapId) {
		this.mapId = mapId;
	}

	// getMinimumZoomLevel()
	public float b() {
		return 0;
	}

	// getMaximumZoomLevel()
	public float c() {
		return 22;
	}

	// getCenterCoordinate()
	public LatLng f() {
		return new LatLng(0, 0);
	}
}
