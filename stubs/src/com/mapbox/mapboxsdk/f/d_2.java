// Stand-in for Mapbox's GeoJSONLayer.Getter (obfuscated com.mapbox.mapboxsdk.f.d): downloads a GeoJSON URL in the
// background, then hands the document to its layer.
package com.mapbox.mapboxsdk.f;

import android.os.AsyncTask;

import com.mapbox.mapboxsdk.overlay.GeoJSONLayer;
import com.wellaren.util.ErrorLogger;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class d_2 extends AsyncTask<String, Void, JSONObject> {
	private final GeoJSONLayer layer;

	public d_2(GeoJSONLayer layer, byte unused) {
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
