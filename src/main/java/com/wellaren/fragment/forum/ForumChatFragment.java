/*
 * Shows one module's forum topics in a list with a compose box, and loads them through a
 * ForumTopicLoadTask. The options menu drives refresh, new-topic and search actions. onCreate
 * registers the fragment on the default EventBus and onDestroy unregisters it. onActivityCreated
 * reads the arguments, wires the send, item-click and scroll listeners, and then either reattaches
 * the adapter of a finished task or starts a new one. The load task, the listeners and this
 * fragment share the package-visible fields loadTask, topicAdapter, pageIndex, listView and
 * footerView. Both refresh and a new-topic event clear the adapter, reset pageIndex to -1 and
 * start a fresh task.
 */
package com.wellaren.fragment.forum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SearchView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.apps.bnaise.R;
import com.wellaren.event.ForumEvent;
import com.wellaren.data.forum.ForumTopic;
import com.wellaren.activity.forum.ForumNewTopicActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.Module;
import com.wellaren.feeditem.BaseFragment;
import com.wellaren.task.LoadStatus;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public final class ForumChatFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Assigned in onCreateOptionsMenu; onQueryTextSubmit collapses it, so a search submit assumes
     * the options menu has already been built.
     */
    protected MenuItem searchMenuItem = null;
    final Handler uiHandler = new Handler();
    /**
     * True by default, so onActivityCreated adds the loading footer under the list.
     */
    boolean showFooter = true;
    boolean moreLoaded = false;
    /**
     * -1 means no page has been loaded yet; refresh and the new-topic event set it back to -1
     * before they start a new task.
     */
    int pageIndex = -1;
    /**
     * Null until the first onActivityCreated; once its status is FINISHED, refresh may replace it.
     */
    ForumTopicLoadTask loadTask;
    ForumTopicAdapter topicAdapter;
    protected ApplicationContext applicationContext;
    protected long moduleId;
    protected String uri;
    protected String title;
    EditText messageEditText;
    private String searchQuery;
    int pageSize = 20;
    private int offset = 0;
    ObservableListView listView;
    View footerView;
    private Module module;
    private ImageButton sendButton;

    /**
     * Looks up the progress view in the current layout on every call; if the fragment has no view,
     * the exception is caught and logged instead of being thrown.
     */
    void showProgressBar() {
        try {
            ((ProgressBar) getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try
        {
            // Every value comes from the arguments; without a bundle this throws, the catch logs
            // it, and the list is never wired.
            Bundle bundle = getArguments();
            moduleId = bundle.getLong("ARG_MODULE_ID");
            uri = bundle.getString("ARG_URI");
            title = bundle.getString("ARG_TITLE");
            searchQuery = bundle.getString("ARG_SEARCH_QUERY");
            // applicationContext was set in onCreate, which runs before this method.
            module = applicationContext.moduleManager.getModule(moduleId);
            View view = getView();
            sendButton = (ImageButton) view.findViewById(R.id.btnSend);
            messageEditText = (EditText) view.findViewById(R.id.composeMessage);

            sendButton.setOnClickListener(new ForumTopicSendClickListener(this));

            listView = (ObservableListView) view.findViewById(R.id.list);

            // Hidden until a load shows it, or until the reuse branch below finds rows.
            listView.setVisibility(View.GONE);
            registerForContextMenu(listView);
            listView.setOnItemClickListener(new ForumTopicItemClickListener(this));
            listView.setOnScrollListener(new ForumTopicScrollListener(this));
            // The footer is added before any setAdapter call below, which older ListView versions
            // require.
            if (showFooter) {
                footerView = LayoutInflater.from(getActivity()).inflate(com.apps.bnaise.R.layout.footer_loading, this.listView, false);
                this.listView.addFooterView(footerView);
            }
            // An existing task means the fragment instance outlived its view: a finished task's
            // adapter is reattached and shown only if it has rows, while an unfinished task is
            // left to finish on its own.
            if (loadTask != null) {
                if (loadTask.status == LoadStatus.FINISHED) {
                    if (this.topicAdapter != null && this.topicAdapter.getCount() > 0) {
                        this.listView.setAdapter(this.topicAdapter);
                        this.listView.setVisibility(View.VISIBLE);
                    } else {
                        this.listView.setAdapter(this.topicAdapter);
                        this.listView.setVisibility(View.GONE);
                    }
                }

            } else {
                loadTask = new ForumTopicLoadTask(this);
                loadTask.execute(new Void[0]);
            }

        } catch (Exception ex) {
        ErrorLogger.log(ex);
    }
    }
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    public final boolean onClose() {
        return false;
    }
    /**
     * Context menu selections reach every fragment, so only the visible one handles them. The
     * subscribe toggle returns false so it is not consumed, and other items fall through to super.
     */
    public final boolean onContextItemSelected(MenuItem item)
    {
        if(!getUserVisibleHint())
            return false;
        item.getMenuInfo();
        try {
            if (item.getItemId() == R.id.menu_toggle_subscribe) {//toggle subscribe
                return false;
            }
            return super.onContextItemSelected(item);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return super.onContextItemSelected(item);
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
        applicationContext = (ApplicationContext) getActivity().getApplicationContext();
        // The isRegistered check keeps a repeated onCreate on the same instance from registering
        // twice.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this))
            de.greenrobot.event.EventBus.getDefault().register(this);
    }

    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        try {
            // The list has only a footer and no header views, so info.position indexes the adapter
            // directly.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
            ForumTopic topic = topicAdapter.getItem(info.position);
            if(topic.title != null)
                menu.setHeaderTitle(topic.title);
            getActivity().getMenuInflater().inflate(R.menu.forum_topic_context_menu, menu);
            menu.findItem(R.id.menu_toggle_subscribe);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_topic_option_menu, menu);
        try
        {
            searchMenuItem = menu.findItem(R.id.menu_search);
            searchMenuItem.setVisible(true);
            ((SearchView) searchMenuItem.getActionView()).setOnQueryTextListener(this);
            MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
            MenuItem newTopicMenuItem = menu.findItem(R.id.menu_new_thread);

            // When getContrastColor of the theme's action bar colour returns Color.WHITE, the
            // white icon set is used; any other result picks black. An unparseable colour string
            // throws, the catch logs it, and the icons and the subscribe item keep their defaults.
            if (ColorUtils.getContrastColor(Color.parseColor(applicationContext.themeManager.theme.ActionBarBgColor)) == Color.WHITE) {
                refreshMenuItem.setIcon(R.drawable.ic_refresh_white_24dp);
                newTopicMenuItem.setIcon(R.drawable.ic_mode_edit_white_24dp);
                searchMenuItem.setIcon(R.drawable.ic_search_white_24dp);
            } else {
                refreshMenuItem.setIcon(R.drawable.ic_refresh_black_24dp);
                newTopicMenuItem.setIcon(R.drawable.ic_mode_edit_black_24dp);
                searchMenuItem.setIcon(R.drawable.ic_search_black_24dp);
            }

            menu.findItem(R.id.menu_toggle_subscribe).setVisible(false);
        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root params are not resolved against the
        // container.
        return inflater.inflate(R.layout.chat_fragment, null);
    }
    public final void onDestroy()
    {
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread. Only requestCode 4, the code that
     * onOptionsItemSelected passes when it opens ForumNewTopicActivity, together with resultCode 1
     * triggers a reload.
     */
    public final void onEventMainThread(ForumEvent event) {
        if(event.requestCode == 4 && event.resultCode == 1)
        {  // new topic posted
            {
                // The adapter is still null if no load has produced one yet.
                if (topicAdapter != null) {
                    topicAdapter.clear();
                    topicAdapter.notifyDataSetChanged();
                    listView.setVisibility(View.GONE);
                }
                pageIndex = -1;
                // Unlike refresh, this starts a new task without checking whether the previous one
                // is still running.
                loadTask = new ForumTopicLoadTask(this);
                loadTask.execute(new Void[0]);

            } // if
        } // if
    } // onEvent

    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // Refresh is ignored while a task is running, so only one task fills the list at a
                // time.
                if (loadTask == null || loadTask.status == LoadStatus.FINISHED) {
                    if (topicAdapter != null) {
                        topicAdapter.clear();
                        topicAdapter.notifyDataSetChanged();
                        listView.setVisibility(View.GONE);
                    }
                    pageIndex = -1;
                    loadTask = new ForumTopicLoadTask(this);
                    loadTask.execute(new Void[0]);
                }
                break;

            case R.id.menu_new_thread:

                Intent intent = new Intent(applicationContext, ForumNewTopicActivity.class);
                intent.putExtra("ARG_MODULE_ID", moduleId);
                // Started through the host activity, so the result goes to the activity; the
                // request code 4 matches the check in onEventMainThread.
                getActivity().startActivityForResult(intent, 4);
                break;
            default:
                break;
        }
        // Returns super's result even for the items handled above.
        return super.onOptionsItemSelected(item);
    }
    public final void onPause()
    {
        super.onPause();
    }
    public final void onPrepareOptionsMenu(Menu menu)
    {
        // Refresh is enabled again every time the menu is prepared.
        menu.findItem(R.id.menu_refresh).setEnabled(true);
        super.onPrepareOptionsMenu(menu);
    }
    public final boolean onQueryTextChange(String query) {
        return false;
    }
    public final boolean onQueryTextSubmit(String query) {
        Intent intent = new Intent(applicationContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        applicationContext.startActivity(intent);
        // Collapsing the search view after launching closes the search box; returning true marks
        // the submit as handled.
        searchMenuItem.collapseActionView();
        return true;
    }
    public final void onResume()
    {
        super.onResume();
    }
    public final void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
    }
}
