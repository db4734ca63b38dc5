/*
 * Supplies the rows of the forum browse list, each showing a forum's name and logo. Rows are
 * recycled through ForumBrowseViewHolder objects stored as view tags. getView reads the same list
 * instance that was passed in, so edits to that list appear when rows are next drawn. A title is
 * shown in the footer colour for a forum the user has not subscribed to, but only when the forum
 * supports subscriptions and the user is signed in.
 */
package com.wellaren.forum;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumItem;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public final class ForumBrowseAdapter extends ArrayAdapter<ForumItem> {

	private ApplicationContext appContext;

	private LayoutInflater inflater;
	private List<ForumItem> items;
	private int itemLayout;

	final ForumBrowseFragment owner;

	public ForumBrowseAdapter(final ForumBrowseFragment forumBrowseFragment,
			final Context context, final List items) {
		// The layout passed to super is not used for rows, because getView inflates
		// forum_browse_item itself.
		super(context, R.layout.forum_browse, items);
		owner = forumBrowseFragment;
		this.appContext = (ApplicationContext) context.getApplicationContext();
		this.items = items;
		this.itemLayout = R.layout.forum_browse_item;
		this.inflater = (LayoutInflater) appContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final View getView(final int position, View view,
			final ViewGroup parent) {
		ForumBrowseViewHolder holder;
		View rowView = null;
		try {
			// A recycled row reuses the holder kept in its tag, which relies on every row having
			// been inflated in the branch below.
			if (view != null) {
				rowView = view;
				holder = (ForumBrowseViewHolder) rowView.getTag();
			} else {
				// No parent is given, so the row is inflated without the list's layout params.
				rowView = inflater.inflate(itemLayout, null, false);
				holder = new ForumBrowseViewHolder(owner);
				holder.icon = (SimpleDraweeView) rowView.findViewById(R.id.icon);
				holder.title = (TextView) rowView.findViewById(R.id.title);
				rowView.setTag(holder);
			}
			final ForumItem item = items.get(position);
			holder.title.setText(item.name);

            if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                // For example, with subscriptions supported and the user signed in, an
                // unsubscribed forum gets the footer colour while a subscribed one gets the title
                // colour. When the user is signed out, every title uses the title colour.
                if (owner.forumData.supportsSubscription() && owner.forumData.isSignedIn() && !item.subscribed) {
                    holder.title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
                } else {
                    holder.title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                }
            } else {
                if (owner.forumData.supportsSubscription() && owner.forumData.isSignedIn() && !item.subscribed) {
                    holder.title.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
                } else {
                    holder.title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                }
            }

			// A null or empty logo URL falls back to the bundled forum drawable.
			if (item.logoUrl != null && item.logoUrl.length() > 0) {
				final Uri logoUri = Uri.parse(item.logoUrl);
				holder.icon.setImageURI(logoUri);
			} else {
				holder.icon.setImageResource(R.drawable.forum);
			}
		} catch (Exception ex) {
			// Any failure is logged, and the row is returned with whatever had been bound before
			// the error.
			ErrorLogger.log(ex);
		}

		return rowView;
	}

}
