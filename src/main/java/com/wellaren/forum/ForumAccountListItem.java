package com.wellaren.forum;

import android.content.Intent;

import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import it.gmariotti.cardslib.library.prototypes.g;
import it.gmariotti.cardslib.library.prototypes.h;

/** A row of the account tab's forum card: the people list or the statistics. */
final class ForumAccountListItem extends g implements h {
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
	public void a(g clickedObject) {
		Intent intent = new Intent(owner.owner.appContext, "PEOPLE".equals(objectId) ? ForumPeopleActivity.class : ForumStatisticsActivity.class);
		intent.putExtra("ARG_MODULE_ID", owner.owner.moduleId);
		owner.owner.appContext.startActivity(intent);
	}
}
