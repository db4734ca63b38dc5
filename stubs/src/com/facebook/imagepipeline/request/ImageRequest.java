// Stand-in for Fresco's ImageRequest: one image source, read into a Drawable.
package com.facebook.imagepipeline.request;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageRequest {
	private final Uri uri;

	ImageRequest(Uri uri) {
		this.uri = uri;
	}

	// Reads res:///<id> from the resources, asset:///<path> from the assets, http(s) from the network and
	// any other URI (file, content) through the content resolver; null when there is no source. Off the UI thread.
	public Drawable load(Context context) throws IOException {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if ("res".equals(scheme)) {
			return context.getResources().getDrawable(Integer.parseInt(uri.getLastPathSegment()));
		}
		InputStream in;
		if ("asset".equals(scheme)) {
			in = context.getAssets().open(uri.getPath().substring(1));
		} else if ("http".equals(scheme) || "https".equals(scheme)) {
			in = new URL(uri.toString()).openStream();
		} else {
			in = context.getContentResolver().openInputStream(uri);
		}
		try {
			return Drawable.createFromResourceStream(context.getResources(), null, in, null);
		} finally {
			in.close();
		}
	}
}
