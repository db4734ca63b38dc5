// Stand-in for the outside RSS feeds and for the feed search service (Feedly's search API): the feeds of
// stubs/server/feeds.json (read from the project directory), their items made from each feed's pattern, at
// /feed/<name>.rss, and the search of their titles and descriptions at /feedly/v3/search/feeds?query=...
package com.wellaren.stub.feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public final class FeedHandler implements HttpHandler {
	private final JSONObject data;

	public FeedHandler() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/feeds.json")), StandardCharsets.UTF_8));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		String path = exchange.getRequestURI().getPath();
		String body = null;
		String type = "application/rss+xml";
		try {
			if (path.startsWith("/feedly/")) {
				body = search(base, query(exchange.getRequestURI().getRawQuery()));
				type = "application/json";
			} else {
				JSONArray feeds = data.getJSONArray("feeds");
				for (int i = 0; i < feeds.length(); i++) {
					if (path.equals("/feed/" + feeds.getJSONObject(i).getString("name") + ".rss")) {
						body = rss(base, feeds.getJSONObject(i));
					}
				}
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String query(String rawQuery) {
		// Only the query parameter is read and any others are ignored, whereas Feedly's search
		// also takes options such as count to limit the results.
		for (String param : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			if (param.startsWith("query=")) {
				return URLDecoder.decode(param.substring(6), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
			}
		}
		return "";
	}

	// The feeds whose title or description has the query
	private String search(String base, String query) throws JSONException {
		JSONArray results = new JSONArray();
		JSONArray feeds = data.getJSONArray("feeds");
		for (int i = 0; i < feeds.length(); i++) {
			JSONObject feed = feeds.getJSONObject(i);
			if (!query.isEmpty() && (feed.getString("title") + " " + feed.getString("description")).toLowerCase(Locale.ROOT).contains(query)) {
				results.put(new JSONObject().put("feedId", "feed/" + base + "/feed/" + feed.getString("name") + ".rss")
						.put("title", feed.getString("title")).put("description", feed.getString("description")).put("website", base));
			}
		}
		return new JSONObject().put("results", results).toString();
	}

	// Item n (from 1, the newest) of a feed: an hour older than item n - 1
	private String rss(String base, JSONObject feed) throws JSONException {
		String link = base + "/feed/" + feed.getString("name");
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\""
				+ " xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:slash=\"http://purl.org/rss/1.0/modules/slash/\">\n<channel>\n");
		rss.append("<title>").append(feed.getString("title")).append("</title>\n<link>").append(link).append("</link>\n<description>")
				.append(feed.getString("description")).append("</description>\n");
		Instant latest = Instant.parse(data.getString("latest"));
		for (int n = 1; n <= feed.getInt("count"); n++) {
			String itemLink = link + "/" + n + ".html";
			rss.append("<item>\n<title>").append(feed.getString("item")).append(' ').append(n).append("</title>\n<link>").append(itemLink)
					.append("</link>\n<guid>").append(itemLink).append("</guid>\n<description><![CDATA[")
					.append(String.format(feed.getString("text"), n)).append("]]></description>\n<pubDate>")
					.append(DateTimeFormatter.RFC_1123_DATE_TIME.format(latest.minusSeconds(3600L * (n - 1)).atOffset(ZoneOffset.UTC)))
					.append("</pubDate>\n");
			if (feed.has("comments")) {
				rss.append("<slash:comments>").append(n % feed.getInt("comments")).append("</slash:comments>\n");
			}
			if (feed.has("thumbnail") && n % feed.getInt("thumbnailEvery") == 1) {
				rss.append("<media:thumbnail url=\"").append(base).append(feed.getString("thumbnail")).append("\"/>\n");
			}
			if (feed.has("enclosure")) {
				JSONObject enclosure = feed.getJSONObject("enclosure");
				rss.append("<enclosure url=\"").append(link).append('/').append(n).append(".mp3\" type=\"").append(enclosure.getString("type"))
						.append("\" length=\"").append(enclosure.get("length")).append("\"/>\n");
			}
			rss.append("</item>\n");
		}
		return rss.append("</channel>\n</rss>\n").toString();
	}
}
