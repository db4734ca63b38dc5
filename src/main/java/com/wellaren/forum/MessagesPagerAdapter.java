/*
 * Feeds the user's messages to a pager. The count and the titles come straight from the fragment's
 * messages list, and each page is a new message fragment whose arguments say which message to
 * load.
 */
package com.wellaren.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/** One tab per message of the user's inbox, each a ForumMessageFragment. */
final class MessagesPagerAdapter extends FragmentStatePagerAdapter {
	final ForumUserMessagesFragment fragment;

	MessagesPagerAdapter(ForumUserMessagesFragment fragment, FragmentManager manager) {
		super(manager);
		this.fragment = fragment;
	}

	@Override
	public final int getCount() {
		// The list is read on every call, so the pager stays in step with the list only while the
		// two change together.
		return fragment.messages.size();
	}

	@Override
	public final Fragment getItem(int position) {
		ForumMessageFragment page = new ForumMessageFragment();
		Bundle args = new Bundle();
		args.putLong("ARG_MODULE_ID", fragment.moduleId);
		// The box is fixed to INBOX, so every page loads its message from the inbox.
		args.putString("ARG_BOX_ID", "INBOX");
		// The position indexes the same messages list that getCount measures, so it stays within
		// range.
		args.putString("ARG_MESSAGE_ID", fragment.messages.get(position).id);
		page.setArguments(args);
		return page;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return fragment.messages.get(position).title;
	}
}
