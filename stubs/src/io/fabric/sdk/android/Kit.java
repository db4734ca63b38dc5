// Stand-in for Fabric's Kit (obfuscated, never named by the app): a library that Fabric starts with the app's context.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
	public abstract void init(Context context);
}
