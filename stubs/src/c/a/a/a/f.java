// Stand-in for Fabric (io.fabric.sdk.android.Fabric, obfuscated c.a.a.a.f): starts the given kits, in order.
package c.a.a.a;

import android.content.Context;

import io.fabric.sdk.android.Kit;

public class f {
	// with(Context, Kit...)
	public static void a(Context context, Kit... kits) {
		for (Kit kit : kits) {
			kit.init(context.getApplicationContext());
		}
	}
}
