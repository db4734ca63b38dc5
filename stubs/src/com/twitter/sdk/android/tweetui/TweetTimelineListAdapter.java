// Stand-in for TweetUi's TweetTimelineListAdapter: the list rows of a timeline's tweets (author above text), loaded
// from the Twitter API when made and again on refresh.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;
import com.wellaren.util.ErrorLogger;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class TweetTimelineListAdapter extends BaseAdapter {
	private final Context context;
	private final Timeline timeline;
	private List<Tweet> tweets = new ArrayList<Tweet>();

	public TweetTimelineListAdapter(Context context, Timeline timeline) {
		this.context = context;
		this.timeline = timeline;
		refresh(null);
	}

	// Loads the timeline's newest tweets in place of those shown, then tells the callback (if any).
	public void refresh(final Callback<List<Tweet>> callback) {
		// Only one request is made, for the newest tweets; the library's adapter also pages in
		// older ones as the list nears its end, and hands its callback a timeline result rather
		// than a plain list.
		new AsyncTask<Void, Void, List<Tweet>>() {
			private Exception error;

			@Override
			protected List<Tweet> doInBackground(Void... params) {
				try {
					JSONArray items = timeline.tweets(timeline.tweetUi.core.get(timeline.request));
					List<Tweet> loaded = new ArrayList<Tweet>();
					for (int i = 0; i < items.length(); i++) {
						loaded.add(new Tweet(items.getJSONObject(i)));
					}
					return loaded;
				} catch (Exception e) {
					ErrorLogger.log(e);
					error = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<Tweet> loaded) {
				if (loaded != null) {
					tweets = loaded;
					notifyDataSetChanged();
					if (callback != null) {
						callback.success(loaded);
					}
				} else if (callback != null) {
					callback.failure(error);
				}
			}
		}.execute();
	}

	@Override
	public int getCount() {
		return tweets.size();
	}

	@Override
	public Tweet getItem(int position) {
		return tweets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return tweets.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		Tweet tweet = tweets.get(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(tweet.user.name + " @" + tweet.user.screenName);
		((TextView) row.findViewById(android.R.id.text2)).setText(tweet.text);
		return row;
	}
}
