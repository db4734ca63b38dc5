/*
 * Handles downloads the WebView passes on. Below API level 9, which lacks DownloadManager, the URL
 * is handed to another app through an ACTION_VIEW intent. Otherwise it is queued with the system
 * DownloadManager. The application's fileManager supplies the folder, a file name built from the
 * URL and MIME type, and the destination URI. A user preference decides which networks may carry
 * the transfer.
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
import com.wellaren.context.ApplicationContext;
import com.wellaren.feeditem.BaseFragment;

final class DownloadStarter implements DownloadListener {
	final BaseFragment owner;
	private final ApplicationContext appContext;

	DownloadStarter(final BaseFragment owner) {
		this.owner = owner;
		appContext = (ApplicationContext) owner.getActivity().getApplicationContext();
	}

	@Override
	public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
		if (Build.VERSION.SDK_INT < 9) {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			owner.startActivity(intent);
		} else {
			appContext.fileManager.prepareDownloadFolder();
			final DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
			final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			String filename = appContext.fileManager.getDownloadFileName(null, url, mimetype);
			Uri destination = appContext.fileManager.getDownloadUri(filename);

			request.setDestinationUri(destination);
			// API 11 replaced setShowRunningNotification with setNotificationVisibility;
			// VISIBLE_NOTIFY_COMPLETED leaves the notification up after the download ends.
			if (Build.VERSION.SDK_INT >= 11) {
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			} else {
				request.setShowRunningNotification(true);
			}

			// The Wi-Fi-only preference limits the request to NETWORK_WIFI; otherwise the bitmask
			// allows mobile or Wi-Fi. Roaming is refused either way.
			if (appContext.preferences.isDownloadOverWifiOnly()) {
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			} else {
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			}

			request.setAllowedOverRoaming(false);
			// The computed file name doubles as the notification title and the toast text, so both
			// show the same name.
			request.setTitle(filename);
			request.setDescription(url);
			request.setMimeType(mimetype);

			manager.enqueue(request);

			// Confirms only that the request was queued; the transfer runs later inside the
			// download manager.
			Toast.makeText(appContext, owner.getString(R.string.downloading) + ": " + filename, Toast.LENGTH_LONG).show();
		}
	}
}
