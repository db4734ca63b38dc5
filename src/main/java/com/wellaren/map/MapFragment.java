/*
 * Shows a tiled map for one module. onViewCreated reads the ModuleId argument and finds the
 * module's map metadata by guid. It then sets the MapView's token, tile source, zoom range and
 * center, fetches a GeoJSON layer when online, and starts the user-location overlay. All these
 * steps share one try, so the first exception skips the rest and is only logged.
 */
package com.wellaren.map;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.bnaise.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.Module;
import com.wellaren.manager.MetadataManager;
import com.wellaren.metadata.MetadataModule;
import com.wellaren.metadata.MetadataModuleMapBox;
import com.wellaren.util.ErrorLogger;
import com.mapbox.mapboxsdk.f.e_2;
import com.mapbox.mapboxsdk.tileprovider.tilesource.MapboxTileLayer;
import com.mapbox.mapboxsdk.overlay.GeoJSONLayer;
import com.mapbox.mapboxsdk.overlay.UserLocationOverlay;
import com.mapbox.mapboxsdk.views.MapView;

public final class MapFragment extends Fragment {
	protected MapView mapView;
	private MainActivity mainActivity;
	private long moduleId;
	protected ApplicationContext appContext;
	private MetadataModuleMapBox metadata;
	private Module module;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mapbox, null);
		return v;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		try {
			moduleId = getArguments().getLong("ModuleId");
			module = appContext.moduleManager.getModule(moduleId);

			mainActivity.getSupportActionBar().setTitle(module.getName());

			// Find the map metadata whose module has this module's guid
			MetadataManager metadataManager = appContext.metadataManager;
			String guid = module.getGuid();
			MetadataModuleMapBox found = null;
			// A box matches when some metadata module has the box's ModuleId and the module's
			// guid. The labeled break stops at the first match, so the earliest matching box wins.
			// With no match, found stays null.
			search:
			for (MetadataModuleMapBox box : metadataManager.metadata.MetadataModuleMapBoxs) {
				for (MetadataModule metadataModule : metadataManager.metadata.MetadataModules) {
					if (metadataModule.Id == box.ModuleId && metadataModule.Guid.equals(guid)) {
						found = box;
						break search;
					}
				}
			}
			metadata = found;
			mapView = (MapView) view.findViewById(R.id.mapview);
			mapView.setAccessToken(metadata.AccessToken);
			mapView.setTileSource(new MapboxTileLayer(metadata.MapId));
			// Zoom bounds come from the tile provider, so they are read after setTileSource.
			mapView.setMinZoomLevel(mapView.getTileProvider().getMinimumZoomLevel());
			mapView.setMaxZoomLevel(mapView.getTileProvider().getMaximumZoomLevel());

			mapView.setCenter(mapView.getTileProvider().getCenterCoordinate());
			// The map opens at the provider's center coordinate and zoom 0.
			mapView.setZoom(0f);

			// Check if connected to internet
			boolean isConnected = false;
			ConnectivityManager connectivityManager = (ConnectivityManager) mapView
					.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, which counts as offline
			// here.
			if (networkInfo != null && networkInfo.isConnected()) {
				isConnected = true;
			}

			if (isConnected) {
				GeoJSONLayer updater = new GeoJSONLayer(
						mapView);
				// The GeoJSON fetch happens only when online and the metadata URL is non-empty.
				if (!TextUtils.isEmpty(metadata.GeoJsonUrl)) {
					new GeoJSONLayer.Getter(updater).execute(metadata.GeoJsonUrl);
				}
			}

			// Add user location
			// 1. Enable location overlay
			final UserLocationOverlay locationOverlay = mapView
					.getOrCreateLocationOverlay();

			// 2. Start listening to location
			if (locationOverlay.e) {
				locationOverlay.c.a();
			}
			// Among the names from getProviders(true), only gps, passive and network are used. For
			// each, the last known location is read once while provider.b is still null, and
			// updates are requested with provider passed as the last argument. success ends true
			// when any of those names appears.
			boolean success = false;
			e_2 provider = locationOverlay.c;
			provider.c = locationOverlay;
			for (String p : provider.a.getProviders(true)) {
				if ("gps".equals(p) || "passive".equals(p)
						|| "network".equals(p)) {
					if (provider.b == null) {
						provider.b = provider.a
								.getLastKnownLocation(p);
						if (provider.b != null) {
							((e_2) provider).c
									.a(provider.b);
						}
					}
					provider.a
							.requestLocationUpdates(p, provider.d,
									provider.e, provider);
					success = true;
				}
			}
			locationOverlay.e = success;

			// 3. Set position
			if (locationOverlay.e) {
				locationOverlay
						.b(locationOverlay.c.b);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
