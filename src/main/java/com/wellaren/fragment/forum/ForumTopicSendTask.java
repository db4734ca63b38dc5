/*
 * Runs the post in the background and reports back on the main thread. On success it clears the
 * text box and posts a ForumEvent on the default EventBus; on failure it shows a toast. The board
 * comes from the session's flattened board list, which is loaded first when it is empty.
 */
package com.wellaren.fragment.forum;

import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.data.forum.ForumItem;
import com.wellaren.event.ForumEvent;
import com.wellaren.manager.ForumService;
import com.wellaren.manager.OperationResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

import de.greenrobot.event.EventBus;

/** Posts a chat message as a new topic in the first board of the chat's forum that takes topics; the chat then reloads. */
final class ForumTopicSendTask extends BackgroundTask {
    final ForumChatFragment fragment;
    final String text;

    ForumTopicSendTask(ForumChatFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    protected Object doInBackground() {
        try {
            ForumService service = fragment.applicationContext.forumManager;
            if (service.getModule(fragment.moduleId).forums.isEmpty()) {
                service.loadForums(fragment.moduleId);
            }
            // The first board in tree order that is not a category gets the topic, with the text
            // used as both subject and body.
            for (ForumItem board : service.getModule(fragment.moduleId).forums) {
                if (!board.isCategory) {
                    return service.newTopic(fragment.moduleId, board.id, text, text);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // null stands for either no usable board or an exception, and it leads to the standard
        // error message.
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object value) {
        OperationResult<String> result = (OperationResult<String>) value;
        if (result != null && result.success) {
            fragment.messageEditText.setText("");
            EventBus.getDefault().post(new ForumEvent(4, 1));
        } else if (fragment.isAdded()) {
            Toast.makeText(fragment.getActivity(), result != null && result.message != null ? result.message : fragment.getString(R.string.standard_error_message),
                    Toast.LENGTH_LONG).show();
        }
    }
}
