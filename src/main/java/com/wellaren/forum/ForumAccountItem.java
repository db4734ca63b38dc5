package com.wellaren.forum;

import it.gmariotti.cardslib.library.prototypes.CardWithList.DefaultListObject;

/** A row of the account card (sign in, messages, profile, ...): its action is run by ForumCardClickHandler. */
final class ForumAccountItem extends DefaultListObject {
	final ForumAccountCard owner;
	String title;
	String value;
	String action;
	int iconRes;

	ForumAccountItem(ForumAccountCard owner, ForumAccountCard parentCard) {
		this.owner = owner;
		// Each row gets its own click handler bound to this row.
		setOnItemClickListener(new ForumCardClickHandler(this));
	}
}
