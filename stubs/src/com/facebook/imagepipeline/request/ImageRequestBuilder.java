// Stand-in for Fresco's ImageRequestBuilder under its real name.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.k.a_2;
import com.facebook.imagepipeline.k.d_2;

public class ImageRequestBuilder extends d_2 {
	private ImageRequestBuilder(Uri uri) {
		super(uri);
	}

	public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
		return new ImageRequestBuilder(uri);
	}

	public static ImageRequestBuilder newBuilderWithResourceId(int resId) {
		return new ImageRequestBuilder(Uri.parse("res:///" + resId));
	}

	public a_2 build() {
		return a();
	}
}
