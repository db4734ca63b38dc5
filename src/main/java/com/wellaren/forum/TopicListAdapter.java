/*
 * Turns a list of ForumTopic entries into rows for the forum topic list, with two row kinds: forum
 * entries (icon and name) and topics (title, author, counts, time, excerpt, avatar and status
 * icons). getItemViewType maps each entry's itemType onto one of the two kinds. getView inflates a
 * layout once per recycled row, caches its child views in a TopicViewHolder stored as the view's
 * tag, then rebinds every field on each call. Colors and default images follow the app theme,
 * where "DARK" selects dark resources and any other value selects the light ones. Read entries are
 * dimmed according to the fragment's forumManager sign-in state and unread support.
 */
package com.wellaren.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumTopic;
import com.wellaren.data.forum.ItemType;
import com.wellaren.util.DateUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class TopicListAdapter extends ArrayAdapter<ForumTopic>
{
    /**
     * Application context taken from the constructor's context; it supplies the theme, the color
     * resources and the inflater.
     */
    private ApplicationContext  appContext;
    /**
     * Layout inflated for topic rows; forum rows use a fixed themed layout instead.
     */
    private int                 itemLayout;
    private LayoutInflater      inflater;
    /**
     * Source of the items (through its adapter field) and of the forumManager used for read-state
     * coloring.
     */
    final ForumTopicFragment    fragment;

    public TopicListAdapter(ForumTopicFragment fragment, Context context, List<ForumTopic> objs, int itemLayout)
    {
        // Topic rows inflate itemLayout in getView. The resource given to super is only used by
        // ArrayAdapter's own getView, which this class overrides.
        super(context, R.layout.forum_topic, objs);
        this.fragment = fragment;
        this.appContext = (ApplicationContext) context.getApplicationContext();
        this.itemLayout = itemLayout;
        this.inflater = (LayoutInflater) this.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Return type
     */
    @Override
    public int getItemViewType(int position)
    {
        // The item is read through fragment.adapter, which TopicLoadTask assigns to this adapter
        // when it creates it.
        ForumTopic topic = fragment.adapter.getItem(position);
        // The list needs view types in the range 0 to getViewTypeCount() - 1, so subtracting 1
        // maps the two item types onto 0 and 1. getView then compares the result against
        // ItemType.FORUM - 1.
        int type = topic.itemType - 1;
        return type;
    }

    /**
     * Return type count
     */
    @Override
    public int getViewTypeCount()
    {
        // One type for forum rows and one for topic rows. Because of this, a recycled convertView
        // given to getView was built by the same branch, and its tag holds a holder filled for
        // that branch.
        return 2;
    }

    /**
     * Both branches reuse convertView when it is given, reading its TopicViewHolder from the tag;
     * only a fresh row is inflated and looked up. Every shown field is set again on each call
     * because a recycled row still holds the previous item's values. An exception is logged, and
     * the method then returns convertView as it stands.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Type
        int type = getItemViewType(position);

        // Category types
        if (type == ItemType.FORUM - 1) {
            try {
                TopicViewHolder viewHolder;
                if (convertView != null) {
                    viewHolder = (TopicViewHolder) convertView.getTag();
                } else {
                    // The theme is checked only at inflation, so a recycled row keeps the layout
                    // it was created with.
                    if (this.appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
                        convertView = this.inflater.inflate(R.layout.forum_browse_item_card_dark, null, false);
                    else
                        convertView = this.inflater.inflate(R.layout.forum_browse_item_card_light, null, false);

                    // Forum rows fill only the icon and title fields of the holder; the topic
                    // fields stay null.
                    viewHolder = new TopicViewHolder(fragment);

                    viewHolder.forumIcon = (SimpleDraweeView) convertView.findViewById(R.id.icon);
                    viewHolder.forumNameView = (TextView) convertView.findViewById(R.id.title);

                    convertView.setTag(viewHolder);
                }

                ForumTopic item = fragment.adapter.getItem(position);

                viewHolder.forumNameView.setText(item.forumName);

                // Read entries are dimmed. The footer color is used only when the user is signed
                // in, the forum supports unread tracking and the entry is not new. Otherwise,
                // including for guests, the title color is used.
                if (this.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                    if (fragment.forumManager.isSignedIn() && fragment.forumManager.isUnreadSupported() && !item.isNew)
                        viewHolder.forumNameView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
                    else
                        viewHolder.forumNameView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                } else {
                    if (fragment.forumManager.isSignedIn() && fragment.forumManager.isUnreadSupported() && !item.isNew)
                        viewHolder.forumNameView.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
                    else
                        viewHolder.forumNameView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                }

                // A null or empty icon URL shows the bundled forum drawable and returns early, so
                // no Fresco request is made.
                if (item.forumIconUrl == null || item.forumIconUrl.length() == 0) {
                    viewHolder.forumIcon.setImageResource(R.drawable.forum);

                    return convertView;
                }

                Uri imgUri = Uri.parse(item.forumIconUrl);

                // Animated icons play automatically. setOldController lets Fresco reuse the row's
                // previous controller when the row is recycled.
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(imgUri).setAutoPlayAnimations(true).setOldController(viewHolder.forumIcon.getController())
                        .build();
                viewHolder.forumIcon.setController(controller);

                return convertView;

            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        // Topic types
        else {
            try {
                TopicViewHolder viewHolder;
                if (convertView != null) {
                    viewHolder = (TopicViewHolder) convertView.getTag();
                } else {
                    // Topic rows inflate itemLayout, which TopicLoadTask already picks by theme
                    // when it creates the adapter, so no theme check is made here.
                    convertView = this.inflater.inflate(itemLayout, null, false);

                    viewHolder = new TopicViewHolder(fragment);

                    // Each child view is looked up once per inflated row and kept in the holder
                    // for all later binds of that row.
                    viewHolder.titleView = (TextView) convertView.findViewById(R.id.topictitle);
                    viewHolder.authorView = (TextView) convertView.findViewById(R.id.topicauthor);

                    viewHolder.replyCountView = (TextView) convertView.findViewById(R.id.reply_num);
                    viewHolder.replyIcon = (ImageView) convertView.findViewById(R.id.reply_icon);

                    viewHolder.breaker = (ImageView) convertView.findViewById(R.id.breaker);

                    viewHolder.likeCountView = (TextView) convertView.findViewById(R.id.like_num);
                    viewHolder.likeIcon = (ImageView) convertView.findViewById(R.id.like_icon);
                    viewHolder.breaker3 = (ImageView) convertView.findViewById(R.id.breaker3);

                    viewHolder.viewCountView = (TextView) convertView.findViewById(R.id.view_num);
                    viewHolder.viewIcon = (ImageView) convertView.findViewById(R.id.view_icon);
                    viewHolder.breaker2 = (ImageView) convertView.findViewById(R.id.breaker2);

                    viewHolder.subscribeIcon = (ImageView) convertView.findViewById(R.id.subscribe_icon);

                    viewHolder.shortContentView = (TextView) convertView.findViewById(R.id.shortcontent);
                    viewHolder.timeView = (TextView) convertView.findViewById(R.id.topictime);

                    viewHolder.userIcon = (SimpleDraweeView) convertView.findViewById(R.id.usericon);
                    viewHolder.stickyIcon = (ImageView) convertView.findViewById(R.id.topic_sticky);
                    viewHolder.announcementIcon = (ImageView) convertView.findViewById(R.id.topic_ann);

                    viewHolder.closeIcon = (ImageView) convertView.findViewById(R.id.close);

                    viewHolder.forumTitleLayout = (RelativeLayout) convertView.findViewById(R.id.forumtitle_lay);
                    viewHolder.forumTitleView = (TextView) convertView.findViewById(R.id.forumtitle);

                    convertView.setTag(viewHolder);
                }

                ForumTopic item = fragment.adapter.getItem(position);

                // Same read-state dimming as forum names: the footer color applies only for
                // signed-in users, on forums with unread support, when the topic is not new.
                if (this.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                    if (fragment.forumManager.isSignedIn() && fragment.forumManager.isUnreadSupported() && !item.isNew)
                        viewHolder.titleView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
                    else
                        viewHolder.titleView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                } else {
                    if (fragment.forumManager.isSignedIn() && fragment.forumManager.isUnreadSupported() && !item.isNew)
                        viewHolder.titleView.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
                    else
                        viewHolder.titleView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                }

                // Strike-through is set with OR and cleared with AND of its complement. This keeps
                // the other paint flags, and a recycled row that showed a deleted topic loses the
                // line.
                if (item.isDeleted)
                    viewHolder.titleView.setPaintFlags(viewHolder.titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                else
                    viewHolder.titleView.setPaintFlags(viewHolder.titleView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                viewHolder.titleView.setText(item.title);
                // Secondary texts always use the theme's footer color, whatever the read state.
                if (this.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                    viewHolder.authorView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
                    viewHolder.replyCountView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
                    viewHolder.viewCountView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
                    viewHolder.likeCountView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
                    viewHolder.timeView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
                    viewHolder.shortContentView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
                } else {
                    viewHolder.authorView.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
                    viewHolder.replyCountView.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
                    viewHolder.likeCountView.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
                    viewHolder.viewCountView.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
                    viewHolder.timeView.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
                    viewHolder.shortContentView.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
                }

                // author
                String author = item.authorName;
                // Name fallback order is authorName, then authorDisplayName, then authorUserName.
                // For example, null, "Ann", "ann42" shows "Ann". If all three are null, an empty
                // string is set so a recycled row does not keep an old name.
                if (author == null)
                    author = item.authorDisplayName;
                if (author == null)
                    author = item.authorUserName;
                if (author == null)
                    viewHolder.authorView.setText("");
                else
                    viewHolder.authorView.setText(author);

                // views
                if (item.viewCount > 0) {
                    viewHolder.viewCountView.setText(String.valueOf(item.viewCount));
                    viewHolder.viewCountView.setVisibility(View.VISIBLE);
                    viewHolder.viewIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.viewCountView.setVisibility(View.GONE);
                    viewHolder.viewIcon.setVisibility(View.GONE);
                }

                // replies
                if (item.replyCount > 0) {
                    viewHolder.replyCountView.setText(String.valueOf(item.replyCount));
                    viewHolder.replyCountView.setVisibility(View.VISIBLE);
                    viewHolder.replyIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.replyCountView.setVisibility(View.GONE);
                    viewHolder.replyIcon.setVisibility(View.GONE);
                }

                // likes
                if (item.likeCount > 0) {
                    viewHolder.likeCountView.setText(String.valueOf(item.likeCount));
                    viewHolder.likeCountView.setVisibility(View.VISIBLE);
                    viewHolder.likeIcon.setVisibility(View.VISIBLE);
                    // breaker3 follows the like count only and is not part of the separator count
                    // further down.
                    viewHolder.breaker3.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.likeCountView.setVisibility(View.GONE);
                    viewHolder.likeIcon.setVisibility(View.GONE);
                    viewHolder.breaker3.setVisibility(View.GONE);
                }

                // time
                Date time = item.lastReplyTime;
                if (time == null)
                    time = item.postTime;
                if (time != null) {
                    viewHolder.timeView.setVisibility(View.VISIBLE);
                    String tmp = "";
                    // Dates from today show only the time, older ones only the date, both in the
                    // device's default time zone.
                    if (DateUtils.isSameDay(time, new Date())) {
                        tmp = DateUtils.formatTime(appContext, time, TimeZone.getDefault());
                    } else {
                        tmp = DateUtils.formatDate(appContext, time, TimeZone.getDefault());
                    }
                    viewHolder.timeView.setText(tmp);
                } else {
                    viewHolder.timeView.setVisibility(View.GONE);
                    viewHolder.timeView.setText("");
                }

                // Content
                if (item.shortContent != null && item.shortContent.length() > 0) {
                    viewHolder.shortContentView.setText(String.valueOf(item.shortContent));
                    viewHolder.shortContentView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.shortContentView.setVisibility(View.GONE);
                }

                // Photo
                if (item.iconUrl != null && item.iconUrl.length() > 0) {
                    Uri imgUri = Uri.parse(item.iconUrl);
                    viewHolder.userIcon.setImageURI(imgUri);
                } else {
                    if (this.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                        viewHolder.userIcon.setImageResource(R.drawable.default_avatar_dark);
                    } else {
                        viewHolder.userIcon.setImageResource(R.drawable.default_avatar_light);
                    }
                }

                // Close
                if (item.isClosed) {
                    viewHolder.closeIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.closeIcon.setVisibility(View.GONE);
                }

                // Sticky
                if (item.isSticky) {
                    viewHolder.stickyIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.stickyIcon.setVisibility(View.GONE);
                }

                // Announcement
                if (item.isAnnouncement) {
                    viewHolder.announcementIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.announcementIcon.setVisibility(View.GONE);
                }

                // Both separators are reset to hidden first because a recycled row may still show
                // them. The decision reads the visibilities set above, so it must run after the
                // reply, view and time blocks.
                viewHolder.breaker.setVisibility(View.GONE);
                viewHolder.breaker2.setVisibility(View.GONE);
                // Counts how many of replies, views and time are visible. With 0 or 1 visible,
                // both separators stay hidden.
                int counter = 0;
                if (viewHolder.replyCountView.getVisibility() == View.VISIBLE)
                    counter++;
                if (viewHolder.viewCountView.getVisibility() == View.VISIBLE)
                    counter++;
                if (viewHolder.timeView.getVisibility() == View.VISIBLE)
                    counter++;
                if (counter == 3) {
                    viewHolder.breaker.setVisibility(View.VISIBLE);
                    viewHolder.breaker2.setVisibility(View.VISIBLE);
                } else if (counter == 2) {
                    // With two visible, replies plus views without time shows only breaker. A pair
                    // that includes time (replies and time, or views and time) shows only
                    // breaker2.
                    if ((viewHolder.replyCountView.getVisibility() == View.VISIBLE && viewHolder.viewCountView.getVisibility() == View.VISIBLE)
                            && viewHolder.timeView.getVisibility() == View.GONE) {
                        viewHolder.breaker.setVisibility(View.VISIBLE);
                        viewHolder.breaker2.setVisibility(View.GONE);
                    } else {
                        viewHolder.breaker.setVisibility(View.GONE);
                        viewHolder.breaker2.setVisibility(View.VISIBLE);
                    }
                }

                if (item.isSubscribed) {
                    viewHolder.subscribeIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.subscribeIcon.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        // Reached after a topic bind or after an exception caught in either branch; a forum row
        // returns earlier.
        return convertView;
    }
}
