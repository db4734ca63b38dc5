/*
 * Binds each ForumMessage in a list to one row of a forum message box list. getView inflates a row
 * from the layout id given to the constructor only when no recycled view is passed in, keeps its
 * child views in a MessageViewHolder stored as the row's tag, then fills the author, time, title,
 * short content and avatar from the item at that position. Text colours and the fallback avatar
 * follow the application theme. The owning fragment's box id decides whether the sender or the
 * first recipient is shown as the author.
 */
package com.wellaren.forum;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumMessage;
import com.wellaren.util.DateUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class ForumMessageAdapter extends ArrayAdapter<ForumMessage> { 
    /**
     * Owning fragment; getView reads its boxId for every row and passes it to each new view
     * holder.
     */
    final ForumMessageBoxFragment owner;
    private ApplicationContext appContext;
    private LayoutInflater inflater;
    /**
     * Same list that is handed to the ArrayAdapter superclass; getView reads rows from it directly
     * by position.
     */
    private List<ForumMessage> items;
    /**
     * Layout inflated for each new row in getView.
     */
    private int layoutResId;
    public ForumMessageAdapter(ForumMessageBoxFragment owner, Context context, List items, int layoutResId) {
        super(context, com.apps.bnaise.R.layout.forum_message_box, items);
        this.owner = owner;
        // The cast holds only when the application object is an ApplicationContext; its theme
        // manager is read for every row.
        this.appContext = (ApplicationContext) context.getApplicationContext();
        this.items = items;
        this.layoutResId = layoutResId;
        
        inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // reuse views
        MessageViewHolder holder = null;
        try {
	    	
	        // A null convertView means no recycled row is available, so the row is inflated and
	        // its child views are looked up once; a recycled row brings its holder back through
	        // the tag.
	        if (rowView == null)
	        {
	        	rowView = inflater.inflate(layoutResId, null, false);
	        	holder = new MessageViewHolder(this.owner);
	        	holder.authorView = ((TextView) rowView.findViewById(com.apps.bnaise.R.id.messageauthor));
	        	holder.timeView = ((TextView) rowView.findViewById(com.apps.bnaise.R.id.messagetime));
	        	holder.titleView = ((TextView) rowView.findViewById(com.apps.bnaise.R.id.messagetitle));
	        	holder.contentView = ((TextView) rowView.findViewById(com.apps.bnaise.R.id.shortcontent));
	        	holder.avatarView = ((SimpleDraweeView) rowView.findViewById(com.apps.bnaise.R.id.usericon));        	
	        	rowView.setTag(holder);
	        } else {
	        	holder = (MessageViewHolder) rowView.getTag();
	        }
	    
			final ForumMessage item = items.get(position);
			
			// Content
			if (item.shortContent != null && item.shortContent.length() > 0) {
				holder.contentView.setText(String.valueOf(item.shortContent));
				holder.contentView.setVisibility(View.VISIBLE);
			} else {
				holder.contentView.setVisibility(View.GONE);
			}						
			
			// Author: inbox prefers the sender, other boxes the first recipient
			if (owner.boxId.equalsIgnoreCase("INBOX")) {
				if (item.senderName != null) {
					holder.authorView.setText(item.senderName);
				} else
				if (item.recipients != null && item.recipients.size() > 0) {
					holder.authorView.setText(item.recipients.get(0).name);
				} else {
					holder.authorView.setText("");
				}
			} else {
				if (item.recipients != null && item.recipients.size() > 0) {
					holder.authorView.setText(item.recipients.get(0).name);
				} else
				if (item.senderName != null) {
					holder.authorView.setText(item.senderName);
				} else {
					holder.authorView.setText("");
				}				
			}

			// Time
			if (item.sentDate != null) {
				holder.timeView.setVisibility(View.VISIBLE);
				// Messages sent on the current day show only a time, older ones a date, both in
				// the device's default time zone.
				if (DateUtils.isSameDay(item.sentDate, new Date())) { 
					holder.timeView.setText(DateUtils.formatTime(appContext, item.sentDate, TimeZone.getDefault()));
				} else {
					holder.timeView.setText(DateUtils.formatDate(appContext, item.sentDate, TimeZone.getDefault()));
				}
			} else {
				// The view stays visible with empty text, so a recycled row drops the earlier
				// message's time.
				holder.timeView.setVisibility(View.VISIBLE);
				holder.timeView.setText("");
			}

			// Theme
			if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				holder.titleView.setTextColor(appContext.getResources().getColor(com.apps.bnaise.R.color.theme_dark_title));
				holder.timeView.setTextColor(appContext.getResources().getColor(com.apps.bnaise.R.color.theme_dark_footer));	
				holder.authorView.setTextColor(appContext.getResources().getColor(com.apps.bnaise.R.color.theme_dark_footer));
				holder.contentView.setTextColor(appContext.getResources().getColor(com.apps.bnaise.R.color.theme_dark_footer));
			
			} else {
				holder.titleView.setTextColor(appContext.getResources().getColor(com.apps.bnaise.R.color.theme_light_title));
				holder.timeView.setTextColor(appContext.getResources().getColor(com.apps.bnaise.R.color.theme_light_footer));			
				holder.authorView.setTextColor(appContext.getResources().getColor(com.apps.bnaise.R.color.theme_light_footer));
				holder.contentView.setTextColor(appContext.getResources().getColor(com.apps.bnaise.R.color.theme_light_footer));				
			}
			if (item.title != null && item.title.length() > 0) {
				holder.titleView.setVisibility(View.VISIBLE);
				holder.titleView.setText(item.title);
			} else {
				holder.titleView.setVisibility(View.GONE);
			}
			
			if (item.avatarUrl != null && item.avatarUrl.length() > 0) {
				Uri uri = Uri.parse(item.avatarUrl);
				// Passing the row's old controller lets Fresco reuse it when a recycled view gets
				// a new URI.
				DraweeController controller = Fresco.newDraweeControllerBuilder()
						.setUri(uri)
						.setAutoPlayAnimations(true)
						.setOldController(holder.avatarView.getController())
						.build();	    		  
				holder.avatarView.setController(controller);
			} else {
				// Without an avatar URL, a local default image that matches the theme is shown in
				// place of the remote one.
				if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
					holder.avatarView.setImageResource(com.apps.bnaise.R.drawable.default_avatar_dark);
				} else {
					holder.avatarView.setImageResource(com.apps.bnaise.R.drawable.default_avatar_light);
				}
			}

        } catch (Exception ex) {
            // A failure while binding is logged, and the row is returned filled only as far as
            // binding got.
            ErrorLogger.log(ex);
        }
        return rowView;
    }
	
}
