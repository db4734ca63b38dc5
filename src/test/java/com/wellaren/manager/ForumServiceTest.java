package com.wellaren.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumItem;
import com.wellaren.data.forum.ForumMessage;
import com.wellaren.data.forum.Topic;
import com.wellaren.forum.model.ForumConversation;
import com.wellaren.model.Smiley;
import com.wellaren.model.forum.ForumManager;
import com.wellaren.model.forum.ForumPost2;
import com.wellaren.model.forum.ForumTopic;
import com.wellaren.model.forum.ForumUser;
import com.wellaren.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The forum client against the stand-in forum (module 1, stubs/server/forum-data.json). */
@RunWith(RobolectricTestRunner.class)
public class ForumServiceTest {
	private ApplicationContext app;
	private ForumService forums;

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void setUp() {
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		forums = app.forumManager;
	}

	private ForumManager signIn(String userName) {
		ForumManager forum = forums.getModule(1);
		assertTrue(forums.login("secret", userName).success);
		return forum;
	}

	private static boolean hasTopic(List<Topic> topics, String topicId) {
		for (Topic topic : topics) {
			if (topic.topicId.equals(topicId)) {
				return true;
			}
		}
		return false;
	}

	private static void assertRefused(String message, OperationResult<?> result) {
		assertFalse(result.success);
		assertEquals(message, result.message);
	}

	@Test
	public void signInKeepsSessionAndCredentialsAndRefusesWrongPassword() throws Exception {
		ForumManager forum = forums.getModule(1);
		assertRefused("Wrong user name or password.", forums.login("wrong", "alice"));
		assertFalse(forums.isLoggedIn());

		forums.setCredentials("alice", "secret");
		forums.refreshModule(1);
		assertTrue(forum.isSignedIn());
		assertEquals("alice", forum.user.userName);
		assertNotNull(forum.cookies.get("mobiquo_sid"));
		assertEquals("secret", app.credentialManager.getPassword(forum));
		forums.loadUserInfo(1);
		assertEquals("1", forum.user.userId);

		assertTrue(forums.logout(1).success);
		assertFalse(forum.isSignedIn());
		assertNull(app.credentialManager.getUserName(forum));
	}

	@Test
	public void browsesSettingsAndBoardTree() throws Exception {
		assertTrue(forums.validate("http://localhost:8765/forum"));
		assertFalse(forums.validate("http://localhost:8765/nothing"));
		assertTrue(forums.connect(1).success);
		ForumManager forum = forums.getModule(1);
		assertEquals("1", forum.config.timelineSetting);
		assertTrue(forum.canGuestSearch() && forum.isConversationSupported() && !forum.isRestricted());

		ForumItem chitChat = forums.getForum(1, "3");
		assertEquals("Chit Chat", chitChat.name);
		assertEquals("1", chitChat.parentId);
		assertTrue(chitChat.hasSubForums);
		assertTrue(forums.getForum(1, "1").isCategory);
		assertEquals("3", forums.getForum(1, "4").parentId);
	}

	@Test
	public void listsTopicsByModeSearchAndUser() throws Exception {
		assertTrue(hasTopic(forums.getTopics(1, "3", 0, 20, "TOP"), "10"));
		assertTrue(hasTopic(forums.getTopics(1, "3", 0, 20, "ANN"), "11"));
		List<Topic> topics = forums.getTopics(1, "3", 0, 20, "");
		assertTrue(hasTopic(topics, "12") && !hasTopic(topics, "10"));
		assertEquals(1, forums.getTopics(1, "3", 1, 1, "").size());
		assertTrue(hasTopic(forums.getLatestTopics(1, 0, 20), "15"));
		assertTrue(hasTopic(forums.searchTopics(1, 0, 20, "polariser"), "12"));
		assertTrue(hasTopic(forums.getTopicsStartedBy(1, "bob", null).data, "12"));
		assertTrue(hasTopic(forums.getTopicsRepliedBy(1, null, "1").data, "13"));
		assertTrue(hasTopic(forums.getParticipatedTopics(1, 0, 20, "carol", null), "15"));
		try {
			forums.getUnreadTopics(1, 0, 20);
			fail();
		} catch (Exception e) {
			assertEquals("You must be logged in to do that.", e.getMessage());
		}
		signIn("alice");
		assertTrue(hasTopic(forums.getUnreadTopics(1, 0, 20), "12"));
	}

	@Test
	public void readsThreadPagesAndUpdatesOpenedTopic() throws Exception {
		ForumTopic topic = new ForumTopic();
		topic.topicId = "12";
		app.forumState.currentTopic = topic;
		List<ForumPost2> posts = forums.getPosts(1, "12", 0, 10);
		assertEquals(10, posts.size());
		assertEquals(25, topic.postCount);
		ForumPost2 first = posts.get(0);
		assertEquals("Photo thread: share your sunsets", first.title);
		assertEquals("bob", first.authorName);
		assertEquals(2, first.likeCount);
		assertEquals("mod", first.thanks.get(0).userName);
		assertTrue(posts.get(1).attachments.get(0).url.endsWith("/forum/attachments/sunset.png"));
		assertEquals("image", posts.get(1).attachments.get(0).contentType);
		assertFalse(first.canLike);
		assertEquals(5, forums.getPosts(1, "12", 2, 10).size());
	}

	@Test
	public void postsRepliesAndEditsOnlyWhenAllowed() {
		assertRefused("You must be logged in to do that.", forums.newTopic(1, "6", "Lens question", "Which lens?"));
		signIn("alice");
		OperationResult<String> topic = forums.newTopic(1, "6", "Lens question", "Which lens for portraits?");
		assertTrue(topic.success);
		OperationResult<String> reply = forums.replyPost(1, "6", topic.data, "", "An 85mm.");
		assertTrue(reply.success);
		assertTrue(forums.editPost(1, reply.data, "Portraits", null).success);
		ForumPost2 raw = forums.getRawPost(1, reply.data).data;
		assertEquals("Portraits", raw.title);
		assertEquals("An 85mm.", raw.content);
		assertRefused("This topic is closed.", forums.replyPost(1, "2", "16", "", "Will it be back?"));
	}

	@Test
	public void likesUnlikesAndThanksPosts() throws Exception {
		signIn("carol");
		assertTrue(forums.likePost(1, "200").success);
		assertFalse(forums.likePost(1, "200").success);
		ForumPost2 post = forums.getPosts(1, "12", 0, 10).get(2);
		assertTrue(post.isLiked);
		assertEquals(1, post.likeCount);
		assertTrue(forums.unlikePost(1, "200").success);
		assertTrue(forums.thankPost(1, "200").success);
		post = forums.getPosts(1, "12", 0, 10).get(2);
		assertFalse(post.isLiked);
		assertTrue(post.isThanked);
		assertTrue(forums.reportPost(1, "200", "Off topic").success);
	}

	@Test
	public void moderatesTopicsAndPostsForModeratorsOnly() throws Exception {
		signIn("alice");
		assertRefused("You are not allowed to moderate.", forums.setTopicSticky(1, "13", 1));
		signIn("mod");
		assertTrue(forums.setTopicSticky(1, "13", 1).success);
		assertTrue(hasTopic(forums.getTopics(1, "3", 0, 20, "TOP"), "13"));
		assertTrue(forums.setTopicSticky(1, "13", 2).success);
		assertFalse(hasTopic(forums.getTopics(1, "3", 0, 20, "TOP"), "13"));

		ForumTopic topic = new ForumTopic();
		topic.topicId = "14";
		app.forumState.currentTopic = topic;
		assertTrue(forums.setTopicLocked(1, "14", 1).success);
		forums.getPosts(1, "14", 0, 10);
		assertTrue(topic.isClosed);
		assertTrue(forums.setTopicLocked(1, "14", 2).success);
		assertTrue(forums.setTopicApproved(1, "17", 1).success);
		assertTrue(forums.setTopicDeleted(1, "17", 1).success);
		assertTrue(forums.setTopicDeleted(1, "17", 2).success);
		assertTrue(forums.deletePost(1, "141", 1).success);
		assertTrue(forums.getPosts(1, "14", 0, 10).get(1).isDeleted);
		assertTrue(forums.deletePost(1, "141", 2).success);
		assertTrue(forums.markPostRead(1L, "14").success);
	}

	@Test
	public void subscribesTopicsAndListsSubscribedForums() throws Exception {
		signIn("alice");
		assertTrue(hasTopic(forums.getSubscribedTopics(1, 0, 20), "12"));
		assertTrue(forums.subscribeTopic(1, "13").success);
		assertTrue(hasTopic(forums.getSubscribedTopics(1, 0, 20), "13"));
		assertTrue(forums.unsubscribeTopic(1, "13").success);
		assertFalse(hasTopic(forums.getSubscribedTopics(1, 0, 20), "13"));

		forums.loadSubscribedForums(1);
		assertEquals("Chit Chat", forums.getSubscribedForums(1).get(0).name);
		forums.clearSubscribed(1);
		assertNull(forums.getSubscribedForums(1));
	}

	@Test
	public void readsAndSendsPrivateMessages() {
		signIn("alice");
		List<ForumMessage> inbox = forums.getMessages(1, "INBOX", 0, 20).data;
		assertEquals("Re: Meetup?", inbox.get(0).title);
		assertEquals("bob", inbox.get(0).senderName);
		assertEquals("Yes, I will bring the tripod.", forums.getMessage(1, "INBOX", "501").data.content);
		assertTrue(forums.sendMessage(1, Arrays.asList("bob"), "Lenses", "Can I borrow the 85mm?").success);
		ForumMessage sent = forums.getMessages(1, "SENT", 0, 20).data.get(0);
		assertEquals("Lenses", sent.title);
		assertEquals("bob", sent.recipients.get(0).name);
		assertRefused("User not found: nobody", forums.sendMessage(1, Arrays.asList("nobody"), "Hi", "Hello"));
	}

	@Test
	public void readsStartsAndRepliesToConversations() {
		signIn("alice");
		ForumConversation walk = forums.getConversations(1, 0, 20).data.conversations.get(0);
		assertEquals("Weekend photo walk", walk.title);
		HashMap<?, ?> bob = (HashMap<?, ?>) walk.userProfiles.get("3");
		assertEquals("bob", new String((byte[]) bob.get("username")));

		ForumConversation conversation = forums.getConversation(1, "600", 0, 20).data;
		assertEquals(3, conversation.posts.size());
		assertEquals("bob", conversation.posts.get(1).authorName);
		assertTrue(forums.getConversation(1, "610", 0, 20).data.isClosed);
		assertRefused("This conversation is closed.", forums.replyConversation(1, "610", "Noted."));
		assertTrue(forums.replyConversation(1, "600", "See you there.").success);

		OperationResult<String> started = forums.newConversation(1, Arrays.asList("carol"), "Lens swap", "Want to swap lenses?");
		assertTrue(started.success);
		assertEquals(started.data, forums.getConversations(1, 0, 20).data.conversations.get(0).id);
	}

	@Test
	public void listsPeopleProfilesAndStatistics() {
		boolean bobOnline = false;
		for (ForumUser user : forums.getUsers(1, 0, 20).data.users) {
			bobOnline |= "bob".equals(user.userName);
		}
		assertTrue(bobOnline);

		OperationResult<com.wellaren.model.forum.UserProfile> profile = forums.getUserProfile(1, "alice", null);
		assertTrue(profile.data.postCount > 0);
		assertNotNull(profile.data.registerDate);
		boolean lisbon = false;
		for (Smiley field : profile.data.customFields) {
			lisbon |= "Location".equals(field.key) && "Lisbon".equals(field.value);
		}
		assertTrue(lisbon);
		assertRefused("User not found.", forums.getUserProfile(1, "nobody", null));

		assertTrue(forums.getStatistics(1).data.totalMembers >= 4);
		assertEquals(Integer.valueOf(3), forums.getStatistics(1).data.guestOnline);
	}
}
