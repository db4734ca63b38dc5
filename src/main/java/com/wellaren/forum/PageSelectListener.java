/*
 * Turns the conversation pager to the page picked in the page dialog, where the zero-based row
 * index equals the page index, then dismisses the dialog.
 */
package com.wellaren.forum;

import android.content.DialogInterface;

final class PageSelectListener implements DialogInterface.OnClickListener {
	final ConversationFragment fragment;

	PageSelectListener(ConversationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.pager.setCurrentItem(which);
		dialog.dismiss();
	}
}
