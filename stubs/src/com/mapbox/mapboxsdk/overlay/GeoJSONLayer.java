// Stand-in for Mapbox's GeoJSONLayer: puts a GeoJSON document's point features on a map view; its Getter downloads a
// GeoJSON URL in the background, then hands the document to its layer.
package com.mapbox.mapboxsdk.overlay;

import android.os.AsyncTask;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;
import com.wellaren.util.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class GeoJSONLayer {
	private final MapView mapView;

	public GeoJSONLayer(MapView mapView) {
		this.mapView = mapView;
	}

	// One marker per Point feature, titled by its "title" property.
	private void addMarkers(JSONObject featureCollection) throws JSONException {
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

	public static class Getter extends AsyncTask<String, Void, JSONObject> {
		private final GeoJSONLayer layer;

		public Getter(GeoJSONLayer layer) {
			this.layer = layer;
		}

		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				InputStream in = new URL(urls[0]).openStream();
				try {
					return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				} finally {
					in.close();
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject featureCollection) {
			try {
				if (featureCollection != null) {
					layer.addMarkers(featureCollection);
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}
}
