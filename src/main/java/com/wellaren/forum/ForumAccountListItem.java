/*
 * A forum card row that handles its own clicks. objectId "PEOPLE" opens the people screen and any
 * other value opens the statistics screen, both for the owner's module.
 */
package com.wellaren.forum;

import android.content.Intent;

import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import it.gmariotti.cardslib.library.prototypes.CardWithList.DefaultListObject;
import it.gmariotti.cardslib.library.prototypes.CardWithList.OnItemClickListener;

/** A row of the account tab's forum card: the people list or the statistics. */
final class ForumAccountListItem extends DefaultListObject implements OnItemClickListener {
	final AccountForumCard owner;
	String label;
	String value;
	String objectId;
	int iconRes;

	ForumAccountListItem(AccountForumCard owner, AccountForumCard parentCard) {
		this.owner = owner;
		setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(DefaultListObject clickedObject) {
		// A null objectId also opens statistics, because the comparison is called on the constant.
		Intent intent = new Intent(owner.owner.appContext, "PEOPLE".equals(objectId) ? ForumPeopleActivity.class : ForumStatisticsActivity.class);
		intent.putExtra("ARG_MODULE_ID", owner.owner.moduleId);
		owner.owner.appContext.startActivity(intent);
	}
}
