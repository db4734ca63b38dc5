/*
 * Handles `WebView` download requests for `ForumMessageFragment`. Below API 9 the URL goes to
 * whichever activity handles a VIEW intent. Otherwise a system `DownloadManager` request is
 * queued, with the file name and destination taken from the app's file manager and the network
 * type limited by the Wi-Fi-only preference, and a toast names the file.
 */
package com.wellaren.forum;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.apps.bnaise.R;

final class WebDownloadListener implements DownloadListener {
	final ForumMessageFragment fragment;

	WebDownloadListener(ForumMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// `DownloadManager` only exists from API 9, so older devices hand the URL to another app.
		if (Build.VERSION.SDK_INT < 9) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			fragment.startActivity(i);
		} else {
			fragment.appContext.fileManager.prepareDownloadFolder();

			DownloadManager dm = (DownloadManager) fragment.appContext
					.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(
					Uri.parse(url));

			// The file name is derived from the URL and MIME type, and the same name serves as the
			// destination, title and toast text.
			String filename = fragment.appContext.fileManager.getDownloadFileName(
					null, url, mimetype);
			request.setDestinationUri(fragment.appContext.fileManager
					.getDownloadUri(filename));

			// The notification visibility setting exists from API 11; older versions use the
			// running-notification flag instead.
			if (Build.VERSION.SDK_INT >= 11) {
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			} else {
				request.setShowRunningNotification(true);
			}
			// With the Wi-Fi-only preference, downloads wait for Wi-Fi. Roaming is always
			// disallowed.
			if (fragment.appContext.preferences
					.isDownloadOverWifiOnly()) {
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			} else {
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
						| DownloadManager.Request.NETWORK_MOBILE);
			}
			request.setAllowedOverRoaming(false);

			request.setTitle(filename);
			request.setDescription(url);
			request.setMimeType(mimetype);
			dm.enqueue(request);

			Toast.makeText(fragment.appContext,
					fragment.getString(R.string.downloading) + ": " + filename,
					Toast.LENGTH_LONG).show();
		}

	}
}
