/*
 * Loads one page of forum content for a ForumTopicFragment in the background and merges it into
 * the fragment's list. onPreExecute marks the fragment as loading. doInBackground runs loadTopics,
 * which picks a forumManager query by displayMode and stores the results in this task's fields.
 * onPostExecute turns those results into ForumTopic rows and updates the adapter, footer and empty
 * view. The request uses currentPage + 1, and currentPage only advances after a successful load,
 * so a failed page is requested again next time.
 */
package com.wellaren.forum;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.context.DisplayMode;
import com.wellaren.data.forum.ForumItem;
import com.wellaren.data.forum.ForumTopic;
import com.wellaren.data.forum.ItemType;
import com.wellaren.data.forum.Topic;
import com.wellaren.manager.OperationResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

final class TopicLoadTask extends BackgroundTask
{
    final ForumTopicFragment                owner;
    private List<Topic>                     topics;
    /**
     * Subscribed forums, loaded only in Subscribed mode on the first page and shown as forum rows
     * above the topics.
     */
    private List<ForumItem>                 forums;
    /**
     * Sticky and announcement topics, loaded only in Browse mode on the first page and pinned to
     * the top of that page.
     */
    private List<Topic>                     stickyTopics;
    private List<Topic>                     annTopics;
    /**
     * Set only from an OperationResult in StartedBy and RepliedBy modes. success stays true in
     * every other mode, so errors there are reported through the Boolean result instead.
     */
    private String                          message;
    private boolean                         success = true;

    TopicLoadTask(ForumTopicFragment fragment)
    {
        this.owner = fragment;
    }

    /**
     * Returns true once the query for the current mode has run, even if it left topics null, and
     * false when any call throws. Forum config and user info are loaded first when the manager
     * does not hold them yet.
     */
    private Boolean loadTopics()
    {
        try {
            // Index of the page to request. For example, currentPage -1 requests page 0, the first
            // page, which also triggers the extra sticky, announcement or forum loads below.
            int tmpCurrentPage = owner.currentPage + 1;

            if (owner.forumManager.config == null)
                owner.appContext.forumManager.loadForumConfig(owner.moduleId);
            if (owner.forumManager.user == null) {
                owner.appContext.forumManager.loadUserInfo(owner.moduleId);
            }

            if (owner.displayMode == DisplayMode.Browse) {
                if (tmpCurrentPage == 0) {
                    // The sticky and announcement queries use the same page and size as the main
                    // query, with "TOP" and "ANN" as the filter and "" for ordinary topics.
                    stickyTopics = owner.appContext.forumManager.getTopics(owner.moduleId, owner.forumId, tmpCurrentPage, owner.pageSize, "TOP");
                    annTopics = owner.appContext.forumManager.getTopics(owner.moduleId, owner.forumId, tmpCurrentPage, owner.pageSize, "ANN");
                }
                topics = owner.appContext.forumManager.getTopics(owner.moduleId, owner.forumId, tmpCurrentPage, owner.pageSize, "");
            } else if (owner.displayMode == DisplayMode.Subscribed) {
                topics = owner.appContext.forumManager.getSubscribedTopics(owner.moduleId, tmpCurrentPage, owner.pageSize);

                if (tmpCurrentPage == 0) {
                    owner.appContext.forumManager.loadSubscribedForums(owner.moduleId);
                    forums = owner.appContext.forumManager.getSubscribedForums(owner.moduleId);
                }
            } else if (owner.displayMode == DisplayMode.Participated) {
                topics = owner.appContext.forumManager.getParticipatedTopics(owner.moduleId, tmpCurrentPage, owner.pageSize, owner.userName, owner.userId);
            } else if (owner.displayMode == DisplayMode.Unread) {
                topics = owner.appContext.forumManager.getUnreadTopics(owner.moduleId, tmpCurrentPage, owner.pageSize);
            } else if (owner.displayMode == DisplayMode.Timeline) {
                topics = owner.appContext.forumManager.getLatestTopics(owner.moduleId, tmpCurrentPage, owner.pageSize);
            } else if (owner.displayMode == DisplayMode.StartedBy) {
                // These two modes fetch without page arguments, so the footer is disabled to stop
                // further page loads. The result's success flag and message drive the error
                // display.
                OperationResult r = owner.appContext.forumManager.getTopicsStartedBy(owner.moduleId, owner.userName, owner.userId);
                if (r != null) {
                    topics = (List<Topic>) r.data;
                    success = r.success;
                    message = r.message;
                }
                ForumTopicFragment.disableFooter(owner);
            } else if (owner.displayMode == DisplayMode.RepliedBy) {
                OperationResult r = owner.appContext.forumManager.getTopicsRepliedBy(owner.moduleId, owner.userName, owner.userId);
                if (r != null) {
                    topics = (List<Topic>) r.data;
                    success = r.success;
                    message = r.message;
                }
                ForumTopicFragment.disableFooter(owner);
            } else if (owner.displayMode == DisplayMode.Search) {
                topics = owner.appContext.forumManager.searchTopics(owner.moduleId, tmpCurrentPage, owner.pageSize, owner.searchQuery);
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    @Override
    protected final void onPreExecute()
    {
        owner.isLoading = true;
        // The progress indicator is shown only when the list has no rows yet; later pages load
        // without it.
        if (owner.adapter == null || owner.adapter.getCount() == 0) {
            ForumTopicFragment.showProgress(owner);
        }
    }

    @Override
    protected final Object doInBackground()
    {
        return loadTopics();
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Boolean rs = (Boolean) result;
        owner.isLoading = false;

        // Nothing is shown once the fragment is detached, though isLoading has already been
        // cleared.
        if (!owner.isAdded())
            return;

        // Four outcomes, checked in order: a failed OperationResult, an exception in loadTopics
        // (false), no data at all, or data to merge.
        if (!success) {
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(owner.appContext, message, Toast.LENGTH_LONG).show();
            }
            // Rows loaded earlier stay visible after a failed page; only an empty list switches to
            // the empty view.
            if (owner.adapter != null && owner.adapter.getCount() > 0) {
                owner.emptyView.setVisibility(View.GONE);
                owner.listView.setVisibility(View.VISIBLE);
            } else {
                owner.emptyView.setVisibility(View.VISIBLE);
                owner.listView.setVisibility(View.GONE);
            }
            ForumTopicFragment.hideProgress(owner);

        } else if (rs == null || !rs) {
            Toast.makeText(owner.getActivity(), owner.getString(R.string.standard_error_message), Toast.LENGTH_LONG).show();
            if (owner.adapter == null || owner.adapter.getCount() == 0) {
                owner.listView.setVisibility(View.GONE);
                owner.emptyView.setVisibility(View.VISIBLE);
            }
            ForumTopicFragment.hideProgress(owner);
        } else if (topics == null && forums == null) {
            owner.listView.setVisibility(View.GONE);
            owner.emptyView.setVisibility(View.VISIBLE);
            ForumTopicFragment.hideProgress(owner);
        } else {
            // currentPage now equals the page just loaded, so 0 here means the first page.
            owner.currentPage++;
            if (owner.currentPage == 0) {
                // add sticky topic, in the forum's order
                int pinned = 0;
                if (stickyTopics != null && stickyTopics.size() > 0) {
                    for (Topic topic : stickyTopics) {
                        if (!topic.isDeleted) {
                            topic.isSticky = true;
                            topics.add(pinned++, topic);
                        }
                    }
                }
                // add announcement topic, above the sticky ones
                pinned = 0;
                if (annTopics != null && annTopics.size() > 0) {
                    for (Topic topic : annTopics) {
                        if (!topic.isDeleted) {
                            topic.isAnnouncement = true;
                            topics.add(pinned++, topic);
                        }
                    }
                }
            }

            // Forum rows come first, then topic rows. Each source object is copied field by field
            // into a ForumTopic with its itemType set.
            List<ForumTopic> mixtopics = new ArrayList<ForumTopic>();

            // add forums
            if (forums != null && forums.size() > 0) {
                for (ForumItem item : forums) {
                    ForumTopic f = new ForumTopic();
                    f.itemType = ItemType.FORUM;
                    f.forumId = item.id;
                    f.forumName = item.name;
                    f.forumIconUrl = item.logoUrl;
                    f.isNew = item.isNew;
                    f.forumDescription = item.description;
                    mixtopics.add(f);
                }
            }

            // add topics
            for (Topic topic : topics) {
                ForumTopic t = new ForumTopic();
                t.itemType = ItemType.TOPIC;
                t.forumId = topic.forumId;
                t.topicId = topic.topicId;
                t.title = topic.title;
                t.isSticky = topic.isSticky;
                t.isAnnouncement = topic.isAnnouncement;
                t.isClosed = topic.isClosed;
                t.isDeleted = topic.isDeleted;
                t.replyCount = topic.replyCount;
                t.isNew = topic.isNew;
                t.viewCount = topic.viewCount;
                t.authorName = topic.authorName;
                t.authorDisplayName = topic.authorDisplayName;
                t.authorUserName = topic.authorUserName;
                t.likeCount = topic.likeCount;
                t.lastReplyTime = topic.lastReplyTime;
                t.postTime = topic.postTime;
                t.shortContent = topic.shortContent;
                t.iconUrl = topic.iconUrl;
                t.isSubscribed = topic.isSubscribed;
                t.canSubscribe = topic.canSubscribe;
                t.canClose = topic.canClose;
                t.canDelete = topic.canDelete;
                t.canStick = topic.canStick;
                t.canMove = topic.canMove;
                t.canApprove = topic.canApprove;
                t.isApproved = topic.isApproved;
                t.canRename = topic.canRename;
                mixtopics.add(t);
            }

            // The first successful load creates the adapter with the themed topic layout. Later
            // pages are appended with addAll.
            if (owner.adapter == null) {
                if (owner.appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
                    owner.adapter = new TopicListAdapter(owner, owner.appContext, mixtopics, R.layout.forum_topic_item_card_dark);
                else
                    owner.adapter = new TopicListAdapter(owner, owner.appContext, mixtopics, R.layout.forum_topic_item_card_light);
                owner.listView.setAdapter(owner.adapter);
            } else {
                owner.adapter.addAll(mixtopics);
                if (owner.listView.getAdapter() == null)
                    owner.listView.setAdapter(owner.adapter);
            }
            // A short page marks the end: with pageSize 20 and 12 topics returned, the footer is
            // disabled. On the first page the count includes the pinned topics inserted above.
            if (topics.size() < owner.pageSize)
                ForumTopicFragment.disableFooter(owner);

            // The footer view is removed once showFooter is off, whether it was disabled here or
            // earlier.
            if (!owner.showFooter) {
                owner.listView.removeFooterView(owner.footerView);
            }

            if (owner.adapter == null || owner.adapter.getCount() == 0) {
                owner.listView.setVisibility(View.GONE);
                owner.emptyView.setVisibility(View.VISIBLE);
            } else {
                owner.listView.setVisibility(View.VISIBLE);
                owner.emptyView.setVisibility(View.GONE);
            }

            // On the first page the list is moved to the top, just below any header.
            if (owner.currentPage == 0)
                owner.listView.setSelectionAfterHeaderView();

            owner.isLoading = false;
            ForumTopicFragment.hideProgress(owner);
        }
    }
}
