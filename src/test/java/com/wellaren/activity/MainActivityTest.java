/*
 * Starts the main activity under Robolectric and checks that its module list shows the configured
 * module names in order.
 */
package com.wellaren.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.bnaise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void listsTheMetadataModules() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout list = (LinearLayout) activity.findViewById(R.id.module_list);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each child of the module list is taken to be a TextView holding one module name.
			titles.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		// The whole list is compared, so an extra, missing or reordered module fails.
		assertEquals(Arrays.asList("Community Forum", "News", "Tweets", "Map", "Chat"), titles);
	}
}
