/*
 * Builds the account card for a forum, a list of action rows chosen by whether the user of
 * `owner.account` is signed in. `initChildren` decides which rows exist and in what order, and
 * `setupChildView` fills each row's label, value and tinted icon. `initCardHeader` picks the
 * header text: the user name, or a generic label. `getChildLayoutId` picks a dark or light row
 * layout from the theme. Every builder reads `owner.account`, so the fragment's `ForumManager`
 * must be set before the card builds itself.
 */
package com.wellaren.forum;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.model.forum.ForumManager;

import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.CardWithList.DefaultListObject;

import java.util.ArrayList;
import java.util.List;

public final class ForumAccountCard extends CardWithList {
	/**
	 * Holds the rows from the latest `initChildren` call; each call replaces the list rather than
	 * appending.
	 */
	private List<DefaultListObject> cards;
	/**
	 * Supplies the account, localized strings and theme; every builder below dereferences it, so
	 * it must be non-null.
	 */
	final ForumAccountFragment owner;

	// --------------------------------------------------------------------------------
	// Constructor
	// --------------------------------------------------------------------------------

	public ForumAccountCard(ForumAccountFragment owner,
			Context context) {
		super(context);
		this.owner = owner;
	}

	// --------------------------------------------------------------------------------
	// Binding from data to layout
	// --------------------------------------------------------------------------------

	@Override
	public View setupChildView(DefaultListObject card,
			View view) {
		// The row view comes from the layout chosen by `getChildLayoutId`; all three ids must
		// exist there, or `findViewById` returns null and the setters below throw.
		TextView labelView = (TextView) view
				.findViewById(com.apps.bnaise.R.id.row_label);
		TextView valueView = (TextView) view
				.findViewById(com.apps.bnaise.R.id.row_value);
		ImageView iconView = (ImageView) view
				.findViewById(com.apps.bnaise.R.id.icon);
		// The cast holds because `initChildren`, the only source of rows here, creates nothing but
		// `ForumAccountItem`.
		ForumAccountItem item = (ForumAccountItem) card;

		labelView.setText(item.title);
		valueView.setText(item.value);
		iconView.setImageResource(item.iconRes);
		// Every icon gets the same tint whatever the theme, with alpha 200 of 255 (about 78%
		// opaque).
		iconView.setColorFilter(Color.argb(200, 60, 178, 239));

		return view;
	}

	// --------------------------------------------------------------------------------
	// Build card header
	// --------------------------------------------------------------------------------

	@Override
	protected it.gmariotti.cardslib.library.internal.CardHeader initCardHeader() {
		// The header receives this card and the context; its title and avatar are filled in below
		// before it is returned.
		AccountHeaderCard card = new AccountHeaderCard(this, mContext); // Use
																					// custom
																					// header
		if (!owner.account.isSignedIn()
				|| TextUtils.isEmpty(owner.account.user.userName)) {
			// Used both when signed out and when signed in with an empty user name; `avatarUrl` is
			// left unset in this case.
			card.A = owner.getString(com.apps.bnaise.R.string.account);
		} else {
			card.A = owner.account.user.userName;
			card.avatarUrl = owner.account.user.iconUrl;
		}
		return card; // Return the proper header
	}

	@Override
	protected void initCard() {
		o();
	}

	// --------------------------------------------------------------------------------
	// Build cards
	// --------------------------------------------------------------------------------

	@Override
	protected List<DefaultListObject> initChildren() {
		// A fresh list on each call, so rows from an earlier sign-in state never linger.
		cards = new ArrayList<DefaultListObject>();
		// Signed out gives sign in, then sign up if registration is allowed. Signed in gives
		// messages and conversations (each only if supported), then profile, settings and sign
		// out. Example: signed in with private messages but no conversations yields 4 rows:
		// messages, profile, settings, sign out.
		if (!owner.account.isSignedIn()) {
			ForumAccountItem item = new ForumAccountItem(this, this);
			item.title = owner.getString(com.apps.bnaise.R.string.sign_in);
			// The action string is the tag that travels with the item; these seven values are the
			// full set this card emits.
			item.action = "SIGNIN";
			item.iconRes = com.apps.bnaise.R.drawable.ic_person_grey600_18dp;
			cards.add(item);
		}
		if (!owner.account.isSignedIn()) {
			ForumManager forum = owner.account;
			// sign up is offered only when the forum allows registration
			if (forum.config != null
					&& forum.config.allowRegistration != null
					&& forum.config.allowRegistration.equals("1")) {
				// Only the exact string "1" enables the row; a null config, a null flag or any
				// other value leaves sign up out.
				ForumAccountItem item = new ForumAccountItem(this, this);
				item.title = owner.getString(com.apps.bnaise.R.string.sign_up);
				item.action = "SIGNUP";
				item.iconRes = com.apps.bnaise.R.drawable.ic_person_grey600_18dp;
				cards.add(item);
			}
		}
		if (owner.account.isSignedIn() && owner.account.supportsPrivateMessage()) {
			ForumAccountItem item = new ForumAccountItem(this, this);
			item.title = owner.getString(com.apps.bnaise.R.string.messages);
			item.action = "MESSAGE";
			item.iconRes = com.apps.bnaise.R.drawable.ic_message_grey600_18dp;
			cards.add(item);
		}
		if (owner.account.isSignedIn() && owner.account.isConversationSupported()) {
			ForumAccountItem item = new ForumAccountItem(this, this);
			item.title = owner.getString(com.apps.bnaise.R.string.conversations);
			item.action = "CONVERSATION";
			item.iconRes = com.apps.bnaise.R.drawable.ic_message_grey600_18dp;
			cards.add(item);
		}
		if (owner.account.isSignedIn()) {
			ForumAccountItem item = new ForumAccountItem(this, this);
			item.title = owner.getString(com.apps.bnaise.R.string.profile);
			item.action = "PROFILE";
			item.iconRes = com.apps.bnaise.R.drawable.ic_account_circle_grey600_48dp;
			cards.add(item);
		}
		if (owner.account.isSignedIn()) {
			ForumAccountItem item = new ForumAccountItem(this, this);
			item.title = owner.getString(com.apps.bnaise.R.string.forum_settings);
			item.action = "SETTINGS";
			item.iconRes = com.apps.bnaise.R.drawable.ic_mode_edit_black_24dp;
			cards.add(item);
		}
		if (owner.account.isSignedIn()) {
			ForumAccountItem item = new ForumAccountItem(this, this);
			item.title = owner.getString(com.apps.bnaise.R.string.sign_out);
			item.action = "SIGNOUT";
			item.iconRes = com.apps.bnaise.R.drawable.ic_person_grey600_18dp;
			cards.add(item);
		}

		return cards;
	}

	// --------------------------------------------------------------------------------
	// Set layout card
	// --------------------------------------------------------------------------------

	@Override
	public int getChildLayoutId() {
		// An exact, case-sensitive match on "DARK" selects the dark layout; any other value falls
		// to the light one.
		return owner.appContext.themeManager.theme.PrimaryBgColor
				.equals("DARK") ? com.apps.bnaise.R.layout.forum_account_cardwithlist_item_dark
				: com.apps.bnaise.R.layout.forum_account_cardwithlist_item_light;
	}
}
