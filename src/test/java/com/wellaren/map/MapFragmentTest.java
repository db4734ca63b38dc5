/*
 * Opens the map module and checks the markers it loads from the stub server and the position it
 * shows for a simulated GPS fix. Markers are compared as "title lat,lon" strings in the map's
 * order. The fix is fed in through Robolectric's location manager shadow and read back from the
 * map's location overlay.
 */
package com.wellaren.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.views.MapView;
import com.wellaren.Ui;
import com.wellaren.activity.MainActivity;
import com.wellaren.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Test
	public void loadsTheGeoJsonMarkersAndShowsTheReportedPosition() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout modules = (LinearLayout) activity.findViewById(R.id.module_list);
		for (int i = 0; i < modules.getChildCount(); i++) {
			// The module is found by its label; idling the main looper lets the opened screen
			// attach before the map view is looked up.
			if (((TextView) modules.getChildAt(i)).getText().toString().equals("Map")) {
				modules.getChildAt(i).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		final MapView map = (MapView) activity.findViewById(R.id.mapview);
		// Markers arrive in the background, so the test waits until the first one is on the map.
		Ui.waitFor(() -> !map.getMarkers().isEmpty());
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map.getMarkers()) {
			titles.add(marker.getTitle() + " " + marker.getPoint().getLatitude() + "," + marker.getPoint().getLongitude());
		}
		// Coordinates print as Java doubles, so 50.8450 appears as 50.845.
		assertEquals(Arrays.asList("Town Hall 50.8466,4.3517", "Market square 50.8476,4.3525", "Meetup café 50.845,4.357"), titles);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(50.85);
		fix.setLongitude(4.35);
		fix.setTime(System.currentTimeMillis());
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The shadow delivers the fix to the registered listeners; idling the looper runs their
		// callbacks before the overlay is read.
		shadowOf(locationManager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		LatLng position = map.getOrCreateLocationOverlay().getMyLocation();
		assertEquals("50.85,4.35", position.getLatitude() + "," + position.getLongitude());
	}
}
