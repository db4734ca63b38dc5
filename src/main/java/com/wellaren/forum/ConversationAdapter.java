/*
 * Binds conversation records to list rows for the conversation box, reusing rows through a
 * ConversationViewHolder kept in each row's tag. For each row it looks up the last poster in the
 * conversation's userProfiles map to get an avatar URL and user name, falling back to a theme
 * default avatar and to the raw lastUserId. It then applies the theme's text colors, which depend
 * on whether PrimaryBgColor is "DARK". Any exception while binding is logged, and the row is
 * returned in whatever state it reached.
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
import com.wellaren.forum.model.ForumConversation;
import com.wellaren.util.DateUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public final class ConversationAdapter extends ArrayAdapter<ForumConversation> {
	private ApplicationContext appContext;
	private LayoutInflater inflater;
	private List<ForumConversation> items;
	/**
	 * Row layout inflated by getView. The caller picks a dark or light card layout, so the layout
	 * passed to super is never used for rows.
	 */
	private int layoutResId;
	/**
	 * Handed to each new view holder so the holder can reach the owning fragment.
	 */
	final ForumConversationBoxFragment owner;

	public ConversationAdapter(ForumConversationBoxFragment forumConversationBoxFragment, Context context, List<ForumConversation> items, int itemLayoutResource) {
		super(context, R.layout.forum_conversation_box, items);

		this.owner = forumConversationBoxFragment;
		appContext = (ApplicationContext) context.getApplicationContext();
		this.items = items;
		layoutResId = itemLayoutResource;
		inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ConversationViewHolder holder = null;

		try {
			if (row == null) {
				// Inflated without a parent and not attached; the ListView attaches the returned
				// row itself.
				row = inflater.inflate(layoutResId, null, false);
				holder = new ConversationViewHolder(owner);
				holder.authorView = (TextView) row.findViewById(R.id.conversationauthor);
				holder.timeView = (TextView) row.findViewById(R.id.conversationtime);
				holder.titleView = (TextView) row.findViewById(R.id.conversationtitle);
				holder.contentView = (TextView) row.findViewById(R.id.shortcontent);
				holder.iconView = (SimpleDraweeView) row.findViewById(R.id.usericon);
				// Storing the holder in the tag lets a recycled row skip the findViewById lookups
				// on later calls.
				row.setTag(holder);
			} else {
				holder = (ConversationViewHolder) row.getTag();
			}

			ForumConversation conversation = items.get(position);
			
			String iconUrl = null;
			String userName = null;

			// When userProfiles is null, this block sets neither a Fresco image nor a default
			// avatar, and the author falls back to lastUserId below.
			if (conversation.userProfiles != null) {		

				if (conversation.userProfiles.containsKey(conversation.lastUserId)) {
					// Profiles are keyed by user id. The entry for the last poster is a map of
					// profile fields.
					HashMap<String, Object> userProfileMap = (HashMap<String, Object>)conversation.userProfiles.get(conversation.lastUserId);
		           
			           if (userProfileMap.containsKey("icon_url"))
							iconUrl = (String) userProfileMap.get("icon_url");
			           
			           // The name is stored as raw bytes and decoded here with the platform
			           // default charset.
			           if (userProfileMap.containsKey("username"))
			        	   userName = new String((byte[]) userProfileMap.get("username"));  
	      		}
				
				if(iconUrl != null && iconUrl.length() > 0) {
					
					  Uri uri = Uri.parse(iconUrl);
					  // Passing the row's previous controller lets Fresco reuse it when a recycled
					  // row is rebound to a new URL.
					  DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).setOldController(holder.iconView.getController()).build();
					  holder.iconView.setController(controller);

				}
				else {
					 // A missing or empty icon URL gets the default avatar that matches the theme.
					 if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
						 holder.iconView.setImageResource(R.drawable.default_avatar_dark);
					 }
					 else
					 {
						 holder.iconView.setImageResource(R.drawable.default_avatar_light);
					 }
				}
				
			}
           
			// With no profile name, the author line shows the user id, which may be null.
			if (userName == null) {
				userName = conversation.lastUserId;
			}

			holder.authorView.setText(userName);

			Date date = conversation.lastPostDate;
			if (date != null) {
				holder.timeView.setVisibility(View.VISIBLE);
				// Posts from today show only a time and older posts only a date, both in the
				// device's default time zone.
				if (DateUtils.isSameDay(date, new Date())) {
					holder.timeView.setText(DateUtils.formatTime(appContext, date, TimeZone.getDefault()));
				} else {
					holder.timeView.setText(DateUtils.formatDate(appContext, date, TimeZone.getDefault()));
				}
			} else {
				// A null date clears any text left from a recycled row.
				holder.timeView.setVisibility(View.VISIBLE);
				holder.timeView.setText("");
			}



			// Colors are set on every bind, so a recycled row always matches the current theme.
			if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				holder.titleView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
				holder.timeView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
				holder.authorView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
				holder.contentView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
			} else {
				holder.titleView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
				holder.timeView.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
				holder.authorView.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
				holder.contentView.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
			}
			if (conversation.title != null && conversation.title.length() > 0) {	
				holder.titleView.setVisibility(View.VISIBLE);
				holder.titleView.setText(conversation.title);	
			}
			else
			{
				// An empty or missing title collapses the title view so it takes no space.
				holder.titleView.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return row;
	}
}
