// Stand-in for Twitter: the REST API (1.1) requests of the user, search, collection and list timelines, answered from
// stubs/server/twitter-data.json (read from the project directory), and the pages of single tweets. API requests must
// carry credentials (any: the app's authentication is a plain stand-in).
package com.wellaren.stub.twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TwitterHandler implements HttpHandler {
	private final Map<Long, JSONObject> users = new HashMap<>();
	// in the API's form, newest first
	private final List<JSONObject> tweets = new ArrayList<>();
	private final JSONArray lists;
	private final JSONArray collections;

	public TwitterHandler() throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/twitter-data.json")), StandardCharsets.UTF_8));
		JSONArray a = data.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			users.put(a.getJSONObject(i).getLong("id"), a.getJSONObject(i));
		}
		a = data.getJSONArray("tweets");
		for (int i = 0; i < a.length(); i++) {
			JSONObject t = a.getJSONObject(i);
			// In this stub tweets carry only these four fields, whereas the real API's tweet
			// objects have many more, such as created_at and entities.
			tweets.add(new JSONObject().put("id", t.getLong("id")).put("id_str", String.valueOf(t.getLong("id")))
					.put("text", t.getString("text")).put("user", users.get(t.getLong("user"))));
		}
		lists = data.getJSONArray("lists");
		collections = data.getJSONArray("collections");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring("/twitter/".length());
			Map<String, String> q = new HashMap<>();
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] p = pair.split("=", 2);
				q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
			}
			int count = q.containsKey("count") ? Integer.parseInt(q.get("count")) : 20;
			Matcher page = Pattern.compile("(\\w+)/status/(\\d+)").matcher(path);
			Object answer = null;
			if (page.matches()) {
				for (JSONObject t : tweets) {
					JSONObject user = t.getJSONObject("user");
					if (t.getString("id_str").equals(page.group(2)) && user.getString("screen_name").equals(page.group(1))) {
						answer = "<html><body><p>" + t.getString("text") + "</p><p>" + user.getString("name") + " @"
								+ user.getString("screen_name") + "</p></body></html>";
					}
				}
			} else if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
				send(exchange, 401, "{\"errors\":[{\"code\":215,\"message\":\"Bad Authentication data.\"}]}");
				return;
			} else if (path.equals("1.1/statuses/user_timeline.json")) {
				answer = select(t -> isUser(t.getJSONObject("user"), q.get("user_id"), q.get("screen_name")), count);
			} else if (path.equals("1.1/search/tweets.json")) {
				// In this stub the whole query must appear as one run of text in the tweet, with
				// case ignored, whereas Twitter's search matches the query's words separately.
				String words = q.getOrDefault("q", "").toLowerCase();
				answer = new JSONObject().put("statuses", select(t -> t.getString("text").toLowerCase().contains(words), count));
			} else if (path.equals("1.1/collections/entries.json")) {
				for (int i = 0; i < collections.length(); i++) {
					if (collections.getJSONObject(i).getString("id").equals(q.get("id"))) {
						JSONArray ids = collections.getJSONObject(i).getJSONArray("tweets");
						answer = select(t -> contains(ids, t.getLong("id")), count);
					}
				}
			} else if (path.equals("1.1/lists/statuses.json")) {
				for (int i = 0; i < lists.length(); i++) {
					JSONObject list = lists.getJSONObject(i);
					if (list.getString("id").equals(q.get("list_id"))
							|| list.getString("slug").equals(q.get("slug")) && isUser(users.get(list.getLong("owner")), q.get("owner_id"), q.get("owner_screen_name"))) {
						JSONArray members = list.getJSONArray("members");
						answer = select(t -> contains(members, t.getJSONObject("user").getLong("id")), count);
					}
				}
			}
			if (answer == null) {
				send(exchange, 404, "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
			} else {
				send(exchange, 200, answer.toString());
			}
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private interface Filter {
		boolean accepts(JSONObject tweet) throws Exception;
	}

	private JSONArray select(Filter filter, int count) throws Exception {
		JSONArray selected = new JSONArray();
		for (JSONObject t : tweets) {
			if (selected.length() < count && filter.accepts(t)) {
				selected.put(t);
			}
		}
		return selected;
	}

	private static boolean contains(JSONArray ids, long id) throws Exception {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getLong(i) == id) {
				return true;
			}
		}
		return false;
	}

	private static boolean isUser(JSONObject user, String id, String screenName) throws Exception {
		return user.getString("id").equals(id) || user.getString("screen_name").equalsIgnoreCase(screenName);
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
	}
}
