package com.wellaren.manager;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.wellaren.util.ErrorLogger;
import com.wellaren.util.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Images downloaded into a folder, each in a file named by the MD5 of its address (UrlUtils.toCacheKey). */
public class ImageCacheManager {
	private final File folder;

	public ImageCacheManager(File folder) {
		this.folder = folder;
		// Makes the folder if it is missing. An existing folder is kept as it is.
		folder.mkdirs();
	}

	public boolean isCached(String key) {
		return new File(folder, key).exists();
	}

	public Uri getCachedUri(String key) {
		return Uri.fromFile(new File(folder, key));
	}

	public Drawable getDrawable(String key) {
		return Drawable.createFromPath(new File(folder, key).getPath());
	}

	/** Downloads the image at the address unless it is kept already; off the UI thread. */
	public void save(String url) {
		File file = new File(folder, UrlUtils.toCacheKey(url));
		if (file.exists()) {
			return;
		}
		// The download goes to a .part file and is renamed only once complete, so isCached never
		// sees a half-written image.
		File part = new File(folder, file.getName() + ".part");
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			// read gives -1 at the end of the stream.
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			part.renameTo(file);
		}
		catch (Exception e) {
			// A failure is only logged. No file under the key is made, so a later save tries
			// again.
			ErrorLogger.log(e);
		}
	}
}
