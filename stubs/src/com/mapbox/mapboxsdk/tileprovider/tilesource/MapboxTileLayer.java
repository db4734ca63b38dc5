// Stand-in for Mapbox's MapboxTileLayer: the tile source of a Mapbox map id.
// The renderer is not rebuilt, so no tiles or TileJSON are fetched: it answers Mapbox's whole zoom range and the world's centre.
package com.mapbox.mapboxsdk.tileprovider.tilesource;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MapboxTileLayer {
	private final String mapId;

	public MapboxTileLayer(String mapId) {
		this.mapId = mapId;
	}

	public float getMinimumZoomLevel() {
		return 0;
	}

	public float getMaximumZoomLevel() {
		return 22;
	}

	public LatLng getCenterCoordinate() {
		return new LatLng(0, 0);
	}
}
