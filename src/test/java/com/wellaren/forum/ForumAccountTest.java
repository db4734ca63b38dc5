/*
 * Drives the forum's Account tab under Robolectric against a stub server started once for the
 * class. One test signs a guest in after a refused password, checks the signed-in entries and
 * signs out; the other signs a new user up. The sign-in screen finishes by itself, but its result
 * reaches MainActivity only when the test passes it back with receiveResult. The tab count then
 * shows whether the tabs were rebuilt: six when signed in, three as a guest.
 */
package com.wellaren.forum;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.apps.bnaise.R;
import com.wellaren.Ui;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Account tab: sign in (a wrong password shows the forum's message), its entries, sign out; sign up. */
@RunWith(RobolectricTestRunner.class)
public class ForumAccountTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void signsInAfterAWrongPasswordOpensItsEntriesAndSignsOut() throws Exception {
		MainActivity activity = ForumUi.openForum();
		ForumAccountFragment account = (ForumAccountFragment) ForumUi.showTab(activity, "Account");
		// The card fills in asynchronously, and reading it before getCard returns a card would
		// find no rows.
		Ui.waitFor(() -> account.accountCard.getCard() != null);
		// A guest's card has its heading followed by the two actions.
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), ForumUi.card(account.accountCard));

		// The first try uses a wrong password, so the forum's own refusal arrives as a toast and
		// the screen stays open for a second try.
		ForumSignInActivity screen = ForumUi.signIn(activity, account, "Sign in", "alice", "wrong");
		Ui.waitFor(() -> "Wrong user name or password.".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) screen.findViewById(R.id.sign_in_password)).setText("secret");
		screen.findViewById(R.id.sign_in_button).performClick();
		// The screen finishes only on a successful sign-in, so isFinishing is what shows that the
		// second try worked.
		Ui.waitFor(screen::isFinishing);
		// Hands the screen's intent and result code back to MainActivity as if it had been started
		// for a result; the tab rebuild awaited next follows from this.
		shadowOf(activity).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
		Ui.waitFor(() -> ForumUi.tabs(activity).size() == 6);
		// the tabs are made afresh for the signed-in user
		ForumAccountFragment signedIn = (ForumAccountFragment) ForumUi.showTab(activity, "Account");
		// The new fragment may first show the guest card, so the wait is for the Sign out row and
		// not just for any card.
		Ui.waitFor(() -> signedIn.accountCard.getCard() != null && ForumUi.card(signedIn.accountCard).contains("Sign out"));
		// The heading is now the user's name.
		assertEquals(Arrays.asList("alice", "Messages", "Conversations", "Profile", "Forum settings", "Sign out"), ForumUi.card(signedIn.accountCard));

		ForumUi.tapRow(signedIn.accountCard, "Messages");
		// Started activities are only recorded, and each tap's intent is popped in turn; a tap
		// that started nothing would leave null here and fail.
		assertEquals(ForumMessageActivity.class.getName(), shadowOf(ForumUi.app()).getNextStartedActivity().getComponent().getClassName());
		ForumUi.tapRow(signedIn.accountCard, "Profile");
		Intent profile = shadowOf(ForumUi.app()).getNextStartedActivity();
		assertEquals(ForumProfileActivity.class.getName(), profile.getComponent().getClassName());
		// The profile opens on the signed-in user, passed by name.
		assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
		// People and Statistics sit on the second card, the forum card, not on the account card.
		ForumUi.tapRow(signedIn.forumCard, "People");
		assertEquals(ForumPeopleActivity.class.getName(), shadowOf(ForumUi.app()).getNextStartedActivity().getComponent().getClassName());
		ForumUi.tapRow(signedIn.forumCard, "Statistics");
		assertEquals(ForumStatisticsActivity.class.getName(), shadowOf(ForumUi.app()).getNextStartedActivity().getComponent().getClassName());

		ForumUi.tapRow(signedIn.accountCard, "Sign out");
		// Sign out asks for confirmation first, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.waitFor(() -> ForumUi.tabs(activity).size() == 3);
		ForumAccountFragment guest = (ForumAccountFragment) ForumUi.showTab(activity, "Account");
		Ui.waitFor(() -> guest.accountCard.getCard() != null && ForumUi.card(guest.accountCard).contains("Sign in"));
		// The stored credentials are gone, so there is no user name left for module 1.
		assertEquals(null, ForumUi.app().credentialManager.getUserName(ForumUi.app().forumManager.getModule(1)));
	}

	@Test
	public void signsUpAndIsSignedIn() throws Exception {
		MainActivity activity = ForumUi.openForum();
		ForumAccountFragment account = (ForumAccountFragment) ForumUi.showTab(activity, "Account");
		Ui.waitFor(() -> account.accountCard.getCard() != null);
		// The stub server keeps its data across the tests of the class, so the name is made unique
		// with the clock.
		String name = "newcomer" + System.nanoTime();
		// Sign up takes a third field, the e-mail address, after the name and password.
		ForumSignInActivity screen = ForumUi.signIn(activity, account, "Sign up", name, "pw", name + "@example.com");
		Ui.waitFor(screen::isFinishing);
		// A successful sign-up finishes with result code 1, and the module then holds the new user
		// as its signed-in user.
		assertEquals(1, shadowOf(screen).getResultCode());
		assertEquals(name, ForumUi.app().forumManager.getModule(1).user.userName);
	}
}
