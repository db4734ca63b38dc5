/*
 * Keeps all navigation out of the web view. shouldOverrideUrlLoading claims every URL, so the
 * loaded page stays put while image links go to the image viewer and other links go to an outside
 * app. onPageFinished only hides the progress bar.
 */
package com.wellaren.forum;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.apps.bnaise.R;
import com.wellaren.activity.ImageViewerActivity;
import com.wellaren.feeditem.BaseFragment;

import java.util.ArrayList;

// Hides the page's progress bar once it is shown; opens the "IMG_WELLAREN///<url>" image links in the image
// viewer and other links in the browser.
final class ForumWebViewClient extends WebViewClient {
	final BaseFragment fragment;
	private final AppCompatActivity activity;

	ForumWebViewClient(BaseFragment fragment, AppCompatActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// getView() is null once the fragment has no view, for instance after it was torn down
		// while the page loaded, so the lookup is skipped.
		View progress = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.progress);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The marker may sit anywhere in the URL, and the image address is everything after its 15
		// characters.
		int image = url.indexOf("IMG_WELLAREN///");
		if (image >= 0) {
			ArrayList<String> links = new ArrayList<String>();
			links.add(url.substring(image + "IMG_WELLAREN///".length()));
			Intent intent = new Intent(activity, ImageViewerActivity.class);
			// The viewer takes a list, which here holds the single address.
			intent.putStringArrayListExtra("IMAGE_LINKS", links);
			activity.startActivity(intent);
		} else if (ForumThreadFragment.canHandleUri(activity, url)) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		// True tells the WebView the URL was handled, so it never loads the link in place.
		return true;
	}
}
