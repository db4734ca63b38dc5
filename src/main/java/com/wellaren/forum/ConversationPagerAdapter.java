package com.wellaren.forum;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/** The pages of a conversation, each a ForumConversationFragment. */
final class ConversationPagerAdapter extends FragmentStatePagerAdapter {
	final ConversationFragment fragment;

	ConversationPagerAdapter(ConversationFragment fragment, FragmentManager manager) {
		super(manager);
		this.fragment = fragment;
	}

	@Override
	public final int getCount() {
		// For new pages to show, pageCount must change before notifyDataSetChanged.
		return fragment.pageCount;
	}

	@Override
	public final Fragment getItem(int position) {
		// Each page is a new fragment that holds only the module, the conversation and its page
		// index.
		ForumConversationFragment page = new ForumConversationFragment();
		page.moduleId = fragment.moduleId;
		page.conversationId = fragment.conversationId;
		page.position = position;
		return page;
	}

	// Pages are made again on refresh and after a reply
	@Override
	public final int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
