// Stand-in for Fabric: starts the given kits, in order.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
	/**
	 * Returns nothing here, though Fabric's with returns the Fabric instance.
	 */
	public static void with(Context context, Kit... kits) {
		for (Kit kit : kits) {
			kit.init(context.getApplicationContext());
		}
	}
}
