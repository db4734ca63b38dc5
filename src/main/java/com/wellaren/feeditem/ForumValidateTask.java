/*
 * Validates the forum URL typed into ExploreFragment and shows the result as a list row.
 * onPreExecute empties the adapter, clears adapterReady and shows the progress dialog;
 * doInBackground normalizes the URL, asks forumManager to validate it and rebuilds the fragment's
 * moduleMap. onPostExecute runs only while the fragment is attached and adapterReady is false: it
 * shows a toast for an invalid URL, or adds one ExploreForumItem and starts ForumLoadTask for it.
 * It then attaches the adapter and dismisses the dialog. The outcome moves from the background
 * step to the UI step through the url and valid fields.
 */
package com.wellaren.feeditem;

import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.util.ErrorLogger;
import com.wellaren.util.UrlUtils;
import com.wellaren.data.Module;
import com.wellaren.task.BackgroundTask;

import java.util.Hashtable;

final class ForumValidateTask extends BackgroundTask {
    final ExploreFragment owner;
    boolean refresh = false;

    ForumValidateTask(final ExploreFragment owner) {
        this.owner = owner;
    }

    String url;
    boolean valid = false;

    private Void loadModules() {
        try {
            url = this.owner.urlInput.getText().toString();
            if (url.length() > 0 && url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }

            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            // valid stays false if anything before or during validation throws, which gives the
            // invalid-forum toast.
            valid = this.owner.app.forumManager.validate(url);
            // The existing map is cleared rather than replaced, so it holds exactly the modules
            // returned by moduleManager, keyed by guid.
            if (this.owner.moduleMap == null) {
                this.owner.moduleMap = new Hashtable<String, Module>();
            } else {
                this.owner.moduleMap.clear();
            }

            for (final Module module : this.owner.app.moduleManager.getModules()) {
                this.owner.moduleMap.put(module.getGuid(), module);
            }

        } catch (final Exception ex) {
            ErrorLogger.log(ex);
        }
        // The result is always null; onPostExecute reads url and valid instead.
        return null;
    }

    // Runs in UI before background thread is called
    @Override
    protected final void onPreExecute() {

        super.onPreExecute();

        this.owner.forumAdapter.clear();
        this.owner.forumAdapter.notifyDataSetChanged();
        // Cleared here so onPostExecute repopulates and reattaches the adapter for this run.
        this.owner.adapterReady = false;

        ExploreFragment.showProgressDialog(this.owner);

    }

    // This is in the UI thread, so we can mess with the UI
    @Override
    protected final void onPostExecute(final Object result) {
        super.onPostExecute(result);

        try {
            if (this.owner.isAdded() == false) {
                return;
            }

            if (this.owner.adapterReady == false) {
                if (valid == false) {
                    Toast.makeText(owner.app, owner.getString(R.string.forum_validate_msg), Toast.LENGTH_LONG).show();
                } else {
                    // The guid is a hash of the normalized URL's bytes; a matching module whose
                    // getIsAdded is true makes the new row start checked.
                    String guid = UrlUtils.hash(url.getBytes());
                    boolean isAdded = this.owner.moduleMap.containsKey(guid) && this.owner.moduleMap.get(guid).getIsAdded();
                    String name = this.owner.nameInput.getText().toString();
                    // A blank or whitespace-only name falls back to the URL.
                    if (name.trim().length() == 0) {
                        name = url;
                    }

                    ExploreForumItem forumItem = new ExploreForumItem(owner, url, name, "", guid, isAdded);
                    this.owner.forumAdapter.add(forumItem);
                    // A forum not yet added is marked checked right away and loaded by
                    // ForumLoadTask; an already-added forum is shown checked without loading.
                    if (forumItem.checked == false) {
                        forumItem.checked = !forumItem.checked;
                        new ForumLoadTask(this.owner, forumItem).execute();
                    }
                }
                this.owner.listView.setAdapter(this.owner.forumAdapter);

                this.owner.adapterReady = true;
            }

            if (this.refresh == true) {
                this.owner.forumAdapter.notifyDataSetChanged();
            }
        } catch (final Exception ex2) {
            ErrorLogger.log(ex2);
        }

        // Dismiss the progress dialog
        ExploreFragment.dismissProgressDialog(this.owner);

    }

    @Override
    protected final Object doInBackground() {
        // Do a time intensive task, like load the data that goes into views
        return loadModules();
    }
}
