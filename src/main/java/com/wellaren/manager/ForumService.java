/*
 * Keeps one session per module and turns each forum feature into an XML-RPC call, then maps the
 * loosely typed reply (maps, Object arrays, byte[] text) into the app's model objects. Every
 * request goes through call, which sends and collects the session's cookies, so a sign-in made
 * through one call applies to later calls on the same ForumManager. Methods that return
 * OperationResult turn a failed call into a false result through failure; the void and list
 * methods throw instead, and the caller handles the error. Ranges are sent as inclusive start and
 * end offsets worked out from the page and the page size.
 */
package com.wellaren.manager;

import android.text.TextUtils;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumItem;
import com.wellaren.data.forum.ForumMessage;
import com.wellaren.data.forum.Topic;
import com.wellaren.forum.model.ForumConversation;
import com.wellaren.forum.model.ForumConversationPage;
import com.wellaren.model.Smiley;
import com.wellaren.model.forum.ForumConfig;
import com.wellaren.model.forum.ForumManager;
import com.wellaren.model.forum.ForumPost;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.model.forum.ForumTopic;
import com.wellaren.model.forum.ForumUser;
import com.wellaren.model.forum.PostAttachment;
import com.wellaren.model.forum.PostLike;
import com.wellaren.model.forum.PostThank;
import com.wellaren.model.forum.UserListResult;
import com.wellaren.model.forum.UserProfile;
import com.wellaren.util.ErrorLogger;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.XmlRpcClientException;
import org.apache.xmlrpc.client.XmlRpcSunHttpTransport;
import org.apache.xmlrpc.client.XmlRpcTransport;
import org.apache.xmlrpc.client.XmlRpcTransportFactory;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The forums of the app's modules, spoken to through the Tapatalk mobiquo XML-RPC API
 * (forum url + "/mobiquo/mobiquo.php"). Pages are 0-based. The calls without a module id
 * work on the forum last asked for with getModule.
 */
public class ForumService {
	/**
	 * Supplies the module urls, the credential store, and the shared forum state that getPosts
	 * updates.
	 */
	private final ApplicationContext app;
	/**
	 * Sessions by module id. An entry lasts as long as the service and keeps its cookies, config,
	 * user and board caches between calls.
	 */
	private final Map<Long, ForumManager> modules = new HashMap<Long, ForumManager>();
	/**
	 * The session last returned by getModule. setCredentials, isLoggedIn and login read it, so
	 * they act on whichever module was looked up last; it is null until getModule first runs.
	 */
	private ForumManager current;

	public ForumService(ApplicationContext app) {
		this.app = app;
	}

	/** A refusal of the forum: {result: false, result_text}. */
	private static final class Refusal extends Exception {
		/**
		 * The message is the forum's result_text decoded by str, and it is null when the forum
		 * sent none.
		 */
		Refusal(String message) {
			super(message);
		}
	}

	// region sessions and settings

	/** The session with the forum of a module, one per module. */
	public synchronized ForumManager getModule(long moduleId) {
		// Synchronized so that concurrent first calls for a module create a single session.
		ForumManager forum = modules.get(moduleId);
		if (forum == null) {
			forum = new ForumManager(app.moduleManager.getModule(moduleId).getUrl());
			modules.put(moduleId, forum);
		}
		// Every lookup moves current, including the lookups made inside the other methods.
		current = forum;
		return forum;
	}

	/** Whether a forum answers at the url. */
	public boolean validate(String url) {
		try {
			// Uses a throwaway session, so the check neither stores the url nor moves current. A
			// refusal or a network error counts as no forum.
			return call(new ForumManager(url), "get_config") instanceof Map;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	public OperationResult<Void> connect(long moduleId) {
		try {
			// Success here only means that get_config answered; it does not sign in.
			loadForumConfig(moduleId);
			return new OperationResult<Void>(true, null, null);
		} catch (Exception e) {
			return failure(e);
		}
	}

	public void loadForumConfig(long moduleId) throws Exception {
		ForumManager forum = getModule(moduleId);
		// Replaces any earlier config; a refusal from get_config is thrown from here.
		forum.config = new ForumConfig(map(call(forum, "get_config")));
	}

	/** The credentials refreshModule signs in with. */
	public void setCredentials(String userName, String password) {
		// Precondition: getModule must already have run for the intended module. Nothing is sent
		// until refreshModule or login.
		current.loginName = userName;
		current.password = password;
	}

	/** Loads the settings and signs in with the credentials set. */
	public void refreshModule(long moduleId) throws Exception {
		ForumManager forum = getModule(moduleId);
		// The config is fetched only once per session; call loadForumConfig directly to reload it.
		if (forum.config == null) {
			loadForumConfig(moduleId);
		}
		// Signs in only when there is no user yet and a login name is set, so repeated refreshes
		// don't log in again and a guest stays a guest.
		if (!forum.isSignedIn() && !TextUtils.isEmpty(forum.loginName)) {
			signIn(forum, forum.loginName, forum.password);
		}
	}

	// endregion

	// region account

	public boolean isLoggedIn() {
		// Answers for current, the module last passed to getModule.
		return current != null && current.isSignedIn();
	}

	/** Signs in to the current forum and keeps the credentials. */
	public OperationResult<Void> login(String password, String userName) {
		// The parameters come password first, then user name, and are passed on to signIn in its
		// own order.
		try {
			signIn(current, userName, password);
			return new OperationResult<Void>(true, null, null);
		} catch (Exception e) {
			return failure(e);
		}
	}

	private void signIn(ForumManager forum, String userName, String password) throws Exception {
		// A refused login throws here before the user or the credentials change, so a failed
		// sign-in keeps the earlier state.
		Map<String, Object> r = map(call(forum, "login", bytes(userName), bytes(password)));
		ForumUser user = new ForumUser();
		user.userId = str(r.get("user_id"));
		user.userName = str(r.get("username"));
		user.iconUrl = str(r.get("icon_url"));
		forum.user = user;
		// Credentials are saved only after the forum accepted them, under the forum's url.
		app.credentialManager.setCredentials(forum, userName, password);
	}

	/** Signs out and forgets the credentials. */
	public OperationResult<Void> logout(long moduleId) {
		ForumManager forum = getModule(moduleId);
		// The local sign-out below runs whatever the forum answered, so the app becomes a guest
		// even if logout_user failed; the returned result still reports that failure.
		OperationResult<Void> result = action(moduleId, "logout_user");
		forum.user = null;
		// Dropped so that loadSubscribedForums fetches again for the next user.
		forum.subscribedForums = null;
		// With no cookies, the next call goes out with no Cookie header.
		forum.cookies.clear();
		// With no login name, refreshModule won't sign back in.
		forum.loginName = null;
		app.credentialManager.setCredentials(forum, null, null);
		return result;
	}

	public OperationResult<String> register(long moduleId, String userName, String password, String email) {
		try {
			// The data is the new user's id; a refusal's text becomes the message.
			Map<String, Object> r = map(call(getModule(moduleId), "register", bytes(userName), bytes(password), bytes(email)));
			return new OperationResult<String>(true, null, str(r.get("user_id")));
		} catch (Exception e) {
			return failure(e);
		}
	}

	/** Loads the signed-in user's details. */
	public void loadUserInfo(long moduleId) throws Exception {
		ForumManager forum = getModule(moduleId);
		// A guest has no user to load, so nothing is sent.
		if (forum.isSignedIn()) {
			// Replaces the user built at sign-in with the fuller get_user_info reply.
			forum.user = user(map(call(forum, "get_user_info")));
		}
	}

	public OperationResult<UserProfile> getUserProfile(long moduleId, String userName, String userId) {
		try {
			// A null name is sent as empty bytes and a null id as an empty string.
			Map<String, Object> r = map(call(getModule(moduleId), "get_user_info", bytes(userName), userId == null ? "" : userId));
			UserProfile profile = new UserProfile();
			profile.displayName = str(r.get("display_name"));
			profile.iconUrl = str(r.get("icon_url"));
			profile.online = (Boolean) r.get("is_online");
			profile.lastActivity = (Date) r.get("last_activity_time");
			profile.registerDate = (Date) r.get("reg_time");
			profile.postCount = (Integer) r.get("post_count");
			// Each custom field is stored in a Smiley's key and value: name goes to key, value
			// goes to value.
			profile.customFields = new ArrayList<Smiley>();
			for (Object o : array(r.get("custom_fields_list"))) {
				Smiley field = new Smiley();
				field.key = str(map(o).get("name"));
				field.value = str(map(o).get("value"));
				profile.customFields.add(field);
			}
			return new OperationResult<UserProfile>(true, null, profile);
		} catch (Exception e) {
			return failure(e);
		}
	}

	/** The members online: the People list. */
	public OperationResult<UserListResult> getUsers(long moduleId, int page, int pageSize) {
		try {
			// get_online_users counts pages from 1, so the 0-based page is shifted: page 0 asks
			// for page 1.
			Map<String, Object> r = map(call(getModule(moduleId), "get_online_users", page + 1, pageSize));
			UserListResult list = new UserListResult();
			list.users = new ArrayList<ForumUser>();
			// Each entry is mapped by user, the same way as a get_user_info reply.
			for (Object o : array(r.get("list"))) {
				list.users.add(user(map(o)));
			}
			return new OperationResult<UserListResult>(true, null, list);
		} catch (Exception e) {
			return failure(e);
		}
	}

	public OperationResult<ForumStatistics> getStatistics(long moduleId) {
		try {
			Map<String, Object> r = map(call(getModule(moduleId), "get_board_stat"));
			ForumStatistics statistics = new ForumStatistics();
			statistics.totalThreads = (Integer) r.get("total_threads");
			statistics.totalPosts = (Integer) r.get("total_posts");
			statistics.totalMembers = (Integer) r.get("total_members");
			statistics.activeMembers = (Integer) r.get("active_members");
			statistics.totalOnline = (Integer) r.get("total_online");
			statistics.guestOnline = (Integer) r.get("guest_online");
			return new OperationResult<ForumStatistics>(true, null, statistics);
		} catch (Exception e) {
			return failure(e);
		}
	}

	// endregion

	// region boards and topic lists

	/** Loads the board tree into the session's forums. */
	public void loadForums(long moduleId) throws Exception {
		ForumManager forum = getModule(moduleId);
		List<ForumItem> forums = new ArrayList<ForumItem>();
		// The nested reply is flattened into a new list that is swapped in at once, so readers
		// never see a half-built list.
		addForums(forums, call(forum, "get_forum", true, ""));
		forum.forums = forums;
	}

	/**
	 * Flattens depth-first, with each board added before its children: a category A that holds B
	 * and C gives [A, B, C], and parentId keeps the tree. A missing child field gives an empty
	 * array, which ends the recursion.
	 */
	private static void addForums(List<ForumItem> forums, Object list) {
		for (Object o : array(list)) {
			Map<String, Object> m = map(o);
			ForumItem item = forumItem(m);
			item.parentId = str(m.get("parent_id"));
			item.description = str(m.get("description"));
			item.logoUrl = str(m.get("logo_url"));
			item.subscribed = flag(m.get("is_subscribed"));
			// Worked out from the child list, not read from a field.
			item.hasSubForums = array(m.get("child")).length > 0;
			forums.add(item);
			addForums(forums, m.get("child"));
		}
	}

	/** A board of the tree, loading the tree when needed; null when there's none with the id. */
	public ForumItem getForum(long moduleId, String forumId) throws Exception {
		// Loads the tree only when the list is empty, so a forum with no boards asks again on each
		// lookup.
		if (getModule(moduleId).forums.isEmpty()) {
			loadForums(moduleId);
		}
		for (ForumItem item : getModule(moduleId).forums) {
			// A linear scan of the flattened tree, so sub-boards at any depth are found.
			if (item.id.equals(forumId)) {
				return item;
			}
		}
		return null;
	}

	/** Loads the user's subscribed boards unless they are loaded. */
	public void loadSubscribedForums(long moduleId) throws Exception {
		ForumManager forum = getModule(moduleId);
		// Cached until clearSubscribed or logout sets it back to null.
		if (forum.subscribedForums == null) {
			List<ForumItem> forums = new ArrayList<ForumItem>();
			for (Object o : array(map(call(forum, "get_subscribed_forum")).get("forums"))) {
				ForumItem item = forumItem(map(o));
				item.logoUrl = str(map(o).get("icon_url"));
				// The list holds only subscribed boards, so the flag is set rather than read.
				item.subscribed = true;
				forums.add(item);
			}
			forum.subscribedForums = forums;
		}
	}

	public List<ForumItem> getSubscribedForums(long moduleId) {
		return getModule(moduleId).subscribedForums;
	}

	public void clearSubscribed(long moduleId) {
		getModule(moduleId).subscribedForums = null;
	}

	/** A page of a board's topics; mode "" for the normal topics, "TOP" sticky, "ANN" announcements. */
	public List<Topic> getTopics(long moduleId, String forumId, int page, int pageSize, String mode) throws Exception {
		// The offsets are inclusive: page 2 with 20 per page asks for topics 40 to 59.
		return topics(map(call(getModule(moduleId), "get_topic", forumId, page * pageSize, (page + 1) * pageSize - 1, mode)).get("topics"));
	}

	public List<Topic> getLatestTopics(long moduleId, int page, int pageSize) throws Exception {
		return topics(map(call(getModule(moduleId), "get_latest_topic", page * pageSize, (page + 1) * pageSize - 1)).get("topics"));
	}

	public List<Topic> getUnreadTopics(long moduleId, int page, int pageSize) throws Exception {
		return topics(map(call(getModule(moduleId), "get_unread_topic", page * pageSize, (page + 1) * pageSize - 1)).get("topics"));
	}

	public List<Topic> getSubscribedTopics(long moduleId, int page, int pageSize) throws Exception {
		return topics(map(call(getModule(moduleId), "get_subscribed_topic", page * pageSize, (page + 1) * pageSize - 1)).get("topics"));
	}

	/** Topics the user (by id, else by name; neither: the signed-in user) posted in. */
	public List<Topic> getParticipatedTopics(long moduleId, int page, int pageSize, String userName, String userId) throws Exception {
		// A null name is sent as empty bytes and a null id as an empty string.
		return topics(map(call(getModule(moduleId), "get_participated_topic", bytes(userName), page * pageSize, (page + 1) * pageSize - 1, "",
				userId == null ? "" : userId)).get("topics"));
	}

	public List<Topic> searchTopics(long moduleId, int page, int pageSize, String query) throws Exception {
		return topics(map(call(getModule(moduleId), "search_topic", bytes(query), page * pageSize, (page + 1) * pageSize - 1)).get("topics"));
	}

	public OperationResult<List<Topic>> getTopicsStartedBy(long moduleId, String userName, String userId) {
		try {
			// get_user_topic returns the list itself rather than a struct, so topics reads the
			// reply directly; no range is sent.
			return new OperationResult<List<Topic>>(true, null, topics(call(getModule(moduleId), "get_user_topic", bytes(userName), userId == null ? "" : userId)));
		} catch (Exception e) {
			return failure(e);
		}
	}

	/** The topics of the user's latest replies, each with the reply's own author and time. */
	public OperationResult<List<Topic>> getTopicsRepliedBy(long moduleId, String userName, String userId) {
		try {
			// This reply is also a bare array.
			Object[] replies = array(call(getModule(moduleId), "get_user_reply_post", bytes(userName), userId == null ? "" : userId));
			List<Topic> topics = topics(replies);
			// topics maps the replies one to one and in order, with a malformed entry becoming an
			// empty topic, so index i in both lists is the same reply.
			for (int i = 0; i < replies.length; i++) {
				topics.get(i).authorName = str(map(replies[i]).get("post_author_name"));
				// postTime and lastReplyTime both take the reply's own time.
				topics.get(i).postTime = topics.get(i).lastReplyTime = (Date) map(replies[i]).get("post_time");
			}
			return new OperationResult<List<Topic>>(true, null, topics);
		} catch (Exception e) {
			return failure(e);
		}
	}

	// endregion

	// region thread and posting

	/** A page of a topic's posts; updates the opened topic (ForumState.currentTopic) when it is this one. */
	public List<ForumPost> getPosts(long moduleId, String topicId, int page, int pageSize) throws Exception {
		Map<String, Object> r = map(call(getModule(moduleId), "get_thread", topicId, page * pageSize, (page + 1) * pageSize - 1));
		ForumTopic topic = app.forumState.currentTopic;
		// Only the opened topic is updated, so loading another topic's posts leaves it alone; a
		// missing total gives 0.
		if (topic != null && topicId.equals(topic.topicId)) {
			topic.postCount = count(r.get("total_post_num"));
			topic.isClosed = flag(r.get("is_closed"));
			topic.sticky = flag(r.get("is_sticky"));
			topic.approved = flag(r.get("is_approved"));
			topic.deleted = flag(r.get("is_deleted"));
			topic.subscribed = flag(r.get("is_subscribed"));
		}
		List<ForumPost> posts = new ArrayList<ForumPost>();
		for (Object o : array(r.get("posts"))) {
			Map<String, Object> m = map(o);
			ForumPost post = new ForumPost();
			post.id = str(m.get("post_id"));
			post.title = str(m.get("post_title"));
			post.content = str(m.get("post_content"));
			post.authorId = str(m.get("post_author_id"));
			post.authorName = str(m.get("post_author_name"));
			post.avatarUrl = str(m.get("icon_url"));
			post.postDate = (Date) m.get("post_time");
			post.isOnline = flag(m.get("is_online"));
			post.isDeleted = flag(m.get("is_deleted"));
			post.canEdit = flag(m.get("can_edit"));
			post.canDelete = flag(m.get("can_delete"));
			post.canApprove = flag(m.get("can_approve"));
			post.isApproved = flag(m.get("is_approved"));
			post.canMove = flag(m.get("can_move"));
			post.canLike = flag(m.get("can_like"));
			post.isLiked = flag(m.get("is_liked"));
			post.likeCount = count(m.get("like_count"));
			post.canThank = flag(m.get("can_thank"));
			post.isThanked = flag(m.get("is_thanked"));
			post.attachments = new ArrayList<PostAttachment>();
			for (Object a : array(m.get("attachments"))) {
				PostAttachment attachment = new PostAttachment();
				attachment.url = str(map(a).get("url"));
				attachment.contentType = str(map(a).get("content_type"));
				attachment.fileName = str(map(a).get("filename"));
				attachment.fileSize = count(map(a).get("filesize"));
				post.attachments.add(attachment);
			}
			post.likes = new ArrayList<PostLike>();
			for (Object l : array(m.get("likes_info"))) {
				PostLike like = new PostLike();
				like.userId = str(map(l).get("userid"));
				like.userName = str(map(l).get("username"));
				post.likes.add(like);
			}
			post.thanks = new ArrayList<PostThank>();
			for (Object t : array(m.get("thanks_info"))) {
				PostThank thank = new PostThank();
				thank.userId = str(map(t).get("userid"));
				thank.userName = str(map(t).get("username"));
				post.thanks.add(thank);
			}
			// Counted from the thanks list rather than read from a field; ThankPostTask adds one
			// locally after a thank.
			post.thankCount = post.thanks.size();
			posts.add(post);
		}
		return posts;
	}

	/** Starts a topic; data: its id. */
	public OperationResult<String> newTopic(long moduleId, String forumId, String subject, String body) {
		// The data is null when the reply has no topic_id.
		return created(moduleId, "topic_id", "new_topic", forumId, bytes(subject), bytes(body));
	}

	/** Replies to a topic; data: the post's id. */
	public OperationResult<String> replyPost(long moduleId, String forumId, String topicId, String subject, String body) {
		return created(moduleId, "post_id", "reply_post", forumId, topicId, bytes(subject), bytes(body));
	}

	/** A post's title and text as written, to edit them. */
	public OperationResult<ForumPost> getRawPost(long moduleId, String postId) {
		try {
			Map<String, Object> r = map(call(getModule(moduleId), "get_raw_post", postId));
			ForumPost post = new ForumPost();
			// The id comes from the argument; the reply is not read for it.
			post.id = postId;
			post.title = str(r.get("post_title"));
			post.content = str(r.get("post_content"));
			return new OperationResult<ForumPost>(true, null, post);
		} catch (Exception e) {
			return failure(e);
		}
	}

	/** Saves a post's title and text; a null one keeps the post's. */
	public OperationResult<Void> editPost(long moduleId, String postId, String title, String content) {
		// The raw post is fetched first only when a part is missing, which costs a second call. A
		// failed fetch passes its message on, and nothing is saved.
		if (title == null || content == null) {
			OperationResult<ForumPost> raw = getRawPost(moduleId, postId);
			if (!raw.success) {
				return new OperationResult<Void>(false, raw.message, null);
			}
			title = title == null ? raw.data.title : title;
			content = content == null ? raw.data.content : content;
		}
		return action(moduleId, "save_raw_post", postId, bytes(title), bytes(content));
	}

	public OperationResult<Void> likePost(long moduleId, String postId) {
		return action(moduleId, "like_post", postId);
	}

	public OperationResult<Void> unlikePost(long moduleId, String postId) {
		return action(moduleId, "unlike_post", postId);
	}

	public OperationResult<Void> thankPost(long moduleId, String postId) {
		return action(moduleId, "thank_post", postId);
	}

	public OperationResult<Void> reportPost(long moduleId, String postId, String reason) {
		return action(moduleId, "report_post", postId, bytes(reason));
	}

	public OperationResult<Void> markPostRead(Long moduleId, String topicId) {
		// The cast keeps the array as one argument. Without it, varargs would spread the array and
		// send topicId alone instead of a list of one id.
		return action(moduleId, "mark_topic_read", (Object) new Object[] { topicId });
	}

	public OperationResult<Void> subscribeTopic(long moduleId, String topicId) {
		return action(moduleId, "subscribe_topic", topicId);
	}

	public OperationResult<Void> unsubscribeTopic(long moduleId, String topicId) {
		return action(moduleId, "unsubscribe_topic", topicId);
	}

	// endregion

	// region moderation: mode 1 applies, mode 2 reverts

	public OperationResult<Void> deletePost(long moduleId, String postId, int mode) {
		// Mode 1 sends the delete with 1 as its extra argument; any other mode undeletes, so 2 and
		// 0 behave alike.
		return mode == 1 ? action(moduleId, "m_delete_post", postId, 1) : action(moduleId, "m_undelete_post", postId);
	}

	public OperationResult<Void> setTopicDeleted(long moduleId, String topicId, int mode) {
		// Same rule as deletePost: only mode 1 deletes.
		return mode == 1 ? action(moduleId, "m_delete_topic", topicId, 1) : action(moduleId, "m_undelete_topic", topicId);
	}

	public OperationResult<Void> setTopicSticky(long moduleId, String topicId, int mode) {
		// The mode goes through unchanged, so the forum decides what each value means.
		return action(moduleId, "m_stick_topic", topicId, mode);
	}

	public OperationResult<Void> setTopicLocked(long moduleId, String topicId, int mode) {
		return action(moduleId, "m_close_topic", topicId, mode);
	}

	public OperationResult<Void> setTopicApproved(long moduleId, String topicId, int mode) {
		return action(moduleId, "m_approve_topic", topicId, mode);
	}

	public OperationResult<Void> approvePost(long moduleId, String postId, int mode) {
		return action(moduleId, "m_approve_post", postId, mode);
	}

	public OperationResult<Void> movePost(long moduleId, String postId, String topicId) {
		return action(moduleId, "m_move_post", postId, topicId);
	}

	// endregion

	// region private messages

	/** A page of a message box; boxId is the box's id or its type, "INBOX" or "SENT". */
	public OperationResult<List<ForumMessage>> getMessages(long moduleId, String boxId, int page, int pageSize) {
		try {
			ForumManager forum = getModule(moduleId);
			// box turns a type such as "INBOX" into the forum's id, which costs an extra
			// get_box_info call each time.
			Map<String, Object> r = map(call(forum, "get_box", box(forum, boxId), page * pageSize, (page + 1) * pageSize - 1));
			List<ForumMessage> messages = new ArrayList<ForumMessage>();
			for (Object o : array(r.get("list"))) {
				messages.add(message(map(o)));
			}
			return new OperationResult<List<ForumMessage>>(true, null, messages);
		} catch (Exception e) {
			return failure(e);
		}
	}

	/** A message with its whole text; marks it read. */
	public OperationResult<ForumMessage> getMessage(long moduleId, String boxId, String messageId) {
		try {
			ForumManager forum = getModule(moduleId);
			Map<String, Object> r = map(call(forum, "get_message", messageId, box(forum, boxId)));
			ForumMessage message = message(r);
			// List entries carry only short_content; this call adds the whole text.
			message.content = str(r.get("text_body"));
			return new OperationResult<ForumMessage>(true, null, message);
		} catch (Exception e) {
			return failure(e);
		}
	}

	/**
	 * Matches box_type without regard to case, so "inbox" finds the INBOX box. When nothing
	 * matches, the argument is taken as an id and sent as it is.
	 */
	private String box(ForumManager forum, String boxId) throws Exception {
		for (Object o : array(map(call(forum, "get_box_info")).get("list"))) {
			if (boxId.equalsIgnoreCase(str(map(o).get("box_type")))) {
				return str(map(o).get("box_id"));
			}
		}
		return boxId;
	}

	/** Sends a message; data: its id. */
	public OperationResult<String> sendMessage(long moduleId, List<String> userNames, String subject, String body) {
		// Each recipient name is sent as bytes.
		return created(moduleId, "msg_id", "create_message", names(userNames), bytes(subject), bytes(body));
	}

	// endregion

	// region conversations

	public OperationResult<ForumConversationPage> getConversations(long moduleId, int page, int pageSize) {
		try {
			Map<String, Object> r = map(call(getModule(moduleId), "get_conversations", page * pageSize, (page + 1) * pageSize - 1));
			ForumConversationPage conversations = new ForumConversationPage();
			conversations.conversations = new ArrayList<ForumConversation>();
			for (Object o : array(r.get("list"))) {
				Map<String, Object> m = map(o);
				ForumConversation conversation = new ForumConversation();
				conversation.id = str(m.get("conv_id"));
				conversation.title = str(m.get("conv_subject"));
				conversation.lastUserId = str(m.get("last_user_id"));
				conversation.lastPostDate = (Date) m.get("last_conv_time");
				conversation.replyCount = count(m.get("reply_count"));
				conversation.isClosed = flag(m.get("is_closed"));
				// Kept as the raw participants struct; getConversation reads username and icon_url
				// from it.
				conversation.userProfiles = map(m.get("participants"));
				conversations.conversations.add(conversation);
			}
			return new OperationResult<ForumConversationPage>(true, null, conversations);
		} catch (Exception e) {
			return failure(e);
		}
	}

	/** A page of a conversation's messages, as posts; marks it read. */
	public OperationResult<ForumConversation> getConversation(long moduleId, String conversationId, int page, int pageSize) {
		try {
			Map<String, Object> r = map(call(getModule(moduleId), "get_conversation", conversationId, page * pageSize, (page + 1) * pageSize - 1));
			ForumConversation conversation = new ForumConversation();
			conversation.id = conversationId;
			conversation.title = str(r.get("conv_title"));
			// The first message starts the conversation and is not counted: 5 messages give 4
			// replies, and a missing total gives -1.
			conversation.replyCount = count(r.get("total_message_num")) - 1;
			// A conversation the user can't reply to is shown as closed too.
			conversation.isClosed = flag(r.get("is_closed")) || !flag(r.get("can_reply"));
			conversation.userProfiles = map(r.get("participants"));
			conversation.posts = new ArrayList<ForumPost>();
			for (Object o : array(r.get("list"))) {
				Map<String, Object> m = map(o);
				ForumPost post = new ForumPost();
				post.id = str(m.get("msg_id"));
				post.content = str(m.get("msg_content"));
				post.authorId = str(m.get("msg_author_id"));
				post.postDate = (Date) m.get("post_time");
				post.isOnline = flag(m.get("is_online"));
				// Authors missing from participants keep a null name and avatar.
				if (conversation.userProfiles.get(post.authorId) != null) {
					post.authorName = str(map(conversation.userProfiles.get(post.authorId)).get("username"));
					post.avatarUrl = str(map(conversation.userProfiles.get(post.authorId)).get("icon_url"));
				}
				conversation.posts.add(post);
			}
			return new OperationResult<ForumConversation>(true, null, conversation);
		} catch (Exception e) {
			return failure(e);
		}
	}

	/** Starts a conversation; data: its id. */
	public OperationResult<String> newConversation(long moduleId, List<String> userNames, String subject, String body) {
		return created(moduleId, "conv_id", "new_conversation", names(userNames), bytes(subject), bytes(body));
	}

	/** Writes in a conversation; data: the message's id. */
	public OperationResult<String> replyConversation(long moduleId, String conversationId, String body) {
		return created(moduleId, "msg_id", "reply_conversation", conversationId, bytes(body));
	}

	// endregion

	// region calls

	/** Calls the forum's API with the session's cookies, keeping those it sets; a refusal throws a Refusal. */
	private static Object call(final ForumManager forum, String method, Object... params) throws Exception {
		// A new client and transport are built for each call, so only the session's cookies carry
		// over between calls.
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(new URL(forum.url + "/mobiquo/mobiquo.php"));
		final XmlRpcClient client = new XmlRpcClient();
		client.setConfig(config);
		client.setTransportFactory(new XmlRpcTransportFactory() {
			@Override
			public XmlRpcTransport getTransport() {
				return new XmlRpcSunHttpTransport(client) {
					@Override
					protected void initHttpHeaders(XmlRpcRequest request) throws XmlRpcClientException {
						// Cookies are added after the default headers and go out as "a=1; b=2; "
						// with a trailing separator; when the session has none, no header is sent.
						super.initHttpHeaders(request);
						String cookies = "";
						for (Map.Entry<String, String> cookie : forum.cookies.entrySet()) {
							cookies += cookie.getKey() + "=" + cookie.getValue() + "; ";
						}
						if (cookies.length() > 0) {
							setRequestHeader("Cookie", cookies);
						}
					}

					@Override
					protected InputStream getInputStream() throws XmlRpcException {
						// The response headers are read once the stream is open, when the
						// connection has them.
						InputStream in = super.getInputStream();
						URLConnection connection = getURLConnection();
						// Index 0 of the platform's header list is the status line, which has a
						// null key, so the loop starts at 1 and stops at the first null key.
						for (int i = 1; connection.getHeaderFieldKey(i) != null; i++) {
							if ("Set-Cookie".equalsIgnoreCase(connection.getHeaderFieldKey(i))) {
								// Only the name=value part before the first ';' is kept, split at
								// the first '=': "sid=ab=c; path=/" stores sid as ab=c. Attributes
								// such as path are dropped, and a later cookie with the same name
								// replaces the earlier one.
								String[] pair = connection.getHeaderField(i).split(";")[0].split("=", 2);
								forum.cookies.put(pair[0].trim(), pair.length > 1 ? pair[1].trim() : "");
							}
						}
						return in;
					}
				};
			}
		});
		// Parameters are sent by position; byte[] values go out as XML-RPC base64.
		Object result = client.execute(method, params);
		// Only a struct whose result is exactly false is a refusal; replies without a result key,
		// and arrays, pass through.
		if (result instanceof Map && Boolean.FALSE.equals(((Map<?, ?>) result).get("result"))) {
			throw new Refusal(str(((Map<?, ?>) result).get("result_text")));
		}
		return result;
	}

	private OperationResult<Void> action(long moduleId, String method, Object... params) {
		try {
			call(getModule(moduleId), method, params);
			return new OperationResult<Void>(true, null, null);
		} catch (Exception e) {
			return failure(e);
		}
	}

	/** Calls a method that creates something; data: the new id under key. */
	private OperationResult<String> created(long moduleId, String key, String method, Object... params) {
		try {
			// A reply that is not a struct, or that lacks the key, still succeeds, with null data.
			return new OperationResult<String>(true, null, str(map(call(getModule(moduleId), method, params)).get(key)));
		} catch (Exception e) {
			return failure(e);
		}
	}

	/** A refusal gives its text as the message; other errors no message (the screens show their own). */
	private static <T> OperationResult<T> failure(Exception e) {
		// The refusal's text may be null when the forum gave none.
		if (e instanceof Refusal) {
			return new OperationResult<T>(false, e.getMessage(), null);
		}
		// Other errors are logged here; refusals are not.
		ErrorLogger.log(e);
		return new OperationResult<T>(false, null, null);
	}

	// endregion

	// region mapping

	private static List<Topic> topics(Object list) {
		List<Topic> topics = new ArrayList<Topic>();
		for (Object o : array(list)) {
			Map<String, Object> m = map(o);
			Topic topic = new Topic();
			topic.topicId = str(m.get("topic_id"));
			topic.forumId = str(m.get("forum_id"));
			topic.title = str(m.get("topic_title"));
			// Reply lists use post_ fields where topic lists use topic_ ones, so both are read,
			// and the topic_ key wins when it is present.
			topic.authorName = str(m.containsKey("topic_author_name") ? m.get("topic_author_name") : m.get("post_author_name"));
			topic.shortContent = str(m.get("short_content"));
			topic.iconUrl = str(m.get("icon_url"));
			topic.postTime = (Date) (m.containsKey("topic_time") ? m.get("topic_time") : m.get("post_time"));
			topic.lastReplyTime = (Date) m.get("last_reply_time");
			topic.replyCount = count(m.get("reply_number"));
			topic.viewCount = count(m.get("view_number"));
			topic.likeCount = count(m.get("like_count"));
			topic.isNew = flag(m.get("new_post"));
			topic.isSubscribed = flag(m.get("is_subscribed"));
			topic.isClosed = flag(m.get("is_closed"));
			topic.isSticky = flag(m.get("is_sticky"));
			topic.isAnnouncement = flag(m.get("is_announcement"));
			topic.isDeleted = flag(m.get("is_deleted"));
			topic.isApproved = flag(m.get("is_approved"));
			topic.canSubscribe = flag(m.get("can_subscribe"));
			topic.canClose = flag(m.get("can_close"));
			topic.canDelete = flag(m.get("can_delete"));
			topic.canStick = flag(m.get("can_stick"));
			topic.canApprove = flag(m.get("can_approve"));
			topics.add(topic);
		}
		return topics;
	}

	private static ForumItem forumItem(Map<String, Object> m) {
		ForumItem item = new ForumItem();
		item.id = str(m.get("forum_id"));
		item.name = str(m.get("forum_name"));
		item.isNew = flag(m.get("new_post"));
		// sub_only sets isCategory; ForumTopicSendTask skips such boards when it picks where to
		// post.
		item.isCategory = flag(m.get("sub_only"));
		return item;
	}

	private static ForumUser user(Map<String, Object> m) {
		ForumUser user = new ForumUser();
		user.userId = str(m.get("user_id"));
		user.userName = str(m.get("username"));
		user.displayName = str(m.get("display_name"));
		user.displayText = str(m.get("display_text"));
		user.iconUrl = str(m.get("icon_url"));
		return user;
	}

	private static ForumMessage message(Map<String, Object> m) {
		ForumMessage message = new ForumMessage();
		message.id = str(m.get("msg_id"));
		message.title = str(m.get("msg_subject"));
		message.senderName = str(m.get("msg_from"));
		message.avatarUrl = str(m.get("icon_url"));
		message.sentDate = (Date) m.get("sent_date");
		message.shortContent = str(m.get("short_content"));
		message.recipients = new ArrayList<ForumMessage.Recipient>();
		for (Object o : array(m.get("msg_to"))) {
			ForumMessage.Recipient recipient = new ForumMessage.Recipient();
			recipient.name = str(map(o).get("username"));
			message.recipients.add(recipient);
		}
		return message;
	}

	/**
	 * Each recipient name becomes its own byte[] element, and the whole array is sent as one
	 * parameter.
	 */
	private static Object[] names(List<String> userNames) {
		Object[] names = new Object[userNames.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = bytes(userNames.get(i));
		}
		return names;
	}

	/** Text goes to the forum as base64 (byte[]) */
	private static byte[] bytes(String text) {
		// null becomes an empty array, so a missing subject or name sends empty text instead of
		// failing.
		return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
	}

	/** and comes back so: the forum's byte[] as text */
	private static String str(Object value) {
		if (value instanceof byte[]) {
			// Decoded as UTF-8, the same charset that bytes uses.
			return new String((byte[]) value, StandardCharsets.UTF_8);
		}
		// Other values go through toString, so a numeric id from the forum still gives text such
		// as "42"; null stays null.
		return value == null ? null : value.toString();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object value) {
		// Lenient reader: a missing or wrongly typed value gives an empty map here, and an empty
		// array, 0 or false in the readers below, so field reads through these helpers don't throw
		// on a partial reply.
		return value instanceof Map ? (Map<String, Object>) value : new HashMap<String, Object>();
	}

	private static Object[] array(Object value) {
		return value instanceof Object[] ? (Object[]) value : new Object[0];
	}

	private static int count(Object value) {
		// Only an Integer counts; any other type reads as 0.
		return value instanceof Integer ? (Integer) value : 0;
	}

	private static boolean flag(Object value) {
		// Only Boolean true is true; null and a missing key read as false.
		return Boolean.TRUE.equals(value);
	}

	// endregion
}
