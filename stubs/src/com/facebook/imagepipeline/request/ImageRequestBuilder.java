// Stand-in for Fresco's ImageRequestBuilder.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequestBuilder {
	private final Uri uri;
	// progressive rendering: images are decoded whole here
	public boolean progressiveRenderingEnabled;
	// local thumbnail previews: none here
	public boolean localThumbnailPreviewsEnabled;

	private ImageRequestBuilder(Uri uri) {
		this.uri = uri;
	}

	public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
		return new ImageRequestBuilder(uri);
	}

	public static ImageRequestBuilder newBuilderWithResourceId(int resId) {
		return new ImageRequestBuilder(Uri.parse("res:///" + resId));
	}

	public ImageRequest build() {
		return new ImageRequest(uri);
	}
}
