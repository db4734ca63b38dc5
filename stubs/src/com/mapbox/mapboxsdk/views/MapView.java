// Stand-in for Mapbox's MapView. The renderer is not rebuilt: it draws nothing, but keeps the access token, tile source,
// zoom limits, centre and zoom it is given, the markers put on it and its user-location overlay.
package com.mapbox.mapboxsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mapbox.mapboxsdk.f.e_2;
import com.mapbox.mapboxsdk.tileprovider.tilesource.MapboxTileLayer;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.overlay.UserLocationOverlay;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final List<Marker> markers = new ArrayList<Marker>();
	private String accessToken;
	private MapboxTileLayer tileSource;
	private float minZoom;
	private float maxZoom;
	private float zoom;
	private LatLng center;
	private UserLocationOverlay locationOverlay;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setTileSource(MapboxTileLayer tileSource) {
		this.tileSource = tileSource;
	}

	// The tile source answers for the map's zoom range and centre.
	public MapboxTileLayer getTileProvider() {
		return tileSource;
	}

	public void setMinZoomLevel(float minZoom) {
		this.minZoom = minZoom;
	}

	public void setMaxZoomLevel(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	public MapView setCenter(LatLng center) {
		this.center = center;
		return this;
	}

	// Kept within the zoom limits.
	public MapView setZoom(float zoom) {
		this.zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
		return this;
	}

	public UserLocationOverlay getOrCreateLocationOverlay() {
		if (locationOverlay == null) {
			locationOverlay = new UserLocationOverlay(new e_2(getContext()));
		}
		return locationOverlay;
	}

	public void addMarker(Marker marker) {
		markers.add(marker);
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	// A map taken off the screen stops listening to the location.
	@Override
	protected void onDetachedFromWindow() {
		if (locationOverlay != null) {
			locationOverlay.c.a();
		}
		super.onDetachedFromWindow();
	}
}
