// Stand-in for the outside Tapatalk-enabled forum: the mobiquo API methods the app calls, doing their work on the
// in-memory ForumData (paging, posting, editing, likes, thanks, moderation, subscriptions, read state, messages).
// The method names, parameters and answers are those the app's forum client, com.wellaren.manager.ForumService,
// sends and reads.
package com.wellaren.stub.forum;

import com.wellaren.stub.forum.ForumData.Board;
import com.wellaren.stub.forum.ForumData.Conversation;
import com.wellaren.stub.forum.ForumData.Message;
import com.wellaren.stub.forum.ForumData.Post;
import com.wellaren.stub.forum.ForumData.Topic;
import com.wellaren.stub.forum.ForumData.User;

import org.apache.xmlrpc.XmlRpcException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

final class Forum {
	final ForumData data;
	private final Map<String, String> sessions = new HashMap<>();
	private String base;

	Forum() throws Exception {
		data = new ForumData();
	}

	synchronized Object call(String method, Object[] p, MobiquoHandler.Call call) throws XmlRpcException {
		base = call.base;
		User me = data.users.get(sessions.get(call.sid));
		if (me != null) {
			me.lastActivity = new Date();
		}
		switch (method) {
			case "get_config":
				return new HashMap<>(data.config);
			case "login":
				return login(p, call);
			case "logout_user":
				sessions.remove(call.sid);
				return ok();
			case "register":
				return register(p);
			case "get_user_info":
				return userInfo(me, p);
			case "get_online_users":
				return onlineUsers(p);
			case "get_board_stat":
				return boardStat();
			case "get_forum":
				return boards(me, textParam(p, 1).isEmpty() ? "-1" : textParam(p, 1));
			case "get_topic":
				return forumTopics(me, p);
			case "get_latest_topic":
				return topicPage(me, topics(me, t -> true), intParam(p, 0, 0), intParam(p, 1, 19));
			case "search_topic":
				return search(me, p);
			case "get_participated_topic":
				return participated(me, p);
			case "get_user_topic":
				return userTopics(me, p);
			case "get_user_reply_post":
				return userReplies(me, p);
			case "get_thread":
				return thread(me, p);
		}
		if (me == null) {
			return refuse("You must be logged in to do that.");
		}
		Object result = member(me, method, p);
		if (result != null) {
			return result;
		}
		if (!method.startsWith("m_")) {
			throw new XmlRpcException("Unknown method " + method);
		}
		if (!me.moderator) {
			return refuse("You are not allowed to moderate.");
		}
		return moderate(me, method, p);
	}

	// ---- methods for members ----

	private Object member(User me, String method, Object[] p) {
		switch (method) {
			case "get_unread_topic":
				return topicPage(me, topics(me, t -> isNew(me, t)), intParam(p, 0, 0), intParam(p, 1, 19));
			case "get_subscribed_topic":
				return topicPage(me, topics(me, t -> me.topicSubs.contains(t.id)), intParam(p, 0, 0), intParam(p, 1, 19));
			case "get_subscribed_forum":
				return subscribedForums(me);
			case "new_topic":
				return newTopic(me, p);
			case "reply_post":
				return reply(me, p);
			case "get_raw_post":
			case "save_raw_post":
				return edit(me, method, p);
			case "like_post":
			case "unlike_post":
			case "thank_post":
			case "report_post":
				return react(me, method, p);
			case "mark_topic_read":
				for (Object id : arrayParam(p, 0)) {
					Topic t = topic(me, text(id));
					if (t != null) {
						markRead(me, t, last(me, t).time);
					}
				}
				return ok();
			case "subscribe_topic":
			case "unsubscribe_topic":
				Topic t = topic(me, textParam(p, 0));
				if (t == null) {
					return refuse("Topic not found.");
				}
				if (method.startsWith("un")) {
					me.topicSubs.remove(t.id);
				} else {
					me.topicSubs.add(t.id);
				}
				return ok();
			case "get_box_info":
			case "get_box":
			case "get_message":
			case "create_message":
				return messages(me, method, p);
			case "get_conversations":
			case "get_conversation":
			case "new_conversation":
			case "reply_conversation":
				return conversations(me, method, p);
		}
		return null;
	}

	private Object login(Object[] p, MobiquoHandler.Call call) {
		User u = data.userNamed(textParam(p, 0));
		if (u == null || !u.password.equals(textParam(p, 1))) {
			return refuse("Wrong user name or password.");
		}
		call.sid = UUID.randomUUID().toString();
		call.login = true;
		sessions.put(call.sid, u.id);
		u.lastActivity = new Date();
		return ok("user_id", u.id, "username", bytes(u.name), "email", bytes(u.email), "icon_url", icon(u), "post_count", postCount(u),
				"can_moderate", u.moderator, "can_pm", true, "can_send_pm", true);
	}

	private Object register(Object[] p) {
		String name = textParam(p, 0).trim(), password = textParam(p, 1), email = textParam(p, 2).trim();
		if (name.isEmpty() || password.isEmpty() || email.isEmpty()) {
			return refuse("User name, password and email are required.");
		}
		if (data.userNamed(name) != null) {
			return refuse("That user name is taken.");
		}
		User u = new User();
		u.id = data.nextId();
		u.name = name;
		u.password = password;
		u.email = email;
		u.title = "Member";
		u.registered = u.lastActivity = new Date();
		data.users.put(u.id, u);
		return ok("user_id", u.id);
	}

	private Object userInfo(User me, Object[] p) {
		User u = user(me, textParam(p, 0), textParam(p, 1));
		if (u == null) {
			return refuse("User not found.");
		}
		List<Object> fields = new ArrayList<>();
		for (Map.Entry<String, String> f : u.fields.entrySet()) {
			fields.add(map("name", bytes(f.getKey()), "value", bytes(f.getValue())));
		}
		return map("user_id", u.id, "username", bytes(u.name), "display_name", bytes(u.name), "post_count", postCount(u),
				"reg_time", u.registered, "last_activity_time", u.lastActivity, "is_online", online(u), "icon_url", icon(u),
				"display_text", bytes(u.title), "can_moderate", u.moderator, "custom_fields_list", fields.toArray());
	}

	private Object onlineUsers(Object[] p) {
		List<Object> list = new ArrayList<>();
		for (User u : data.users.values()) {
			if (online(u)) {
				list.add(map("user_id", u.id, "username", bytes(u.name), "display_name", bytes(u.name), "icon_url", icon(u), "display_text", bytes(u.title)));
			}
		}
		int perPage = intParam(p, 1, 20), from = (intParam(p, 0, 1) - 1) * perPage;
		return map("member_count", list.size(), "guest_count", data.guestsOnline, "list", page(list, from, from + perPage - 1).toArray());
	}

	private Object boardStat() {
		int posts = 0, active = 0, online = 0;
		for (Post x : data.posts.values()) {
			posts += x.deleted || !x.approved || !x.topic.approved || x.topic.deleted ? 0 : 1;
		}
		for (User u : data.users.values()) {
			active += postCount(u) > 0 ? 1 : 0;
			online += online(u) ? 1 : 0;
		}
		return map("total_threads", topics(null, t -> true).size(), "total_posts", posts, "total_members", data.users.size(),
				"active_members", active, "total_online", online + data.guestsOnline, "guest_online", data.guestsOnline);
	}

	// ---- boards and topic lists ----

	private Object[] boards(User me, String parentId) {
		List<Object> list = new ArrayList<>();
		for (Board f : data.boards.values()) {
			if (f.parentId.equals(parentId)) {
				HashMap<String, Object> m = map("forum_id", f.id, "forum_name", bytes(f.name), "description", bytes(f.description),
						"parent_id", f.parentId, "new_post", hasNew(me, f), "is_subscribed", me != null && me.forumSubs.contains(f.id),
						"sub_only", f.category);
				Object[] children = boards(me, f.id);
				if (children.length > 0) {
					m.put("child", children);
				}
				list.add(m);
			}
		}
		return list.toArray();
	}

	private boolean hasNew(User me, Board f) {
		for (Board child : data.boards.values()) {
			if (child.parentId.equals(f.id) && hasNew(me, child)) {
				return true;
			}
		}
		return !topics(me, t -> t.forumId.equals(f.id) && isNew(me, t)).isEmpty();
	}

	private Object subscribedForums(User me) {
		List<Object> list = new ArrayList<>();
		for (Board f : data.boards.values()) {
			if (me.forumSubs.contains(f.id)) {
				list.add(map("forum_id", f.id, "forum_name", bytes(f.name), "new_post", hasNew(me, f), "sub_only", f.category));
			}
		}
		return map("result", true, "total_forums_num", list.size(), "forums", list.toArray());
	}

	private Object forumTopics(User me, Object[] p) {
		Board f = data.boards.get(textParam(p, 0));
		if (f == null) {
			return refuse("Forum not found.");
		}
		String mode = textParam(p, 3);
		HashMap<String, Object> m = topicPage(me, topics(me, t -> t.forumId.equals(f.id)
				&& ("TOP".equals(mode) ? t.sticky : "ANN".equals(mode) ? t.announcement : !t.sticky && !t.announcement)), intParam(p, 1, 0), intParam(p, 2, 19));
		m.put("forum_id", f.id);
		m.put("forum_name", bytes(f.name));
		m.put("can_post", me != null && !f.category);
		return m;
	}

	private Object search(User me, Object[] p) {
		String query = textParam(p, 0).trim().toLowerCase();
		if (query.isEmpty()) {
			return refuse("Enter something to search for.");
		}
		HashMap<String, Object> m = topicPage(me, topics(me, t -> {
			StringBuilder all = new StringBuilder(t.title);
			for (Post x : posts(me, t)) {
				all.append('\n').append(x.content);
			}
			for (String word : query.split("\\s+")) {
				if (!all.toString().toLowerCase().contains(word)) {
					return false;
				}
			}
			return true;
		}), intParam(p, 1, 0), intParam(p, 2, 19));
		// The search id is always empty, and no earlier search id is read from the parameters. So
		// every page request runs the whole search again, where a real Tapatalk forum hands back
		// an id that later pages reuse.
		m.put("search_id", "");
		return m;
	}

	private Object participated(User me, Object[] p) {
		User u = user(me, textParam(p, 0), textParam(p, 4));
		if (u == null) {
			return refuse(me == null ? "You must be logged in to do that." : "User not found.");
		}
		return topicPage(me, topics(me, t -> posts(me, t).stream().anyMatch(x -> x.authorId.equals(u.id))), intParam(p, 1, 0), intParam(p, 2, 19));
	}

	private Object userTopics(User me, Object[] p) {
		User u = user(me, textParam(p, 0), textParam(p, 1));
		if (u == null) {
			return refuse("User not found.");
		}
		List<Object> list = new ArrayList<>();
		for (Topic t : page(topics(me, x -> posts(me, x).get(0).authorId.equals(u.id)), 0, 49)) {
			list.add(topic(me, t));
		}
		return list.toArray();
	}

	private Object userReplies(User me, Object[] p) {
		User u = user(me, textParam(p, 0), textParam(p, 1));
		if (u == null) {
			return refuse("User not found.");
		}
		List<Post> replies = new ArrayList<>();
		for (Topic t : topics(me, x -> true)) {
			List<Post> ps = posts(me, t);
			for (Post x : ps.subList(1, ps.size())) {
				if (x.authorId.equals(u.id)) {
					replies.add(x);
				}
			}
		}
		replies.sort(Comparator.comparing((Post x) -> x.time).reversed());
		List<Object> list = new ArrayList<>();
		for (Post x : page(replies, 0, 49)) {
			HashMap<String, Object> m = topic(me, x.topic);
			m.put("post_id", x.id);
			m.put("post_title", bytes(x.title));
			m.put("post_author_id", u.id);
			m.put("post_author_name", bytes(u.name));
			m.put("post_time", x.time);
			m.put("short_content", bytes(shorten(x.content)));
			m.put("icon_url", icon(u));
			list.add(m);
		}
		return list.toArray();
	}

	// ---- the thread and its posts ----

	private Object thread(User me, Object[] p) {
		Topic t = topic(me, textParam(p, 0));
		if (t == null) {
			return refuse("Topic not found.");
		}
		t.views++;
		List<Post> page = page(posts(me, t), intParam(p, 1, 0), intParam(p, 2, 19));
		if (me != null && !page.isEmpty()) {
			markRead(me, t, page.get(page.size() - 1).time);
		}
		List<Object> list = new ArrayList<>();
		for (Post x : page) {
			list.add(post(me, t, x));
		}
		HashMap<String, Object> m = topic(me, t);
		m.put("total_post_num", posts(me, t).size());
		m.put("can_reply", me != null && (!t.closed || me.moderator));
		m.put("can_report", me != null);
		m.put("posts", list.toArray());
		return m;
	}

	private HashMap<String, Object> post(User me, Topic t, Post x) {
		User author = data.users.get(x.authorId);
		boolean other = me != null && !me.id.equals(author.id), mod = me != null && me.moderator;
		List<Object> attachments = new ArrayList<>();
		for (Map.Entry<String, String> f : x.attachments.entrySet()) {
			boolean image = f.getValue().endsWith(".png");
			String url = base + "/attachments/" + f.getValue();
			attachments.add(map("attachment_id", f.getKey(), "content_type", image ? "image" : "other", "filename", bytes(f.getValue()),
					"filesize", data.files.get(f.getValue()).length, "url", url, "thumbnail_url", image ? url : ""));
		}
		return map("post_id", x.id, "post_title", bytes(x.title), "post_content", bytes(x.content), "post_author_id", author.id,
				"post_author_name", bytes(author.name), "icon_url", icon(author), "post_time", x.time, "is_online", online(author),
				"attachments", attachments.toArray(), "is_deleted", x.deleted, "is_approved", x.approved,
				"can_edit", canEdit(me, x), "can_delete", mod, "can_approve", mod, "can_move", mod,
				"can_like", other, "is_liked", me != null && x.likes.contains(me.id),
				"like_count", x.likes.size(), "likes_info", people(x.likes, "userid"),
				"can_thank", other && !x.thanks.contains(me.id), "is_thanked", me != null && x.thanks.contains(me.id),
				"thanks_info", people(x.thanks, "userid"), "can_report", other);
	}

	private Object newTopic(User me, Object[] p) {
		Board f = data.boards.get(textParam(p, 0));
		String title = textParam(p, 1).trim(), body = textParam(p, 2).trim();
		if (f == null || f.category) {
			return refuse("You can't post in this forum.");
		}
		if (title.isEmpty() || body.isEmpty()) {
			return refuse("Subject and message are required.");
		}
		Topic t = new Topic();
		t.id = data.nextId();
		t.forumId = f.id;
		t.title = title;
		data.topics.put(t.id, t);
		addPost(me, t, title, body);
		// This stub always returns state 0, so a new topic goes up at once. A real Tapatalk forum
		// can instead answer with state 1 and hold the post for moderation.
		return ok("topic_id", t.id, "state", 0);
	}

	private Object reply(User me, Object[] p) {
		Topic t = topic(me, textParam(p, 1));
		String body = textParam(p, 3).trim();
		if (t == null) {
			return refuse("Topic not found.");
		}
		if (t.closed && !me.moderator) {
			return refuse("This topic is closed.");
		}
		if (body.isEmpty()) {
			return refuse("The message is empty.");
		}
		// The reply is always stored as approved and reported with state 0, unlike a real Tapatalk
		// forum, which can answer with state 1 when a reply waits for moderation.
		return ok("post_id", addPost(me, t, textParam(p, 2).trim(), body).id, "state", 0);
	}

	private Post addPost(User me, Topic t, String title, String body) {
		Post x = new Post();
		x.id = data.nextId();
		x.topic = t;
		x.authorId = me.id;
		x.title = title;
		x.content = body;
		x.time = new Date();
		t.posts.add(x);
		data.posts.put(x.id, x);
		markRead(me, t, x.time);
		return x;
	}

	private Object edit(User me, String method, Object[] p) {
		Post x = post(me, textParam(p, 0));
		if (x == null) {
			return refuse("Post not found.");
		}
		if (!canEdit(me, x)) {
			return refuse("You are not allowed to edit this post.");
		}
		if (method.equals("get_raw_post")) {
			return ok("post_id", x.id, "post_title", bytes(x.title), "post_content", bytes(x.content));
		}
		String title = textParam(p, 1).trim(), body = textParam(p, 2).trim();
		if (body.isEmpty()) {
			return refuse("The message is empty.");
		}
		x.title = title;
		x.content = body;
		if (x == x.topic.posts.get(0) && !title.isEmpty()) {
			x.topic.title = title;
		}
		return ok("state", 0);
	}

	private Object react(User me, String method, Object[] p) {
		Post x = post(me, textParam(p, 0));
		if (x == null) {
			return refuse("Post not found.");
		}
		if (method.equals("report_post")) {
			x.reports.add(me.name + ": " + textParam(p, 1));
			return ok();
		}
		if (x.authorId.equals(me.id)) {
			return refuse("You can't do that to your own post.");
		}
		List<String> people = method.equals("thank_post") ? x.thanks : x.likes;
		if (method.equals("unlike_post") != people.contains(me.id)) {
			return refuse(method.equals("unlike_post") ? "You don't like this post." : "You already did that.");
		}
		if (method.equals("unlike_post")) {
			people.remove(me.id);
		} else {
			people.add(me.id);
		}
		return ok();
	}

	// ---- moderation ----

	private Object moderate(User me, String method, Object[] p) throws XmlRpcException {
		if (method.equals("m_move_post")) {
			return move(post(me, textParam(p, 0)), topic(me, textParam(p, 1)));
		}
		boolean apply = method.contains("undelete") || intParam(p, 1, 1) == 1;
		if (method.endsWith("_post")) {
			Post x = post(me, textParam(p, 0));
			if (x == null) {
				return refuse("Post not found.");
			}
			if (method.equals("m_approve_post")) {
				x.approved = apply;
			} else if (method.equals("m_undelete_post")) {
				x.deleted = false;
			} else if (apply) {
				x.deleted = true;
			} else {
				x.topic.posts.remove(x);
				data.posts.remove(x.id);
				if (x.topic.posts.isEmpty()) {
					data.topics.remove(x.topic.id);
				}
			}
			return ok("is_login_mod", true);
		}
		Topic t = topic(me, textParam(p, 0));
		if (t == null) {
			return refuse("Topic not found.");
		}
		switch (method) {
			case "m_delete_topic":
				t.deleted = true;
				if (!apply) {
					data.topics.remove(t.id);
					t.posts.forEach(x -> data.posts.remove(x.id));
				}
				break;
			case "m_undelete_topic":
				t.deleted = false;
				break;
			case "m_stick_topic":
				t.sticky = apply;
				break;
			case "m_close_topic":
				t.closed = apply;
				break;
			case "m_approve_topic":
				t.approved = apply;
				break;
			default:
				throw new XmlRpcException("Unknown method " + method);
		}
		return ok("is_login_mod", true);
	}

	// Moves the post into the topic, in order of time; a topic left without posts goes.
	private Object move(Post x, Topic to) {
		if (x == null || to == null) {
			return refuse(x == null ? "Post not found." : "Topic not found.");
		}
		x.topic.posts.remove(x);
		if (x.topic.posts.isEmpty()) {
			data.topics.remove(x.topic.id);
		}
		int at = 0;
		while (at < to.posts.size() && !to.posts.get(at).time.after(x.time)) {
			at++;
		}
		to.posts.add(at, x);
		x.topic = to;
		return ok("is_login_mod", true);
	}

	// ---- private messages and conversations ----

	private Object messages(User me, String method, Object[] p) {
		List<Message> inbox = new ArrayList<>(), sent = new ArrayList<>();
		for (Message m : data.messages.values()) {
			if (m.to.contains(me.id)) {
				inbox.add(m);
			}
			if (m.fromId.equals(me.id)) {
				sent.add(m);
			}
		}
		inbox.sort(Comparator.comparing((Message m) -> m.sent).reversed());
		sent.sort(Comparator.comparing((Message m) -> m.sent).reversed());
		int unread = (int) inbox.stream().filter(m -> !m.readBy.contains(me.id)).count();
		switch (method) {
			case "get_box_info":
				return ok("message_room_count", 2, "list", new Object[] {
						map("box_id", "inbox", "box_name", bytes("Inbox"), "msg_count", inbox.size(), "unread_count", unread, "box_type", "INBOX"),
						map("box_id", "sent", "box_name", bytes("Sent"), "msg_count", sent.size(), "unread_count", 0, "box_type", "SENT") });
			case "get_box":
				List<Object> list = new ArrayList<>();
				boolean isSent = textParam(p, 0).equals("sent");
				for (Message m : page(isSent ? sent : inbox, intParam(p, 1, 0), intParam(p, 2, 19))) {
					HashMap<String, Object> row = message(m);
					row.put("msg_state", m.readBy.contains(me.id) ? 2 : 1);
					row.put("short_content", bytes(shorten(m.body)));
					list.add(row);
				}
				return ok("total_message_count", (isSent ? sent : inbox).size(), "total_unread_count", isSent ? 0 : unread, "list", list.toArray());
			case "get_message":
				Message m = data.messages.get(textParam(p, 0));
				if (m == null || !(inbox.contains(m) || sent.contains(m))) {
					return refuse("Message not found.");
				}
				m.readBy.add(me.id);
				HashMap<String, Object> r = message(m);
				r.put("text_body", bytes(m.body));
				r.put("result", true);
				return r;
		}
		List<String> to = new ArrayList<>();
		String missing = recipients(p, to);
		if (missing != null) {
			return refuse(missing);
		}
		if (textParam(p, 1).trim().isEmpty() || textParam(p, 2).trim().isEmpty()) {
			return refuse("Subject and message are required.");
		}
		Message m = new Message();
		m.id = data.nextId();
		m.fromId = me.id;
		m.to.addAll(to);
		m.subject = textParam(p, 1).trim();
		m.body = textParam(p, 2).trim();
		m.sent = new Date();
		m.readBy.add(me.id);
		data.messages.put(m.id, m);
		return ok("msg_id", m.id);
	}

	private HashMap<String, Object> message(Message m) {
		User from = data.users.get(m.fromId);
		return map("msg_id", m.id, "sent_date", m.sent, "msg_from_id", from.id, "msg_from", bytes(from.name), "icon_url", icon(from),
				"msg_subject", bytes(m.subject), "is_online", online(from), "msg_to", people(m.to, "user_id"));
	}

	private Object conversations(User me, String method, Object[] p) {
		List<Conversation> mine = new ArrayList<>();
		for (Conversation c : data.conversations.values()) {
			if (c.participants.contains(me.id)) {
				mine.add(c);
			}
		}
		mine.sort(Comparator.comparing((Conversation c) -> lastOf(c).time).reversed());
		Conversation c = data.conversations.get(textParam(p, 0));
		switch (method) {
			case "get_conversations":
				List<Object> list = new ArrayList<>();
				for (Conversation x : page(mine, intParam(p, 0, 0), intParam(p, 1, 19))) {
					HashMap<String, Object> row = conversation(me, x);
					row.put("conv_subject", bytes(x.title));
					row.put("reply_count", x.messages.size() - 1);
					row.put("start_user_id", x.messages.get(0).authorId);
					row.put("start_conv_time", x.messages.get(0).time);
					row.put("last_user_id", lastOf(x).authorId);
					row.put("last_conv_time", lastOf(x).time);
					row.put("new_post", isNew(me, x));
					list.add(row);
				}
				return ok("conversation_count", mine.size(), "unread_count", (int) mine.stream().filter(x -> isNew(me, x)).count(), "list", list.toArray());
			case "get_conversation":
				if (!mine.contains(c)) {
					return refuse("Conversation not found.");
				}
				List<Object> messages = new ArrayList<>();
				List<Post> page = page(c.messages, intParam(p, 1, 0), intParam(p, 2, 19));
				for (Post x : page) {
					messages.add(map("msg_id", x.id, "msg_content", bytes(x.content), "msg_author_id", x.authorId, "post_time", x.time,
							"is_online", online(data.users.get(x.authorId))));
				}
				if (!page.isEmpty() && (c.read.get(me.id) == null || c.read.get(me.id).before(page.get(page.size() - 1).time))) {
					c.read.put(me.id, page.get(page.size() - 1).time);
				}
				HashMap<String, Object> r = conversation(me, c);
				r.put("result", true);
				r.put("conv_title", bytes(c.title));
				r.put("total_message_num", c.messages.size());
				r.put("can_reply", !c.closed);
				r.put("list", messages.toArray());
				return r;
			case "new_conversation":
				List<String> to = new ArrayList<>();
				String missing = recipients(p, to);
				if (missing != null) {
					return refuse(missing);
				}
				if (textParam(p, 1).trim().isEmpty() || textParam(p, 2).trim().isEmpty()) {
					return refuse("Subject and message are required.");
				}
				c = new Conversation();
				c.id = data.nextId();
				c.title = textParam(p, 1).trim();
				c.participants.add(me.id);
				for (String id : to) {
					if (!c.participants.contains(id)) {
						c.participants.add(id);
					}
				}
				data.conversations.put(c.id, c);
				addMessage(me, c, textParam(p, 2).trim());
				return ok("conv_id", c.id);
		}
		if (!mine.contains(c)) {
			return refuse("Conversation not found.");
		}
		if (c.closed) {
			return refuse("This conversation is closed.");
		}
		if (textParam(p, 1).trim().isEmpty()) {
			return refuse("The message is empty.");
		}
		return ok("msg_id", addMessage(me, c, textParam(p, 1).trim()).id);
	}

	private HashMap<String, Object> conversation(User me, Conversation c) {
		HashMap<String, Object> participants = new HashMap<>();
		for (String id : c.participants) {
			User u = data.users.get(id);
			participants.put(id, map("user_id", id, "username", bytes(u.name), "icon_url", icon(u), "is_online", online(u)));
		}
		return map("conv_id", c.id, "participant_count", c.participants.size(), "is_closed", c.closed, "participants", participants);
	}

	private Post addMessage(User me, Conversation c, String body) {
		Post x = new Post();
		x.id = data.nextId();
		x.authorId = me.id;
		x.content = body;
		x.time = new Date();
		c.messages.add(x);
		c.read.put(me.id, x.time);
		return x;
	}

	private String recipients(Object[] p, List<String> ids) {
		for (Object name : arrayParam(p, 0)) {
			User u = data.userNamed(text(name).trim());
			if (u == null) {
				return "User not found: " + text(name);
			}
			ids.add(u.id);
		}
		return ids.isEmpty() ? "Add a recipient." : null;
	}

	// ---- helpers: visibility, read state, structs, parameters ----

	private static boolean sees(User me, boolean deleted, boolean approved) {
		return (!deleted && approved) || (me != null && me.moderator);
	}

	private List<Post> posts(User me, Topic t) {
		List<Post> list = new ArrayList<>();
		for (Post x : t.posts) {
			if (sees(me, x.deleted, x.approved)) {
				list.add(x);
			}
		}
		return list;
	}

	private Post last(User me, Topic t) {
		List<Post> ps = posts(me, t);
		return ps.get(ps.size() - 1);
	}

	private static Post lastOf(Conversation c) {
		return c.messages.get(c.messages.size() - 1);
	}

	/** The topics the caller may see that match, last post newest first. */
	private List<Topic> topics(User me, Predicate<Topic> filter) {
		List<Topic> list = new ArrayList<>();
		for (Topic t : data.topics.values()) {
			if (topic(me, t.id) != null && filter.test(t)) {
				list.add(t);
			}
		}
		list.sort(Comparator.comparing((Topic t) -> last(me, t).time).reversed());
		return list;
	}

	private Topic topic(User me, String id) {
		Topic t = data.topics.get(id);
		return t != null && sees(me, t.deleted, t.approved) && !posts(me, t).isEmpty() ? t : null;
	}

	private Post post(User me, String id) {
		Post x = data.posts.get(id);
		return x != null && topic(me, x.topic.id) != null && sees(me, x.deleted, x.approved) ? x : null;
	}

	private static boolean canEdit(User me, Post x) {
		return me != null && (me.moderator || (me.id.equals(x.authorId) && !x.topic.closed));
	}

	private boolean isNew(User me, Topic t) {
		Date read = me == null ? null : me.read.get(t.id);
		return me != null && (read == null || read.before(last(me, t).time));
	}

	private static boolean isNew(User me, Conversation c) {
		Date read = c.read.get(me.id);
		return read == null || read.before(lastOf(c).time);
	}

	private static void markRead(User me, Topic t, Date time) {
		Date read = me.read.get(t.id);
		if (read == null || read.before(time)) {
			me.read.put(t.id, time);
		}
	}

	private User user(User me, String name, String id) {
		return !id.isEmpty() ? data.users.get(id) : !name.isEmpty() ? data.userNamed(name) : me;
	}

	private int postCount(User u) {
		int count = 0;
		for (Post x : data.posts.values()) {
			count += x.authorId.equals(u.id) && !x.deleted && x.approved ? 1 : 0;
		}
		return count;
	}

	private boolean online(User u) {
		return u.online || sessions.containsValue(u.id);
	}

	private String icon(User u) {
		return u.icon == null ? "" : base + "/attachments/" + u.icon;
	}

	private Object[] people(List<String> ids, String idKey) {
		List<Object> list = new ArrayList<>();
		for (String id : ids) {
			list.add(map(idKey, id, "username", bytes(data.users.get(id).name)));
		}
		return list.toArray();
	}

	private HashMap<String, Object> topicPage(User me, List<Topic> topics, int start, int last) {
		List<Object> list = new ArrayList<>();
		for (Topic t : page(topics, start, last)) {
			list.add(topic(me, t));
		}
		return map("result", true, "total_topic_num", topics.size(), "topics", list.toArray());
	}

	private HashMap<String, Object> topic(User me, Topic t) {
		List<Post> ps = posts(me, t);
		Post first = ps.get(0), last = ps.get(ps.size() - 1);
		User author = data.users.get(first.authorId), lastPoster = data.users.get(last.authorId);
		boolean mod = me != null && me.moderator;
		return map("forum_id", t.forumId, "forum_name", bytes(data.boards.get(t.forumId).name), "topic_id", t.id, "topic_title", bytes(t.title),
				"topic_author_id", author.id, "topic_author_name", bytes(author.name), "post_author_id", lastPoster.id, "post_author_name", bytes(lastPoster.name),
				"post_time", last.time, "last_reply_time", last.time, "topic_time", first.time, "reply_number", ps.size() - 1,
				"view_number", t.views, "like_count", first.likes.size(), "short_content", bytes(shorten(first.content)), "icon_url", icon(author),
				"new_post", isNew(me, t), "is_subscribed", me != null && me.topicSubs.contains(t.id), "can_subscribe", me != null,
				"is_closed", t.closed, "is_sticky", t.sticky, "is_announcement", t.announcement, "is_deleted", t.deleted,
				"is_approved", t.approved, "can_delete", mod, "can_close", mod, "can_stick", mod, "can_approve", mod);
	}

	private static <T> List<T> page(List<T> list, int start, int last) {
		int from = Math.min(Math.max(start, 0), list.size());
		return list.subList(from, Math.min(Math.max(last + 1, from), list.size()));
	}

	private static String shorten(String text) {
		return text.length() > 200 ? text.substring(0, 200) : text;
	}

	private static HashMap<String, Object> map(Object... keyValues) {
		HashMap<String, Object> m = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	private static HashMap<String, Object> ok(Object... keyValues) {
		HashMap<String, Object> m = map(keyValues);
		m.put("result", true);
		m.put("result_text", bytes(""));
		return m;
	}

	private static HashMap<String, Object> refuse(String message) {
		return map("result", false, "result_text", bytes(message));
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private static String text(Object o) {
		return o instanceof byte[] ? new String((byte[]) o, StandardCharsets.UTF_8) : o == null ? "" : String.valueOf(o);
	}

	private static String textParam(Object[] p, int i) {
		return i < p.length ? text(p[i]) : "";
	}

	private static int intParam(Object[] p, int i, int defaultValue) {
		String v = textParam(p, i).trim();
		return v.isEmpty() ? defaultValue : Integer.parseInt(v);
	}

	private static Object[] arrayParam(Object[] p, int i) {
		return i < p.length && p[i] instanceof Object[] ? (Object[]) p[i] : new Object[0];
	}
}
