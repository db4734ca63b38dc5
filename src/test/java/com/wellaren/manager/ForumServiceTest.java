/*
 * Drives the app's forum client directly, without screens, against module 1 of the stub forum. It
 * checks refusals for guests and non-moderators, posting, replying and editing, likes and thanks,
 * moderation and subscriptions. Each test signs in through signIn, which calls getModule before
 * login. It then reads the state back through the same client. Starting the stub server once per
 * class puts the forum back to its seed data.
 */
package com.wellaren.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.Topic;
import com.wellaren.model.forum.ForumManager;
import com.wellaren.model.forum.ForumPost;
import com.wellaren.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

	/**
	 * A refusal is a result with success false and the forum's message, not an exception; only the
	 * unread list below throws.
	 */
	private static void assertRefused(String message, OperationResult<?> result) {
		assertFalse(result.success);
		assertEquals(message, result.message);
	}

	@Test
	public void aGuestsUnreadTopicsAreRefused() throws Exception {
		try {
			// Unlike the other calls, a guest's unread request throws an exception that carries
			// the forum's message.
			forums.getUnreadTopics(1, 0, 20);
			fail();
		} catch (Exception e) {
			assertEquals("You must be logged in to do that.", e.getMessage());
		}
	}

	@Test
	public void postsRepliesAndEditsOnlyWhenAllowed() {
		// Before any sign-in, the same topic is refused.
		assertRefused("You must be logged in to do that.", forums.newTopic(1, "6", "Lens question", "Which lens?"));
		signIn("alice");
		OperationResult<String> topic = forums.newTopic(1, "6", "Lens question", "Which lens for portraits?");
		assertTrue(topic.success);
		// topic.data is the new topic's id and reply.data is the new post's id; the following
		// calls use both.
		OperationResult<String> reply = forums.replyPost(1, "6", topic.data, "", "An 85mm.");
		assertTrue(reply.success);
		// A null content leaves the post's text as it was: the raw post keeps "An 85mm." and takes
		// the new title.
		assertTrue(forums.editPost(1, reply.data, "Portraits", null).success);
		ForumPost raw = forums.getRawPost(1, reply.data).data;
		assertEquals("Portraits", raw.title);
		assertEquals("An 85mm.", raw.content);
		// Topic 16 in forum 2 is closed in the seed data, so even a signed-in user's reply is
		// refused.
		assertRefused("This topic is closed.", forums.replyPost(1, "2", "16", "", "Will it be back?"));
	}

	@Test
	public void likesUnlikesAndThanksPosts() throws Exception {
		signIn("carol");
		assertTrue(forums.likePost(1, "200").success);
		// A second like of the same post fails.
		assertFalse(forums.likePost(1, "200").success);
		// Post 200 is the third post on the first page of ten of topic 12.
		ForumPost post = forums.getPosts(1, "12", 0, 10).get(2);
		assertTrue(post.isLiked);
		assertEquals(1, post.likeCount);
		assertTrue(forums.unlikePost(1, "200").success);
		assertTrue(forums.thankPost(1, "200").success);
		post = forums.getPosts(1, "12", 0, 10).get(2);
		assertFalse(post.isLiked);
		assertTrue(post.isThanked);
	}

	@Test
	public void moderatesTopicsAndPostsForModeratorsOnly() throws Exception {
		signIn("alice");
		// Signing in again as mod switches the user without a logout in between.
		assertRefused("You are not allowed to moderate.", forums.setTopicSticky(1, "13", 1));
		signIn("mod");
		assertTrue(forums.setTopicSticky(1, "13", 1).success);
		assertTrue(hasTopic(forums.getTopics(1, "3", 0, 20, "TOP"), "13"));
		// Mode 2 undoes mode 1: topic 13 leaves the TOP list of forum 3.
		assertTrue(forums.setTopicSticky(1, "13", 2).success);
		assertFalse(hasTopic(forums.getTopics(1, "3", 0, 20, "TOP"), "13"));

		assertTrue(forums.setTopicApproved(1, "17", 1).success);
		assertTrue(forums.setTopicDeleted(1, "17", 1).success);
		assertTrue(forums.setTopicDeleted(1, "17", 2).success);
		// Post 141 is the second post of topic 14; after the delete it is still in the list,
		// marked deleted, before mode 2 is applied.
		assertTrue(forums.deletePost(1, "141", 1).success);
		assertTrue(forums.getPosts(1, "14", 0, 10).get(1).isDeleted);
		assertTrue(forums.deletePost(1, "141", 2).success);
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
		// The subscribed forums are read after loadSubscribedForums has filled them;
		// clearSubscribed leaves null, not an empty list.
		assertEquals("Chit Chat", forums.getSubscribedForums(1).get(0).name);
		forums.clearSubscribed(1);
		assertNull(forums.getSubscribedForums(1));
	}
}
