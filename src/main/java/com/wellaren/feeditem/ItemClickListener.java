/*
 * Opens the article at a fixed adapter position: it marks the article read, redraws the list and
 * starts a VIEW intent on its link.
 */
package com.wellaren.feeditem;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.wellaren.data.FeedItem;
import com.wellaren.util.ErrorLogger;

/** A tap on an article: marks it read and opens its link. */
final class ItemClickListener implements View.OnClickListener {
	private final FeedItemAdapter adapter;
	private final int position;

	ItemClickListener(FeedItemAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		try {
			FeedItem item = adapter.getItem(position);
			adapter.fragment.appContext.dataManager.markRead(item);
			adapter.notifyDataSetChanged();
			adapter.fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
