/*
 * Opens a tapped timeline row's tweet in whatever app handles its web address.
 */
package com.wellaren.fragment.twitter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.apps.bnaise.R;
import com.twitter.sdk.android.core.models.Tweet;

/** Opens the tapped tweet's page; the list's first row is the header. */
final class TwitterItemClickListener implements AdapterView.OnItemClickListener {
    private final TwitterFragment fragment;

    TwitterItemClickListener(TwitterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header takes position 0, so position minus one indexes the adapter: tapping position
        // 3 opens item 2.
        Tweet tweet = fragment.timelineAdapter.getItem(position - 1);
        // The address is the twitter_url string followed by the user's screen name and the tweet's
        // id.
        String url = fragment.getString(R.string.twitter_url) + tweet.user.screenName + "/status/" + tweet.id;
        fragment.applicationContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
