/*
 * Reads the chat's text box when send is tapped, then either starts ForumTopicSendTask or opens
 * ForumSignInActivity for the module.
 */
package com.wellaren.fragment.forum;

import android.content.Intent;
import android.view.View;

import com.wellaren.activity.forum.ForumSignInActivity;

/** Sends the typed chat message; an empty one is not sent, a guest is asked to sign in first. */
final class ForumTopicSendClickListener implements View.OnClickListener {
    final ForumChatFragment fragment;

    ForumTopicSendClickListener(ForumChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The text is trimmed first, so text made only of spaces counts as empty.
        String text = fragment.messageEditText.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        if (!fragment.applicationContext.forumManager.getModule(fragment.moduleId).isSignedIn()) {
            Intent intent = new Intent(fragment.applicationContext, ForumSignInActivity.class);
            intent.putExtra("ARG_MODULE_ID", fragment.moduleId);
            // The typed text stays in the box, so the user can tap send again after signing in.
            fragment.applicationContext.startActivity(intent);
            return;
        }
        new ForumTopicSendTask(fragment, text).execute();
    }
}
