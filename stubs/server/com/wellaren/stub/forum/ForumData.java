// Stand-in for the outside Tapatalk-enabled forum: its members, boards, topics, posts, private messages and
// conversations, held in memory and seeded from stubs/server/forum-data.json (read from the project directory).
package com.wellaren.stub.forum;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ForumData {
	static final class User {
		String id, name, password, email, icon, title;
		boolean moderator, online;
		Date registered, lastActivity;
		final Map<String, String> fields = new LinkedHashMap<>();
		final Set<String> topicSubs = new HashSet<>(), forumSubs = new HashSet<>();
		final Map<String, Date> read = new HashMap<>();
	}

	static final class Board {
		String id, parentId, name, description;
		boolean category;
	}

	static final class Topic {
		String id, forumId, title;
		boolean sticky, announcement, closed, deleted, approved = true;
		int views;
		final List<Post> posts = new ArrayList<>();
	}

	static final class Post {
		String id, authorId, title = "", content;
		Topic topic;
		Date time;
		boolean deleted, approved = true;
		final List<String> likes = new ArrayList<>(), thanks = new ArrayList<>(), reports = new ArrayList<>();
		final Map<String, String> attachments = new LinkedHashMap<>();
	}

	static final class Message {
		String id, fromId, subject, body;
		Date sent;
		final List<String> to = new ArrayList<>();
		final Set<String> readBy = new HashSet<>();
	}

	static final class Conversation {
		String id, title;
		boolean closed;
		final List<String> participants = new ArrayList<>();
		final List<Post> messages = new ArrayList<>();
		final Map<String, Date> read = new HashMap<>();
	}

	final HashMap<String, Object> config = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Board> boards = new LinkedHashMap<>();
	final Map<String, Topic> topics = new LinkedHashMap<>();
	final Map<String, Post> posts = new HashMap<>();
	final Map<String, Message> messages = new LinkedHashMap<>();
	final Map<String, Conversation> conversations = new LinkedHashMap<>();
	int guestsOnline;
	private int lastId = 1000;

	ForumData() throws Exception {
		JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/forum-data.json")), StandardCharsets.UTF_8));
		JSONObject o = json.getJSONObject("config");
		for (Iterator<String> keys = o.keys(); keys.hasNext();) {
			String key = keys.next();
			config.put(key, o.get(key));
		}
		guestsOnline = json.getInt("guests_online");
		o = json.getJSONObject("files");
		for (Iterator<String> keys = o.keys(); keys.hasNext();) {
			String key = keys.next();
			files.put(key, Base64.getDecoder().decode(o.getString(key)));
		}
		JSONArray a = json.getJSONArray("forums");
		for (int i = 0; i < a.length(); i++) {
			o = a.getJSONObject(i);
			Board b = new Board();
			b.id = o.getString("id");
			b.parentId = o.getString("parent");
			b.name = o.getString("name");
			b.description = o.getString("description");
			b.category = o.optBoolean("category");
			boards.put(b.id, b);
		}
		a = json.getJSONArray("topics");
		for (int i = 0; i < a.length(); i++) {
			o = a.getJSONObject(i);
			Topic t = new Topic();
			t.id = o.getString("id");
			t.forumId = o.getString("forum");
			t.title = o.getString("title");
			t.sticky = o.optBoolean("sticky");
			t.announcement = o.optBoolean("announcement");
			t.closed = o.optBoolean("closed");
			t.approved = o.optBoolean("approved", true);
			t.views = o.getInt("views");
			topics.put(t.id, t);
			JSONArray ps = o.getJSONArray("posts");
			for (int j = 0; j < ps.length(); j++) {
				Post p = post(ps.getJSONObject(j));
				p.topic = t;
				t.posts.add(p);
				posts.put(p.id, p);
			}
		}
		a = json.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			o = a.getJSONObject(i);
			User u = new User();
			u.id = o.getString("id");
			u.name = o.getString("name");
			u.password = o.getString("password");
			u.email = o.getString("email");
			u.title = o.getString("title");
			u.icon = o.optString("icon", null);
			u.moderator = o.optBoolean("moderator");
			u.online = o.optBoolean("online");
			u.registered = date(o.getString("registered"));
			u.lastActivity = date(o.getString("last_activity"));
			JSONObject f = o.optJSONObject("fields");
			for (Iterator<String> keys = f == null ? new ArrayList<String>().iterator() : f.keys(); keys.hasNext();) {
				String key = keys.next();
				u.fields.put(key, f.getString(key));
			}
			u.topicSubs.addAll(strings(o.optJSONArray("subscribed_topics")));
			u.forumSubs.addAll(strings(o.optJSONArray("subscribed_forums")));
			for (String id : strings(o.optJSONArray("read"))) {
				List<Post> ps = topics.get(id).posts;
				u.read.put(id, ps.get(ps.size() - 1).time);
			}
			users.put(u.id, u);
		}
		a = json.getJSONArray("messages");
		for (int i = 0; i < a.length(); i++) {
			o = a.getJSONObject(i);
			Message m = new Message();
			m.id = o.getString("id");
			m.fromId = o.getString("from");
			m.to.addAll(strings(o.getJSONArray("to")));
			m.subject = o.getString("subject");
			m.body = o.getString("body");
			m.sent = date(o.getString("sent"));
			m.readBy.add(m.fromId);
			m.readBy.addAll(strings(o.optJSONArray("read_by")));
			messages.put(m.id, m);
		}
		a = json.getJSONArray("conversations");
		for (int i = 0; i < a.length(); i++) {
			o = a.getJSONObject(i);
			Conversation c = new Conversation();
			c.id = o.getString("id");
			c.title = o.getString("title");
			c.closed = o.optBoolean("closed");
			c.participants.addAll(strings(o.getJSONArray("participants")));
			JSONArray ms = o.getJSONArray("messages");
			for (int j = 0; j < ms.length(); j++) {
				c.messages.add(post(ms.getJSONObject(j)));
			}
			for (String id : strings(o.optJSONArray("read_by"))) {
				c.read.put(id, c.messages.get(c.messages.size() - 1).time);
			}
			conversations.put(c.id, c);
		}
	}

	private static Post post(JSONObject o) throws Exception {
		Post p = new Post();
		p.id = o.getString("id");
		p.authorId = o.getString("author");
		p.time = date(o.getString("time"));
		p.title = o.optString("title", "");
		p.content = o.getString("content");
		p.deleted = o.optBoolean("deleted");
		p.approved = o.optBoolean("approved", true);
		p.likes.addAll(strings(o.optJSONArray("likes")));
		p.thanks.addAll(strings(o.optJSONArray("thanks")));
		JSONArray a = o.optJSONArray("attachments");
		for (int i = 0; a != null && i < a.length(); i++) {
			p.attachments.put(a.getJSONObject(i).getString("id"), a.getJSONObject(i).getString("file"));
		}
		return p;
	}

	private static List<String> strings(JSONArray a) throws Exception {
		List<String> list = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(a.getString(i));
		}
		return list;
	}

	private static Date date(String iso) {
		return Date.from(Instant.parse(iso));
	}

	String nextId() {
		return String.valueOf(++lastId);
	}

	User userNamed(String name) {
		for (User u : users.values()) {
			if (u.name.equalsIgnoreCase(name)) {
				return u;
			}
		}
		return null;
	}
}
