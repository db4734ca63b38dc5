/*
 * Loads one forum module in a BackgroundTask and rebuilds the fragment's tabbed pager from the
 * result. onPreExecute hides the empty view and shows progress. doInBackground connects and, on
 * success, applies the stored credentials and refreshes the module. onPostExecute then either
 * shows an error state with a toast or swaps in a fresh ModulePagerAdapter, all through the shared
 * ForumTabFragment's views and fields.
 */
package com.wellaren.forum;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.apps.bnaise.R;

import com.wellaren.manager.OperationResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

final class ModuleLoadTask extends BackgroundTask {

    final ForumTabFragment fragment;

    private ModuleLoadTask(ForumTabFragment forumTabFragment) {
        this.fragment = forumTabFragment;
    }

    ModuleLoadTask(ForumTabFragment forumTabFragment, byte b) {
        this(forumTabFragment);
    }

    /**
     * Returns the connect result even when it failed, so its message can reach the toast; any
     * exception is logged and becomes null, which onPostExecute treats as a failure.
     */
    private OperationResult connectModule() {
        try {
            OperationResult result = this.fragment.appContext.forumManager.connect(this.fragment.moduleId);
            if (result.success) {
                this.fragment.appContext.forumManager.setCredentials(this.fragment.appContext.credentialManager.getUserName(this.fragment.forum), this.fragment.appContext.credentialManager.getPassword(this.fragment.forum));
                this.fragment.appContext.forumManager.refreshModule(this.fragment.moduleId);
            }
            return result;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    protected final Object doInBackground() {
        return connectModule();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        OperationResult moduleResult = (OperationResult) obj;
        // The task can finish after the fragment is detached; getString and getActivity below need
        // it attached, so a detached fragment gets no UI changes, not even hiding progress.
        if (this.fragment.isAdded()) {
            if (moduleResult == null || !moduleResult.success) {
                this.fragment.emptyView.setVisibility(View.VISIBLE);
                this.fragment.pager.setVisibility(View.GONE);
                this.fragment.tabStrip.setVisibility(View.GONE);
                // Falls back to the standard error text when there is no result or its message is
                // null or empty.
                String message = (moduleResult == null || moduleResult.message == null || moduleResult.message.length() <= 0) ? this.fragment.getString(R.string.standard_error_message) : moduleResult.message;
                Toast.makeText(this.fragment.getActivity(), message, Toast.LENGTH_LONG).show();
            } else {
                ForumTabFragment.popSteps(this.fragment.getFragmentManager());
                ForumTabFragment.removePages(this.fragment);
                // Old pages are popped and removed, and the pending transactions run now, before
                // the new adapter is attached and starts adding fragments.
                this.fragment.getFragmentManager().executePendingTransactions();
                this.fragment.pagerAdapter = new ModulePagerAdapter(this.fragment, this.fragment.getFragmentManager());
                this.fragment.pager.setAdapter(this.fragment.pagerAdapter);
                this.fragment.tabStrip.setViewPager(this.fragment.pager);
                if (this.fragment.pagerAdapter == null || this.fragment.pagerAdapter.getCount() == 0) {
                    this.fragment.emptyView.setVisibility(View.VISIBLE);
                    this.fragment.pager.setVisibility(View.GONE);
                    this.fragment.tabStrip.setVisibility(View.GONE);
                } else {
                    this.fragment.emptyView.setVisibility(View.GONE);
                    this.fragment.pager.setVisibility(View.VISIBLE);
                    this.fragment.tabStrip.setVisibility(View.VISIBLE);
                    // The saved index is kept per module, e.g. module 42 reads
                    // MF_42_PAGE_SELECTED; with nothing saved (-1) the pager opens on index 1,
                    // which is Browse, because ModulePagerAdapter always puts Account at 0 and
                    // Browse at 1.
                    int selectedPage = this.fragment.getActivity().getPreferences(Context.MODE_PRIVATE).getInt("MF_" + this.fragment.moduleId + "_PAGE_SELECTED", -1);
                    if (selectedPage == -1) {
                        this.fragment.pager.setCurrentItem(1);
                    } else if (this.fragment.pager.getCurrentItem() != selectedPage) {
                        this.fragment.pager.setCurrentItem(selectedPage);
                    }
                }
            }
            ForumTabFragment.hideProgress(this.fragment);
        }
    }

    @Override
    protected final void onPreExecute() {
        this.fragment.emptyView.setVisibility(View.GONE);
        ForumTabFragment.showProgress(this.fragment);
    }

    @Override
    protected final void onCancelled() {
    }
}
