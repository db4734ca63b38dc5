/*
 * Loads forum statistics for a ForumStatisticsFragment and renders them into it. doInBackground
 * loads the forum config first if the module has none, then asks the forum manager for statistics;
 * any exception is logged and becomes a null result. If the fragment is still added, onPostExecute
 * turns each of six counters that is present into a formatted row for a new StatisticsCard. That
 * card is set or replaced in the fragment's card view. No rows, or a failed or null result, shows
 * the empty view instead, plus a toast of any message. The progress bar is shown first and faded
 * out at the end.
 */
package com.wellaren.forum;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.manager.OperationResult;
import com.wellaren.model.Smiley;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

final class StatisticsLoadTask extends BackgroundTask {
    final ForumStatisticsFragment fragment;

    private StatisticsLoadTask(ForumStatisticsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * The byte argument is ignored; this package-visible constructor only forwards to the private
     * one.
     */
    StatisticsLoadTask(ForumStatisticsFragment fragment, byte ignored) {
        this(fragment);
    }

    private OperationResult<ForumStatistics> fetchStatistics() {
        OperationResult<ForumStatistics> result;
        try {
            // When the fragment's forum is null, this dereference throws. The catch below logs it
            // and the load ends with a null result.
            if (this.fragment.forum.config == null) {
                this.fragment.appContext.forumManager.loadForumConfig(this.fragment.moduleId);
            }

            result = this.fragment.appContext.forumManager.getStatistics(this.fragment.moduleId);
        }
        catch(Exception e) {
            ErrorLogger.log(e);
            result = null;
        }

        return result;
    }

    @Override
    protected final void onPreExecute() {
        // With no fragment view the lookup throws and is logged, so the load still proceeds.
        try {
            ((ProgressBar) this.fragment.getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected final void onPostExecute(Object value) {
        OperationResult result = (OperationResult) value;
        // A fragment detached during the load gets nothing: no view is touched and the progress
        // bar is not faded.
        if (this.fragment.isAdded()) {
            if (result != null && (result.success) && result.data != null) {
                // Formats with the default locale's grouping, e.g. 1234567 becomes "1,234,567" in
                // an English locale.
                DecimalFormat format = new DecimalFormat();
                List<Smiley> list = new ArrayList<>();
                // A null counter adds no row. Rows keep the fixed order: threads, posts, members,
                // active members, online, guests.
                if (((ForumStatistics) result.data).totalThreads != null) {
                    Smiley row = new Smiley();
                    row.key = this.fragment.getString(R.string.total_threads);
                    row.value = format.format(((ForumStatistics) result.data).totalThreads);
                    list.add(row);
                }

                if (((ForumStatistics) result.data).totalPosts != null) {
                    Smiley row = new Smiley();
                    row.key = this.fragment.getString(R.string.total_posts);
                    row.value = format.format(((ForumStatistics) result.data).totalPosts);
                    list.add(row);
                }

                if (((ForumStatistics) result.data).totalMembers != null) {
                    Smiley row = new Smiley();
                    row.key = this.fragment.getString(R.string.total_members);
                    row.value = format.format(((ForumStatistics) result.data).totalMembers);
                    list.add(row);
                }

                if (((ForumStatistics) result.data).activeMembers != null) {
                    Smiley row = new Smiley();
                    row.key = this.fragment.getString(R.string.active_members);
                    row.value = format.format(((ForumStatistics) result.data).activeMembers);
                    list.add(row);
                }

                if (((ForumStatistics) result.data).totalOnline != null) {
                    Smiley row = new Smiley();
                    row.key = this.fragment.getString(R.string.total_online);
                    row.value = format.format(((ForumStatistics) result.data).totalOnline);
                    list.add(row);
                }

                if (((ForumStatistics) result.data).guestOnline != null) {
                    Smiley row = new Smiley();
                    row.key = this.fragment.getString(R.string.guest_online);
                    row.value = format.format(((ForumStatistics) result.data).guestOnline);
                    list.add(row);
                }

                // A successful result with all six counters null falls to the empty view, the same
                // as a failure, but without a toast.
                if (list.size() > 0) {
                    StatisticsCard card = new StatisticsCard(this.fragment, this.fragment.appContext);
                    card.rows = list;
                    card.init();
                    // The first load binds a card; later loads replace the one already bound.
                    if (this.fragment.statsCard.getCard() == null) {
                        this.fragment.statsCard.setCard(card);
                    }
                    else {
                        this.fragment.statsCard.replaceCard(card);
                    }

                    this.fragment.statsCard.setVisibility(View.VISIBLE);
                    this.fragment.emptyView.setVisibility(View.GONE);
                }
                else {
                    this.fragment.statsCard.setVisibility(View.GONE);
                    this.fragment.emptyView.setVisibility(View.VISIBLE);
                }
            }
            else {
                this.fragment.statsCard.setVisibility(View.GONE);
                this.fragment.emptyView.setVisibility(View.VISIBLE);
                // The toast appears only for a non-empty message. A null result shows the empty
                // view silently.
                if (result != null && result.message != null && result.message.length() > 0) {
                    Toast.makeText(this.fragment.getActivity(), result.message, Toast.LENGTH_LONG).show();
                }
            }

            // Fade out the progress indicator
            try {
                // The fade runs only while the fragment still has a view; a failed animation load
                // is logged.
                if (this.fragment.getView() != null) {
                    ProgressBar progressBar = (ProgressBar) this.fragment.getView().findViewById(R.id.progress);
                    Animation animation = AnimationUtils.loadAnimation(this.fragment.getActivity(), R.anim.fade_out_fast);
                    animation.setAnimationListener(new ProgressFadeOutListener(this.fragment, progressBar));
                    progressBar.startAnimation(animation);
                }
            }
            catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    protected final Object doInBackground() {
        // Returns the OperationResult, or null after an exception, which onPostExecute casts back.
        return this.fetchStatistics();
    }

    @Override
    protected final void onCancelled() {
    }
}
