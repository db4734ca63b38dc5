// Stand-in for Fresco's ImageRequestBuilder (obfuscated com.facebook.imagepipeline.k.d).
package com.facebook.imagepipeline.k;

import android.net.Uri;

public class d_2 {
	private final Uri uri;
	// progressive rendering: images are decoded whole here
	public boolean g;
	// local thumbnail previews: none here
	public boolean h;

	protected d_2(Uri uri) {
		this.uri = uri;
	}

	// newBuilderWithSource(Uri)
	public static d_2 a(Uri uri) {
		return new d_2(uri);
	}

	// newBuilderWithResourceId(int)
	public static d_2 a(int resId) {
		return new d_2(Uri.parse("res:///" + resId));
	}

	// build()
	public a_2 a() {
		return new a_2(uri);
	}
}
