// Stand-in for Mapbox's GeoJSONLayer: puts a GeoJSON document's point features on a map view.
package com.mapbox.mapboxsdk.overlay;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoJSONLayer {
	private final MapView mapView;

	public GeoJSONLayer(MapView mapView) {
		this.mapView = mapView;
	}

	// One marker per Point feature, titled by its "title" property.
	public void addMarkers(JSONObject featureCollection) throws JSONException {
		JSONArray features = featureCollection.getJSONArray("features");
		for (int i = 0; i < features.length(); i++) {
			JSONObject feature = features.getJSONObject(i);
			JSONObject geometry = feature.optJSONObject("geometry");
			if (geometry != null && "Point".equals(geometry.optString("type"))) {
				JSONArray coordinates = geometry.getJSONArray("coordinates");
				JSONObject properties = feature.optJSONObject("properties");
				String title = properties == null ? null : properties.optString("title", null);
				mapView.addMarker(new Marker(title, new LatLng(coordinates.getDouble(1), coordinates.getDouble(0))));
			}
		}
	}
}
