/*
 * Builds each row of the article list from a FeedItem, in one of two shapes chosen by the layout
 * resource given to the constructor: six classic layouts get the full holder (title, publisher,
 * snippet, date, star, podcast, comments and article icons, and a sized thumbnail), while any
 * other layout gets only a thumbnail and a title. getView works in guarded stages: it reuses or
 * inflates the row and its ViewHolder, looks up the item and its Feed in listState.feedsById
 * (filled by LoadFeedItemsTask), loads the thumbnail, then fills in text and visibility. A failing
 * stage is logged and the row is returned as far as it was built. Thumbnails come from Fresco,
 * which tries the local thumbnail cache before the remote URL.
 */
package com.wellaren.feeditem;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.context.ListDisplayMode;
import com.wellaren.data.Feed;
import com.wellaren.data.FeedItem;
import com.wellaren.util.DateUtils;
import com.wellaren.util.DensityUtil;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.text.DecimalFormat;
import java.util.List;

public final class FeedItemAdapter extends ArrayAdapter<FeedItem> {
    /**
     * Owning fragment; it supplies thumbnailSize and dateFormatter while binding, and is handed to
     * each ViewHolder and ItemClickListener.
     */
    final ArticleListFragment fragment;
    /**
     * Gap in pixels added beside the thumbnail when the content column is padded; the constructor
     * converts it from 6 dp, giving for example 12 px at a density of 2.
     */
    private int paddingPx = 0;
    private ApplicationContext appContext;
    /**
     * Layout inflated for every new row; whether it is one of the six classic layouts decides
     * which holder fields exist and which binding path getView takes.
     */
    private int layoutResId;
    private LayoutInflater inflater;
    /**
     * Gate for the publisher subtitle; the constructor sets it to false.
     */
    private boolean showPublisher;

    public FeedItemAdapter(ArticleListFragment fragment, Context context, List<FeedItem> list, int layoutResId) {
        // getView inflates layoutResId itself rather than the layout passed to the superclass
        // here.
        super(context, R.layout.feeditem, list);
        this.fragment = fragment;
        // The application context must be an ApplicationContext, or this cast throws
        // ClassCastException.
        this.appContext = (ApplicationContext) context.getApplicationContext();
        this.layoutResId = layoutResId;
        this.inflater = (LayoutInflater) this.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showPublisher = false;
        this.paddingPx = DensityUtil.dpToPx(context, 6.0f);
    }

    /**
     * Returns the row for position; it may be only partly bound, and if inflation fails the null
     * convertView of that branch is returned.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView != null) {
            try {
                // A recycled row already carries the holder stored with setTag below, so the view
                // lookups are skipped; if the cast fails, the row is returned unbound.
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            } catch (Exception e) {
                ErrorLogger.log(e);
                return convertView;
            }
        } else {
            try {
                // Inflated with no root, so the row is not attached here; the list attaches the
                // returned view itself.
                view = this.inflater.inflate(this.layoutResId, null, false);
            } catch (Exception e) {
                ErrorLogger.log(e);
                return convertView;
            }
            try {
                viewHolder = new ViewHolder(this.fragment);
                // Non-classic layouts need only the thumbnail and title; classic ones look up
                // every optional view, and a view a layout lacks comes back null from
                // findViewById, which is why most holder fields are null-checked during binding.
                if (this.layoutResId != R.layout.feeditem_list_item_classic_mg_card_dark
                        && this.layoutResId != R.layout.feeditem_list_item_classic_mg_card_light
                        && this.layoutResId != R.layout.feeditem_list_item_classic_simple
                        && this.layoutResId != R.layout.feeditem_list_item_classic_rich
                        && this.layoutResId != R.layout.feeditem_list_item_classic_rich_card_dark
                        && this.layoutResId != R.layout.feeditem_list_item_classic_rich_card_light) {
                    viewHolder.thumbSimple = (SimpleDraweeView) view.findViewById(R.id.feeditem_item_thumb);
                    viewHolder.titleSimple = (TextView) view.findViewById(R.id.feeditem_item_title);
                } else {
                    viewHolder.snippet = (TextView) view.findViewById(R.id.feeditem_item_snippet);
                    viewHolder.title = (TextView) view.findViewById(R.id.feeditem_item_title);
                    viewHolder.subtitle = (TextView) view.findViewById(R.id.feeditem_item_subtitle);
                    viewHolder.pubDate = (TextView) view.findViewById(R.id.feeditem_item_pubdate);
                    viewHolder.podcastText = (TextView) view.findViewById(R.id.feeditem_item_podcasttxt);
                    viewHolder.selectableItem = (FrameLayout) view.findViewById(R.id.selectableItem);
                    viewHolder.star = (ImageView) view.findViewById(R.id.feeditem_item_star);
                    viewHolder.podcastIcon = (ImageView) view.findViewById(R.id.feeditem_item_podcast);
                    viewHolder.articleIcon = (ImageView) view.findViewById(R.id.feeditem_item_article);
                    viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.feeditem_item_progressbar);
                    viewHolder.thumbnail = (SimpleDraweeView) view.findViewById(R.id.feeditem_item_thumb);
                    viewHolder.content = (LinearLayout) view.findViewById(R.id.feeditem_item_content);
                    viewHolder.podcastLayout = (LinearLayout) view.findViewById(R.id.feeditem_item_podcast_layout);
                    viewHolder.comments = (TextView) view.findViewById(R.id.feeditem_item_comments);
                    viewHolder.commentsIcon = (ImageView) view.findViewById(R.id.feeditem_item_comments_icon);
                }
                // Storing the holder on the view lets a later recycled use of this row skip these
                // lookups.
                view.setTag(viewHolder);
            } catch (Exception e) {
                ErrorLogger.log(e);
                return view;
            }
        }
        FeedItem feedItem;
        Feed feed;
        boolean classicLayout;
        try {
            feedItem = this.getItem(position);
            // The feed is looked up by the item's feed id; it may be null and is read only for the
            // subtitle, while a null map throws and ends binding here.
            feed = this.appContext.listState.feedsById.get(feedItem.getFeed().getFeedId());
            // Tests the same six layouts as the holder check above, so classicLayout agrees with
            // the holder fields that were filled.
            classicLayout = this.layoutResId == R.layout.feeditem_list_item_classic_mg_card_dark
                    || this.layoutResId == R.layout.feeditem_list_item_classic_mg_card_light
                    || this.layoutResId == R.layout.feeditem_list_item_classic_simple
                    || this.layoutResId == R.layout.feeditem_list_item_classic_rich
                    || this.layoutResId == R.layout.feeditem_list_item_classic_rich_card_dark
                    || this.layoutResId == R.layout.feeditem_list_item_classic_rich_card_light;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return view;
        }
        if (!classicLayout) {
            try {
                // Non-classic rows take clicks on the whole row and classic rows on their
                // selectableItem frame; each listener carries the position so a click maps back to
                // this item.
                view.setOnClickListener(new ItemClickListener(this, position));
                viewHolder.thumbSimple.setVisibility(View.VISIBLE);
                // startsWith("http") admits both http and https URLs; anything else, including
                // null, shows the default thumbnail.
                if (feedItem.getThumbnail() != null && feedItem.getThumbnail().startsWith("http")) {
                    Uri uri = Uri.parse(feedItem.getThumbnail());
                    // Try the locally cached thumbnail first, then the remote one
                    ImageRequestBuilder cachedRequestBuilder = ImageRequestBuilder.newBuilderWithSource(this.appContext.thumbnailCache.getCachedUri(feedItem.getThumbnailMD5()));
                    cachedRequestBuilder.localThumbnailPreviewsEnabled = false;
                    cachedRequestBuilder.progressiveRenderingEnabled = false;
                    ImageRequest cachedRequest = cachedRequestBuilder.build();
                    ImageRequestBuilder remoteRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
                    remoteRequestBuilder.localThumbnailPreviewsEnabled = false;
                    remoteRequestBuilder.progressiveRenderingEnabled = false;
                    ImageRequest[] requests = {cachedRequest, remoteRequestBuilder.build()};
                    // setFirstAvailableImageRequests uses the first request that can be served, so
                    // a cached copy keyed by the thumbnail MD5 wins over the network; passing the
                    // old controller lets Fresco reuse it for a recycled row.
                    DraweeController controller = Fresco.sDraweeControllerBuilderSupplier.get()
                            .setFirstAvailableImageRequests(requests).setAutoPlayAnimations(true).setOldController(viewHolder.thumbSimple.getController()).build();
                    viewHolder.thumbSimple.setController(controller);
                } else {
                    viewHolder.thumbSimple.setImageURI(ArticleListFragment.defaultThumbnailUri);
                }
            } catch (Exception e) {
                // On any thumbnail error the default image is set instead; only if that also fails
                // is the row returned without its title.
                try {
                    viewHolder.thumbSimple.setImageURI(ArticleListFragment.defaultThumbnailUri);
                    ErrorLogger.log(e);
                } catch (Exception e2) {
                    ErrorLogger.log(e2);
                    return view;
                }
            }
        } else {
            // Holds the thumbnail failure so that, after both try blocks, the thumbnail can be
            // hidden and the padding reset in one place.
            Exception thumbnailError = null;
            try {
                viewHolder.selectableItem.setOnClickListener(new ItemClickListener(this, position));
                // In classic rows the MD5, not the URL, decides whether a thumbnail exists: with
                // no MD5 the thumbnail is gone and the content loses its side padding, while an
                // MD5 with no http URL shows the default image.
                if (feedItem.getThumbnailMD5() == null) {
                    if (viewHolder.content != null) {
                        viewHolder.content.setPadding(0, 0, 0, 0);
                    }
                    viewHolder.thumbnail.setVisibility(View.GONE);
                } else {
                    if (viewHolder.content != null) {
                        // The padding goes on the left when isRtl is set and on the right
                        // otherwise; its size is thumbnailSize plus paddingPx, for example 240 +
                        // 12 = 252 px.
                        if (this.appContext.isRtl) {
                            viewHolder.content.setPadding(this.fragment.thumbnailSize + this.paddingPx, 0, 0, 0);
                        } else {
                            viewHolder.content.setPadding(0, 0, this.fragment.thumbnailSize + this.paddingPx, 0);
                        }
                    }
                    viewHolder.thumbnail.setVisibility(View.VISIBLE);
                    // Only the three rich layouts resize the thumbnail to a thumbnailSize square;
                    // their thumbnail's layout params must be RelativeLayout ones, or the cast
                    // throws and the thumbnail ends up hidden.
                    if (this.layoutResId == R.layout.feeditem_list_item_classic_rich_card_dark
                            || this.layoutResId == R.layout.feeditem_list_item_classic_rich_card_light
                            || this.layoutResId == R.layout.feeditem_list_item_classic_rich) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.thumbnail.getLayoutParams();
                        layoutParams.width = this.fragment.thumbnailSize;
                        layoutParams.height = this.fragment.thumbnailSize;
                        viewHolder.thumbnail.setLayoutParams(layoutParams);
                    }
                    try {
                        viewHolder.thumbnail.setVisibility(View.VISIBLE);
                        if (feedItem.getThumbnail() != null && feedItem.getThumbnail().startsWith("http")) {
                            Uri uri = Uri.parse(feedItem.getThumbnail());
                            // Try the locally cached thumbnail first, then the remote one
                            ImageRequestBuilder cachedRequestBuilder = ImageRequestBuilder.newBuilderWithSource(this.appContext.thumbnailCache.getCachedUri(feedItem.getThumbnailMD5()));
                            cachedRequestBuilder.progressiveRenderingEnabled = false;
                            cachedRequestBuilder.localThumbnailPreviewsEnabled = false;
                            ImageRequest cachedRequest = cachedRequestBuilder.build();
                            ImageRequestBuilder remoteRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
                            remoteRequestBuilder.progressiveRenderingEnabled = false;
                            remoteRequestBuilder.localThumbnailPreviewsEnabled = false;
                            ImageRequest[] requests = {cachedRequest, remoteRequestBuilder.build()};
                            DraweeController controller = Fresco.sDraweeControllerBuilderSupplier.get()
                                    .setFirstAvailableImageRequests(requests).setAutoPlayAnimations(true).setOldController(viewHolder.thumbnail.getController()).build();
                            viewHolder.thumbnail.setController(controller);
                        } else {
                            viewHolder.thumbnail.setImageURI(ArticleListFragment.defaultThumbnailUri);
                        }
                    } catch (Exception e) {
                        // An inner failure falls back to the default image; if that fails too, the
                        // error is kept and the thumbnail is hidden below.
                        try {
                            viewHolder.thumbnail.setImageURI(ArticleListFragment.defaultThumbnailUri);
                            ErrorLogger.log(e);
                        } catch (Exception e2) {
                            thumbnailError = e2;
                        }
                    }
                }
            } catch (Exception e) {
                thumbnailError = e;
            }
            if (thumbnailError != null) {
                // Hide the thumbnail entirely when it could not be set up
                try {
                    viewHolder.thumbnail.setVisibility(View.GONE);
                    if (viewHolder.content != null) {
                        viewHolder.content.setPadding(0, 0, 0, 0);
                    }
                    ErrorLogger.log(thumbnailError);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    return view;
                }
            }
        }
        try {
            // Non-classic rows stop after the title and its read styling; every later field
            // belongs to classic holders.
            if (!classicLayout) {
                viewHolder.titleSimple.setText(feedItem.getTitle());
                this.appContext.themeManager.applyReadStyle(feedItem.getIsRead(), null, null, null, null, null, viewHolder.titleSimple);
                return view;
            }
            viewHolder.title.setText(feedItem.getTitle());
            if (viewHolder.subtitle != null) {
                // The subtitle shows the feed title only when the feed is known, its title is not
                // blank, showPublisher is true and the feed allows it; otherwise it is hidden.
                if (feed != null && feed.getTitle() != null && feed.getTitle().trim().length() != 0
                        && this.showPublisher && feed.getIsShowPublisher()) {
                    viewHolder.subtitle.setVisibility(View.VISIBLE);
                    viewHolder.subtitle.setText(feed.getTitle());
                } else {
                    viewHolder.subtitle.setVisibility(View.GONE);
                }
            }
            if (viewHolder.snippet != null) {
                viewHolder.snippet.setText(feedItem.getSnippet());
            }
            if (viewHolder.star != null) {
                if (feedItem.getIsStar()) {
                    viewHolder.star.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.star.setVisibility(View.GONE);
                }
            }
            // Both podcast views must exist in the layout; an enclosure link marks the item as a
            // podcast.
            if (viewHolder.podcastIcon != null && viewHolder.progressBar != null) {
                if (feedItem.getEnclosureLink() != null) {
                    viewHolder.podcastIcon.setVisibility(View.VISIBLE);
                    viewHolder.podcastIcon.setImageResource(R.drawable.podcast_cyan);
                    if (feedItem.getEnclosureDuration() != null) {
                        viewHolder.progressBar.setMax(feedItem.getEnclosureDuration());
                    }
                    // The bar shows only once the stored position passes 1000; at or below that,
                    // or when it is null, the bar is hidden.
                    if (feedItem.getEnclosureCurrentPosition() != null
                            && feedItem.getEnclosureCurrentPosition().intValue() > 1000) {
                        viewHolder.progressBar.setProgress(feedItem.getEnclosureCurrentPosition().intValue());
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.podcastIcon.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                }
            }
            viewHolder.pubDate.setText(this.fragment.dateFormatter.format(feedItem.getPubDate()));
            if (viewHolder.comments != null && viewHolder.commentsIcon != null) {
                if (feedItem.getCommentsCount() != null) {
                    // The count is a string, so only the exact text "0" hides the count and its
                    // icon; a null count hides them as well.
                    if (!feedItem.getCommentsCount().equals("0")) {
                        viewHolder.comments.setText(feedItem.getCommentsCount());
                        viewHolder.comments.setVisibility(View.VISIBLE);
                        viewHolder.commentsIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.comments.setText("0");
                        viewHolder.comments.setVisibility(View.GONE);
                        viewHolder.commentsIcon.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.comments.setVisibility(View.GONE);
                    viewHolder.commentsIcon.setVisibility(View.GONE);
                }
            }
            if (viewHolder.podcastLayout != null && viewHolder.podcastText != null) {
                if (feedItem.getEnclosureLink() != null) {
                    viewHolder.podcastLayout.setVisibility(View.VISIBLE);
                    DecimalFormat format = new DecimalFormat("#.#");
                    // Enclosure length is shown in megabytes with at most one decimal: 1,572,864 /
                    // 1,048,576 gives "1.5", 5,242,880 gives "5", and a null length gives "0".
                    String size = feedItem.getEnclosureLength() == null
                            ? String.format("%s", format.format(0L)) + " " + this.appContext.getString(R.string.megabyte_short)
                            : String.format("%s", format.format(feedItem.getEnclosureLength().intValue() / 1048576.0))
                            + " " + this.appContext.getString(R.string.megabyte_short);
                    String mediaType;
                    // The type is matched by lowercase substring with audio checked before video,
                    // so "Audio/MPEG" reads as audio, and a null or other type as unknown.
                    if (feedItem.getEnclosureType() != null) {
                        if (feedItem.getEnclosureType().toLowerCase().contains("audio")) {
                            mediaType = this.appContext.getString(R.string.audio);
                        } else if (feedItem.getEnclosureType().toLowerCase().contains("video")) {
                            mediaType = this.appContext.getString(R.string.video);
                        } else {
                            mediaType = this.appContext.getString(R.string.unknown);
                        }
                    } else {
                        mediaType = this.appContext.getString(R.string.unknown);
                    }
                    int duration = feedItem.getEnclosureDuration() == null ? 0 : feedItem.getEnclosureDuration().intValue();
                    // The line reads duration, size and media type in that order, with a null
                    // duration formatted as 0.
                    viewHolder.podcastText.setText(DateUtils.formatDuration(duration) + " " + size + " " + mediaType);
                } else {
                    viewHolder.podcastLayout.setVisibility(View.GONE);
                }
            }
            float textScale = 1.0f;
            // Tablets scale every text size by 1.2, so the title becomes 19.2 sp and the other
            // texts 16.8 sp.
            if (this.appContext.getResources().getBoolean(R.bool.is_tablet)) {
                textScale = 1.2f;
            }
            if (viewHolder.snippet != null) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.appContext);
                int displayMode;
                // Simple mode is chosen only when the stored layout preference equals
                // CLASSIC_SIMPLE; a missing value defaults to CLASSIC_RICH and gives rich mode.
                if (!preferences.getString("SETTINGS_DISPLAY_ARTICLELISTITEMLAYOUTV3", "CLASSIC_RICH").equals("CLASSIC_RICH")
                        && preferences.getString("SETTINGS_DISPLAY_ARTICLELISTITEMLAYOUTV3", "CLASSIC_RICH").equals("CLASSIC_SIMPLE")) {
                    displayMode = ListDisplayMode.SIMPLE;
                } else {
                    displayMode = ListDisplayMode.RICH;
                }
                // The snippet is hidden in simple mode, and on the two mg card layouts whenever
                // the item has a thumbnail MD5; otherwise it shows.
                if (displayMode == ListDisplayMode.SIMPLE) {
                    viewHolder.snippet.setVisibility(View.GONE);
                } else if ((this.layoutResId == R.layout.feeditem_list_item_classic_mg_card_dark
                        || this.layoutResId == R.layout.feeditem_list_item_classic_mg_card_light)
                        && feedItem.getThumbnailMD5() != null) {
                    viewHolder.snippet.setVisibility(View.GONE);
                } else {
                    viewHolder.snippet.setVisibility(View.VISIBLE);
                }
            }
            if (viewHolder.articleIcon != null) {
                // The red article icon appears only for items whose article download is pending.
                if (feedItem.getArticleStatus() != FeedItem.ArticleStatusEnum.DownloadCompleted
                        && feedItem.getArticleStatus() == FeedItem.ArticleStatusEnum.DownloadPending) {
                    viewHolder.articleIcon.setImageResource(R.drawable.article_red);
                    viewHolder.articleIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.articleIcon.setVisibility(View.GONE);
                }
            }
            // Sizes are set on every bind, so a recycled row always follows the current tablet
            // scale.
            viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f * textScale);
            if (viewHolder.subtitle != null) {
                viewHolder.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f * textScale);
            }
            if (viewHolder.snippet != null) {
                viewHolder.snippet.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f * textScale);
            }
            if (viewHolder.pubDate != null) {
                viewHolder.pubDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f * textScale);
            }
            if (viewHolder.podcastText != null) {
                viewHolder.podcastText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f * textScale);
            }
            this.appContext.themeManager.applyReadStyle(feedItem.getIsRead(), viewHolder.title, viewHolder.pubDate, viewHolder.snippet, viewHolder.podcastText, viewHolder.subtitle, null);
            // The comments count is styled by a second call that passes it in the slot the first
            // call fills with pubDate.
            this.appContext.themeManager.applyReadStyle(feedItem.getIsRead(), null, viewHolder.comments, null, null, null, null);
            return view;
        } catch (Exception e) {
            // Any binding error leaves the row partly filled and still returns it.
            ErrorLogger.log(e);
            return view;
        }
    }
}
