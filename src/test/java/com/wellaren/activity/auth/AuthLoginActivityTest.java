/*
 * Robolectric tests for the sign-in screen; each starts with one Email mode and walks through the
 * first screen and the mode button to the credentials form. A correct account must finish the
 * activity with RESULT_OK, an empty name must set a field error with no dialog, a wrong password
 * must show its message with the dialog closed and the activity still open, and back must return
 * to the mode button.
 */
package com.wellaren.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthLoginActivityTest {
	private AuthLoginActivity activity;

	/** Started with a mode and client id: the first screen leads to the start screen, its mode to the credentials. */
	@Before
	public void openCredentials() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthLoginActivity.class)
				.putExtra("ARG_AUTH_MODES", "Email").putExtra("ARG_CLIENT_ID", "test-client");
		activity = Robolectric.buildActivity(AuthLoginActivity.class, intent).setup().get();
		click(activity.findViewById(R.id.auth_login_button));
		click(modeButton());
		assertEquals("Sign in with Email", text(R.id.auth_mode));
	}

	@Test
	public void signsInTheConfiguredAccount() throws Exception {
		signIn("demo", "demo-pass");
		// Signing in finishes off the UI thread, so the main looper is pumped until the activity
		// finishes.
		Ui.waitFor(() -> activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void refusesWrongPasswordAndEmptyFieldsAndGoesBack() throws Exception {
		signIn("", "demo-pass");
		assertNotNull(((EditText) activity.findViewById(R.id.auth_user_name)).getError());
		// The empty name is refused before any dialog is created.
		assertNull(ShadowDialog.getLatestDialog());

		signIn("demo", "wrong");
		Ui.waitFor(() -> text(R.id.auth_message).length() > 0);
		assertEquals("Wrong user name or password.", text(R.id.auth_message));
		// The latest dialog exists but has been dismissed once the error arrived.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());

		click(activity.findViewById(R.id.auth_back));
		assertEquals("Sign in with Email", ((TextView) modeButton()).getText().toString());
	}

	private void signIn(String userName, String password) {
		((EditText) activity.findViewById(R.id.auth_user_name)).setText(userName);
		((EditText) activity.findViewById(R.id.auth_password)).setText(password);
		click(activity.findViewById(R.id.auth_sign_in));
	}

	private View modeButton() {
		// The mode button is found by its tag, which equals the mode name.
		return activity.getWindow().getDecorView().findViewWithTag("Email");
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(View view) {
		view.performClick();
		// Idling runs the work the click posted, so the next screen is in place before the test
		// continues.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
