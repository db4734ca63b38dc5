package com.wellaren.manager;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Images kept on the device, by key (UrlUtils.hash of their address), in the cache folder "images". */
public class ImageCacheManager {
	private final File folder;

	public ImageCacheManager(Context context) {
		folder = new File(context.getCacheDir(), "images");
	}

	public boolean isCached(String key) {
		return new File(folder, key).exists();
	}

	public Uri getCachedUri(String key) {
		return Uri.fromFile(new File(folder, key));
	}
}
