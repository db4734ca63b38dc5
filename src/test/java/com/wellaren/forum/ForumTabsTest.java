package com.wellaren.forum;

import com.wellaren.context.ApplicationContext;
import com.wellaren.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Job 1: the forum module's tabs, as sign-in and the forum's settings allow. */
@RunWith(RobolectricTestRunner.class)
public class ForumTabsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void aGuestSeesAccountBrowseAndTimelineASignedInUserAlsoHisLists() throws Exception {
		assertEquals(Arrays.asList("Account", "Browse", "Timeline"), ForumUi.tabs(ForumUi.openForum()));

		// the forum signs in with the credentials kept from the last sign-in
		ApplicationContext app = ForumUi.app();
		app.credentialManager.setCredentials(app.forumManager.getModule(1), "alice", "secret");
		assertEquals(Arrays.asList("Account", "Browse", "Timeline", "Subscribed", "Participated", "Unread"), ForumUi.tabs(ForumUi.openForum()));
	}
}
