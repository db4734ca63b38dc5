/*
 * Resolves the public Download folder once, creates it on demand, and turns download names into
 * file URIs inside it.
 */
package com.wellaren.manager;

import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import java.io.File;

/** Where downloads go: the device's public Download folder. */
public class FileManager {
	private final File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

	public void prepareDownloadFolder() {
		downloadFolder.mkdirs();
	}

	public String getDownloadFileName(String contentDisposition, String url, String mimeType) {
		// URLUtil.guessFileName takes the url first, so the arguments are reordered here.
		return URLUtil.guessFileName(url, contentDisposition, mimeType);
	}

	public Uri getDownloadUri(String fileName) {
		return Uri.fromFile(new File(downloadFolder, fileName));
	}
}
