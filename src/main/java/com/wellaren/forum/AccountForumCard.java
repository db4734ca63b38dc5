/*
 * Builds a list card for a forum account screen, with a header titled with the forum string and up
 * to two rows: people and statistics. initChildren creates the rows as ForumAccountListItem
 * objects, and setupChildView binds each one's label, value and icon into a row layout picked by
 * the app theme. The card reads the owning fragment's account, config and appContext, so these
 * must be set on that fragment before the card builds its children or layout.
 */
package com.wellaren.forum;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.bnaise.R;

import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.CardWithList.DefaultListObject;

import java.util.ArrayList;
import java.util.List;

public final class AccountForumCard extends CardWithList {

	final ForumAccountFragment owner;
	/**
	 * Replaced with a new list on each initChildren call.
	 */
	private List<DefaultListObject> cards;

	public AccountForumCard(ForumAccountFragment fragment, Context context) {
		super(context);
		owner = fragment;
	}

	@Override
	protected final List<DefaultListObject> initChildren() {
		cards = new ArrayList<DefaultListObject>();
		// The people row needs a loaded config and an unrestricted account, plus either a
		// membersVisible flag of exactly "1" or a signed-in user. For example, a signed-out user
		// whose config has membersVisible "0" gets only the statistics row.
		if (owner.account.config != null && !owner.account.isRestricted()
				&& ((owner.account.config.membersVisible != null && owner.account.config.membersVisible.equals("1"))
						|| owner.account.isSignedIn())) {
			ForumAccountListItem item = new ForumAccountListItem(this, this);
			item.label = owner.getString(R.string.people);
			item.objectId = "PEOPLE";
			item.iconRes = R.drawable.ic_group_grey600_48dp;
			cards.add(item);
		}

		// The statistics row is added unconditionally, so the returned list is never empty.
		ForumAccountListItem item = new ForumAccountListItem(this, this);
		item.label = owner.getString(R.string.statistics);
		item.objectId = "STATISTICS";
		item.iconRes = R.drawable.ic_view_list_grey600_18dp;
		cards.add(item);
		return cards;
	}

	@Override
	protected final void initCard() {
		o();
	}

	@Override
	protected final CardHeader initCardHeader() {
		AccountForumCardHeader header = new AccountForumCardHeader(this, mContext);
		header.A = owner.getString(R.string.forum);
		return header;
	}

	@Override
	public final View setupChildView(final DefaultListObject card, View v) {
		final TextView label = (TextView) v.findViewById(R.id.row_label);
		final TextView value = (TextView) v.findViewById(R.id.row_value);
		final ImageView icon = (ImageView) v.findViewById(R.id.icon);

		// This cast holds because initChildren only ever creates ForumAccountListItem children.
		final ForumAccountListItem item = (ForumAccountListItem) card;
		label.setText(item.label);
		value.setText(item.value);
		icon.setImageResource(item.iconRes);
		// The same tint, at alpha 200 of 255, is applied in both themes.
		icon.setColorFilter(Color.argb(200, 60, 178, 239));
		return v;
	}

	@Override
	public final int getChildLayoutId() {

		// Only the exact value "DARK" selects the dark row layout; any other non-null value gets
		// the light one.
		if (owner.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
			return R.layout.forum_account_cardwithlist_item_dark;
		} else {
			return R.layout.forum_account_cardwithlist_item_light;
		}

	}
}
