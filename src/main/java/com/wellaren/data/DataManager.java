/*
 * Keeps feed modules' feeds and their articles in two SQLite tables. downloadFeed fetches a
 * module's RSS, parses it into FeedItems and then, in one transaction, replaces the feed row and
 * inserts the items. Items already stored, matched by feed_id and guid, are ignored, so their read
 * state survives. The read methods all go through getItems, which attaches each row's Feed and
 * returns one page, newest first. markRead updates both the object and its row.
 */
package com.wellaren.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Html;
import android.util.Xml;

import com.wellaren.metadata.Metadata;
import com.wellaren.metadata.MetadataModuleFeed;
import com.wellaren.util.ErrorLogger;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The feeds of the feed modules and their articles, kept in SQLite; a feed is downloaded from its RSS. */
public class DataManager extends SQLiteOpenHelper {
	/**
	 * The cursor indexes 0 to 11 in getItems follow this order, so the two must change together;
	 * guid is stored but never read back.
	 */
	private static final String[] ITEM_COLUMNS = { "id", "feed_id", "title", "link", "snippet", "pub_date", "enclosure_link",
			"enclosure_type", "enclosure_length", "thumbnail", "comments_count", "is_read" };
	private final Metadata metadata;

	public DataManager(Context context, Metadata metadata) {
		// Opens feeds.db at schema version 1; onCreate runs only when the file doesn't exist yet.
		super(context, "feeds.db", null, 1);
		this.metadata = metadata;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE feed (feed_id INTEGER PRIMARY KEY, guid TEXT, title TEXT, layout TEXT, is_show_publisher INTEGER)");
		// UNIQUE (feed_id, guid) is what lets downloadFeed's CONFLICT_IGNORE skip articles already
		// stored, keeping their is_read; id then breaks ties in the page order.
		db.execSQL("CREATE TABLE feed_item (id INTEGER PRIMARY KEY AUTOINCREMENT, feed_id INTEGER, guid TEXT, title TEXT, link TEXT,"
				+ " snippet TEXT, pub_date INTEGER, enclosure_link TEXT, enclosure_type TEXT, enclosure_length INTEGER, thumbnail TEXT,"
				+ " comments_count TEXT, is_read INTEGER DEFAULT 0, UNIQUE (feed_id, guid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<Feed> getFeeds() {
		List<Feed> feeds = new ArrayList<Feed>();
		Cursor c = getReadableDatabase().query("feed", new String[] { "feed_id", "guid", "title", "layout", "is_show_publisher" },
				null, null, null, null, "feed_id");
		while (c.moveToNext()) {
			Feed feed = new Feed();
			feed.feedId = c.getLong(0);
			feed.guid = c.getString(1);
			feed.title = c.getString(2);
			feed.layout = c.getString(3);
			feed.isShowPublisher = c.getInt(4) != 0;
			feeds.add(feed);
		}
		c.close();
		return feeds;
	}

	/** The feed of a feed module (same id), null until it is downloaded. */
	public Feed getFeed(long feedId) {
		// A linear scan over the whole feed table; the result is null until downloadFeed has
		// stored this module's row.
		for (Feed feed : getFeeds()) {
			if (feed.feedId == feedId) {
				return feed;
			}
		}
		return null;
	}

	public List<FeedItem> getFeedItems(Long feedId, long limit, long offset) {
		// The id is concatenated into the selection; a null Long gives "feed_id = null", which
		// matches no row in SQL.
		return getItems("feed_id = " + feedId, limit, offset);
	}

	public List<FeedItem> getAllFeedItems(long limit, long offset) {
		return getItems(null, limit, offset);
	}

	public List<FeedItem> getFeedItemsByFilter(String filter, long limit, long offset) {
		// The filter is quoted by sqlEscapeString and wrapped in %, so "cat" becomes title LIKE
		// '%cat%', a substring match.
		return getItems("title LIKE " + DatabaseUtils.sqlEscapeString("%" + filter + "%"), limit, offset);
	}

	// The newest first
	private List<FeedItem> getItems(String selection, long limit, long offset) {
		// All feeds are loaded once per call so that each row's feed is a map lookup; a row whose
		// feed is missing gets a null feed.
		Map<Long, Feed> feeds = new HashMap<Long, Feed>();
		for (Feed feed : getFeeds()) {
			feeds.put(feed.feedId, feed);
		}
		List<FeedItem> items = new ArrayList<FeedItem>();
		// SQLite reads "offset,limit" as LIMIT offset, count: offset 100 and limit 100 give
		// "100,100", rows 101 to 200.
		Cursor c = getReadableDatabase().query("feed_item", ITEM_COLUMNS, selection, null, null, null, "pub_date DESC, id",
				offset + "," + limit);
		while (c.moveToNext()) {
			FeedItem item = new FeedItem();
			item.id = c.getLong(0);
			item.feed = feeds.get(c.getLong(1));
			item.title = c.getString(2);
			item.link = c.getString(3);
			item.snippet = c.getString(4);
			// downloadFeed stores pub_date as epoch milliseconds.
			item.pubDate = new Date(c.getLong(5));
			item.enclosureLink = c.getString(6);
			item.enclosureType = c.getString(7);
			// isNull is checked because getLong would turn a NULL length into 0.
			item.enclosureLength = c.isNull(8) ? null : c.getLong(8);
			item.thumbnail = c.getString(9);
			item.commentsCount = c.getString(10);
			item.isRead = c.getInt(11) != 0;
			items.add(item);
		}
		c.close();
		return items;
	}

	public void markRead(FeedItem item) {
		// The object is updated too, so the caller's item shows as read without reloading.
		item.isRead = true;
		ContentValues values = new ContentValues();
		values.put("is_read", 1);
		getWritableDatabase().update("feed_item", values, "id = " + item.id, null);
	}

	/** Downloads the RSS feed of a feed module, keeps its channel and its new items, and returns the items read. */
	public List<FeedItem> downloadFeed(Module module) throws Exception {
		List<FeedItem> items = new ArrayList<FeedItem>();
		ContentValues feedValues = new ContentValues();
		// A blocking network read, which Android doesn't allow on the main thread; the finally
		// below closes the stream even when parsing throws.
		InputStream in = new URL(module.getUrl()).openStream();
		try {
			XmlPullParser parser = Xml.newPullParser();
			// namespaced elements are matched by their usual prefixes (media:, slash:)
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			// A null encoding lets the parser take the encoding from the XML declaration.
			parser.setInput(in, null);
			FeedItem item = null;
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Handled before the START_TAG filter, so tags after an item closes are treated as
				// channel-level again.
				if (event == XmlPullParser.END_TAG && parser.getName().equals("item")) {
					item = null;
				}
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (name.equals("item")) {
					item = new FeedItem();
					items.add(item);
				} else if (item == null) {
					if (name.equals("title") && !feedValues.containsKey("title")) {
						feedValues.put("title", parser.nextText().trim());
					}
				} else if (name.equals("title")) {
					item.title = parser.nextText().trim();
				} else if (name.equals("link")) {
					item.link = parser.nextText().trim();
				} else if (name.equals("guid")) {
					item.guid = parser.nextText().trim();
				} else if (name.equals("description")) {
					// The description's HTML becomes plain text; runs of whitespace and U+FFFC,
					// the character Html.fromHtml puts in place of images, collapse to one space.
					item.snippet = Html.fromHtml(parser.nextText()).toString().replaceAll("[\\s\\uFFFC]+", " ").trim();
				} else if (name.equals("pubDate")) {
					// parseDate returns null on a bad date; the insert below then stores the
					// download time instead.
					item.pubDate = parseDate(parser.nextText().trim());
				} else if (name.equals("enclosure")) {
					item.enclosureLink = parser.getAttributeValue(null, "url");
					item.enclosureType = parser.getAttributeValue(null, "type");
					String length = parser.getAttributeValue(null, "length");
					try {
						// A length that isn't a number is logged and left null, and parsing goes
						// on.
						item.enclosureLength = length == null ? null : Long.valueOf(length);
					} catch (NumberFormatException e) {
						ErrorLogger.log(e);
					}
				} else if (name.equals("media:thumbnail") || name.equals("media:content") && item.thumbnail == null) {
					item.thumbnail = parser.getAttributeValue(null, "url");
				} else if (name.equals("slash:comments")) {
					item.commentsCount = parser.nextText().trim();
				}
			}
		} finally {
			in.close();
		}
		// The feed row's key is the module id, which is why getFeed is called with a module's id.
		feedValues.put("feed_id", module.getId());
		feedValues.put("guid", module.getGuid());
		// Layout and publisher flag come from the metadata feed with the same Guid, and the last
		// match wins; with no match these columns are left out of the REPLACE and so end up NULL.
		for (MetadataModuleFeed metadataFeed : metadata.MetadataModuleFeeds) {
			if (metadataFeed.Guid.equals(module.getGuid())) {
				feedValues.put("layout", metadataFeed.Layout);
				feedValues.put("is_show_publisher", metadataFeed.IsShowPublisher ? 1 : 0);
			}
		}
		SQLiteDatabase db = getWritableDatabase();
		// One transaction: the feed row and all its items are stored together or not at all.
		db.beginTransaction();
		try {
			// REPLACE on the feed_id primary key overwrites the title and layout on every
			// download.
			db.insertWithOnConflict("feed", null, feedValues, SQLiteDatabase.CONFLICT_REPLACE);
			for (FeedItem feedItem : items) {
				ContentValues values = new ContentValues();
				values.put("feed_id", module.getId());
				// Items without a guid are keyed by their link, so they are still matched on later
				// downloads.
				values.put("guid", feedItem.guid != null ? feedItem.guid : feedItem.link);
				values.put("title", feedItem.title);
				values.put("link", feedItem.link);
				values.put("snippet", feedItem.snippet);
				// An undated item is stored with the download time, so it sorts as newest when
				// first stored.
				values.put("pub_date", (feedItem.pubDate != null ? feedItem.pubDate : new Date()).getTime());
				values.put("enclosure_link", feedItem.enclosureLink);
				values.put("enclosure_type", feedItem.enclosureType);
				values.put("enclosure_length", feedItem.enclosureLength);
				values.put("thumbnail", feedItem.thumbnail);
				values.put("comments_count", feedItem.commentsCount);
				// IGNORE leaves existing rows untouched, including is_read.
				db.insertWithOnConflict("feed_item", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// The list returned holds every item parsed, new or not, as built by the parser: id, feed
		// and isRead are unset.
		return items;
	}

	// RSS dates are RFC 822
	private static Date parseDate(String text) {
		try {
			// Locale.US lets English day and month names parse whatever the device locale is. A
			// new formatter is built on each call rather than shared.
			return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(text);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}
}
