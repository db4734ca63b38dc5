/*
 * Shows the topic list for one forum module, sets it up from the fragment arguments and fills it
 * through TopicLoadTask. It adds pull-to-refresh, an options menu for search, refresh and new
 * threads, a floating button, and a per-topic context menu for subscribing and sharing. Android
 * calls onAttach, onCreate, onCreateView, onViewCreated and onActivityCreated in that order: the
 * host listener, application context and EventBus are bound first, the swipe container is set up
 * next, and onActivityCreated reads the arguments and either starts the first load or rebinds
 * results kept from an earlier view. A refresh from the menu, a pull or a matching ForumEvent
 * clears the adapter, resets currentPage to -1 and runs a new TopicLoadTask. The fields are
 * package-visible and the helpers are static methods that take the fragment as a parameter, so
 * code outside the instance can read and drive this state.
 */
package com.wellaren.forum;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnCloseListener;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumNewTopicActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.context.DisplayMode;
import com.wellaren.data.Module;
import com.wellaren.event.ForumEvent;
import com.wellaren.data.forum.ForumItem;
import com.wellaren.model.forum.ForumManager;
import com.wellaren.data.forum.ForumTopic;
import com.wellaren.data.forum.ItemType;
import com.wellaren.feeditem.BaseFragment;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.manager.ShareTextBuilder;
import com.wellaren.task.LoadStatus;
import com.wellaren.view.MultiSwipeRefreshLayout;
import com.github.clans.fab.FloatingActionButton;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import de.greenrobot.event.EventBus;

/**
 * The fragment is its own listener for pull-to-refresh, scroll gestures and the search view, so
 * those callbacks share its fields directly.
 */
public final class ForumTopicFragment extends BaseFragment implements OnRefreshListener, 
        ObservableScrollViewCallbacks, OnCloseListener, OnQueryTextListener 
{
    /**
     * Set in onCreate from the application context; every manager lookup goes through it, so it
     * must be set before onActivityCreated runs.
     */
    protected ApplicationContext appContext;
    /**
     * Read from the "ARG_MODULE_ID" argument and passed on unchanged to the search, sign-in and
     * new-topic activities and to the child fragments opened by openForum.
     */
    protected long moduleId;
    /**
     * The host activity, cast in onAttach; openTopic reports the selected topic through it.
     */
    ForumTopicListener listener;
    private Module module;

    /**
     * Assigned in onCreateOptionsMenu; the query listener that collapses it is attached only after
     * this assignment.
     */
    protected MenuItem searchMenuItem = null;
    private SearchView searchView;

    ObservableListView listView;
    TextView emptyView;
    View footerView;
    TopicListAdapter adapter;
    TopicLoadTask loadTask;
    MultiSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set only when the arguments contain "ARG_FORUM_ID"; otherwise it stays null and goes to the
     * new-topic activity as null.
     */
    String forumId;
    String  userName;
    String userId;
    String searchQuery;

    DisplayMode displayMode;
    ForumManager forumManager;
    /**
     * Read only in onActivityCreated, so clearing it through disableFooter changes the footer only
     * when the view is next built.
     */
    boolean showFooter = true;
    boolean isLoading = false;
    /**
     * Every reload path sets this back to -1 before it starts a new TopicLoadTask.
     */
    int currentPage = -1;
    int pageSize = 20;
    private int counter = 0;
    private FloatingActionButton fab;

	/**
	 * Created when the fragment is constructed, so it posts to the looper of the constructing
	 * thread; onRefresh uses it for the delayed RefreshDelayRunnable.
	 */
	final Handler handler = new Handler();

    //=================================================	
    @Override
    public final boolean onQueryTextChange(String s) {
        // Returning false leaves the SearchView's default handling of typed text in place.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Hands the query to ForumSearchActivity instead of searching here, and sends the module
        // id so the search covers the same module. Returning true tells the SearchView the
        // submission is handled, so it does not launch its own searchable intent.
        Intent intent = new Intent(appContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        appContext.startActivity(intent);
        // Collapsing the action view shrinks the search field back to its icon for when the user
        // returns.
        searchMenuItem.collapseActionView();
        return true;
    }

    @Override
    public final boolean onClose() {
        // Returning false lets the SearchView clear and iconify itself as it normally would.
        return false;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            /* Parameters */
            Bundle bundle = getArguments();
            // Arguments are required: without setArguments the bundle is null, and the outer catch
            // only logs it, so the rest of the setup is skipped.
            moduleId = bundle.getLong("ARG_MODULE_ID");
            userName = bundle.getString("ARG_USER_NAME");
            userId = bundle.getString("ARG_USER_ID");
            searchQuery = bundle.getString("ARG_SEARCH_QUERY");
            // Both managers are looked up by module id, so moduleId must be read before these
            // calls.
            module = appContext.moduleManager.getModule(moduleId);
            forumManager = appContext.forumManager.getModule(moduleId);
            displayMode = (DisplayMode)bundle.getSerializable("ARG_DISPLAY_MODE");

            if (bundle.containsKey("ARG_FORUM_ID")) {
                forumId = bundle.getString("ARG_FORUM_ID");
            }

            /* List View */
            View v = getView();
            emptyView = (TextView) v.findViewById(R.id.empty);
            listView = (ObservableListView) v.findViewById(R.id.list);
            listView.setScrollViewCallbacks(this);

            fab = (FloatingActionButton) v.findViewById(R.id.float_action_button);
            try {
                // Parsing the theme colour can throw on a malformed string; the inner catch keeps
                // a bad theme value from stopping the rest of setup. The pressed colour is the
                // same colour, darkened.
                int fabBgColor = Color.parseColor(appContext.themeManager.theme.FloatActionButtonBgColor);
                fab.setColorNormal(Color.parseColor(appContext.themeManager.theme.FloatActionButtonBgColor));
                fab.setColorPressed(ColorUtils.darken(fabBgColor));
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            // The floating button appears only in Browse mode; passing false to show or hide skips
            // the animation.
            if (displayMode == DisplayMode.Browse) {
                fab.setVisibility(View.VISIBLE);
                fab.show(false);
            } else {
                fab.setVisibility(View.GONE);
                fab.hide(false);
            }

            fab.setOnClickListener(new FabClickListener(this));

            // Both views start hidden; the load result or the restore branch below decides which
            // one becomes visible.
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

            registerForContextMenu(listView);
            if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                emptyView.setTextColor(getResources().getColor(R.color.main_text_dark));
            }
            else {
                emptyView.setTextColor(getResources().getColor(R.color.main_text_light));
            }
            listView.setOnItemClickListener(new ItemClickListener(this));
            listView.setOnScrollListener(new ScrollListener(this));

            // The footer is added before any setAdapter call, which older ListView versions
            // require for a footer to appear.
            if (showFooter) {
                footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loading, listView, false);
                listView.addFooterView(footerView);
            }

            /* Load */
            if (loadTask != null) {
                if (loadTask.status == LoadStatus.FINISHED) {
                    if (adapter != null) {

                        // Worked case: a finished task with 15 topics shows the list; with 0
                        // topics, or with no adapter at all, the list is still bound and the empty
                        // view is shown instead.
                        if (adapter.getCount() > 0) {
                            listView.setAdapter(adapter);
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            listView.setAdapter(adapter);
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        listView.setAdapter(adapter);
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // First creation: no task exists yet, so the first load starts here.
                loadTask = new TopicLoadTask(this);
                loadTask.execute();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    //=================================================	
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The host activity must implement ForumTopicListener; otherwise attaching fails with
            // a ClassCastException that carries the activity's text.
            listener = (ForumTopicListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }	

    //=================================================	
    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // Context-menu selections are offered to every fragment in the activity; a fragment the
        // user cannot see returns false so the visible one can handle the selection.
        if (!getUserVisibleHint())
            return false;

        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
                .getMenuInfo();
        try {
            // The row icon is updated from the topic's current state before TopicToggleTask runs:
            // a subscribed topic loses its icon and an unsubscribed one gains it. The task
            // receives the list position so it can work on the same item.
            if (item.getItemId() == R.id.menu_toggle_subscribe) {
                int position = info.position;
                try {
                    ForumTopic topic = adapter.getItem(position);
                    if (topic.isSubscribed) {
                        ImageView unsubscribeIcn = (ImageView) getChildViewAt(position).findViewById(R.id.subscribe_icon);
                        unsubscribeIcn.setVisibility(View.GONE);					
                    } else {
                        ImageView subscribeIcn = (ImageView) getChildViewAt(position).findViewById(R.id.subscribe_icon);
                        subscribeIcn.setVisibility(View.VISIBLE);					
                    }

                    TopicToggleTask task = new TopicToggleTask(this, position);
                    task.execute();				}
                catch (Exception ex) {
                    ErrorLogger.log(ex);
                } catch (Error err) {
                    ErrorLogger.log(err);
                }
                return true;
            } else if (item.getItemId() == R.id.menu_share) {
                int position = info.position;
                try {
                    ForumTopic topic = adapter.getItem(position);
                    // Only items of type TOPIC are shared; other item types are ignored. The link
                    // from ShareTextBuilder goes below the title in the shared text, and the title
                    // is also the subject.
                    if (topic != null && topic.itemType == ItemType.TOPIC) {

                        String link = ShareTextBuilder.buildTopicLink(forumManager, topic.topicId, topic.title, topic.forumId, topic.url);

                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, topic.title);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, topic.title + "\n\n" + link);
                        shareIntent.setType("text/plain");
                        // Wrapping the intent in a chooser shows the app picker each time instead
                        // of a remembered default.
                        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                    }
                }
                catch (Exception ex) {
                    ErrorLogger.log(ex);
                } catch (Error err) {
                    ErrorLogger.log(err);
                }
                return true;
            }
            else if (item.getItemId() == R.id.menu_jump_to_original_post) {
                return true;
            }
            else if (item.getItemId() == R.id.menu_jump_to_first_unread) {
                return true;
            }
            else if (item.getItemId() == R.id.menu_jump_to_most_recent) {
                return true;
            }
            // Items not matched above, and any exception thrown while handling them, fall through
            // to the base class.
            return super.onContextItemSelected(item);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Turns an adapter position into the row view on screen. ListView keeps children only for
     * visible rows, so the child index is the position minus the first visible position: with rows
     * 10 to 17 visible, position 12 maps to child 2 and position 20 returns null.
     */
    private View getChildViewAt(final int position) {
        final int firstPosition = listView.getFirstVisiblePosition();
        final int lastPosition = listView.getLastVisiblePosition();

        if (position < firstPosition || position > lastPosition) {
            return null;
        }

        final int childIndex = position - firstPosition;
        return listView.getChildAt(childIndex);
    }

    //=================================================	
    static void openForum(ForumTopicFragment fragment, int position) {
        ForumTopic topic = fragment.adapter.getItem(position);
        try {
            long moduleId = fragment.moduleId;
            String forumId = topic.forumId;
            ForumManager manager = fragment.appContext.forumManager.getModule(moduleId);
            ForumItem forum = fragment.appContext.forumManager.getForum(moduleId, forumId);
            if (forum != null) {
                // Forums with sub forums or listed by the manager open the browse view
                boolean isListed = false;
                // The scan of manager.forums runs only for forums without sub forums, because
                // having sub forums already decides the branch.
                if (!forum.hasSubForums) {
                    for (ForumItem listed : manager.forums) {
                        if (listed.id.equals(forumId)) {
                            isListed = true;
                            break;
                        }
                    }
                }

                // Java precedence groups this as (!hasSubForums && !isListed) || forumId equals
                // "-1". Worked cases: no sub forums and not in manager.forums gives a topic list;
                // sub forums present gives the browse view; forumId "-1" gives a topic list in
                // either case.
                if (!forum.hasSubForums && !isListed || "-1".equals(forumId)) {
                    // The new topic fragment always opens in Browse mode, so it shows the floating
                    // button and the new-thread menu item.
                    ForumTopicFragment topicFragment = new ForumTopicFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("ARG_FORUM_ID", forumId);
                    bundle.putLong("ARG_MODULE_ID", moduleId);
                    bundle.putSerializable("ARG_DISPLAY_MODE", DisplayMode.Browse);
                    topicFragment.setArguments(bundle);
                    FragmentTransaction transaction = fragment.getFragmentManager()
                            .beginTransaction();
                    // Replacing the content of forum_topic_root_frame and adding the change to the
                    // back stack lets Back return to this fragment, whose kept loadTask and
                    // adapter are then rebound in onActivityCreated. commitAllowingStateLoss
                    // avoids the exception a normal commit throws after state is saved, but the
                    // transaction may then be lost on restore.
                    transaction.replace(R.id.forum_topic_root_frame, topicFragment, "ForumTopicFragment");
                    transaction.addToBackStack("ForumTopicFragment");
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.commitAllowingStateLoss();
                } else {
                    ForumBrowseFragment browseFragment = new ForumBrowseFragment();
                    Bundle bundle = new Bundle();
                    // The browse fragment receives its ids under the keys "ForumId" and
                    // "ModuleId", not the "ARG_" keys that this fragment reads.
                    bundle.putString("ForumId", forumId);
                    bundle.putLong("ModuleId", moduleId);
                    browseFragment.setArguments(bundle);
                    FragmentTransaction transaction = fragment.getFragmentManager()
                            .beginTransaction();
                    transaction.replace(R.id.forum_topic_root_frame, browseFragment, "ForumBrowseFragment");
                    transaction.addToBackStack("ForumBrowseFragment");
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.commitAllowingStateLoss();
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Ignores items that are not topics. The chosen topic is stored in the shared forumState
     * before the listener is called with the module, forum and topic ids.
     */
    static void openTopic(ForumTopicFragment fragment, int position) {
        ForumTopic topic = fragment.adapter.getItem(position);
        if (topic != null && topic.itemType == ItemType.TOPIC) {
            fragment.appContext.forumState.selectedTopic = topic;
            fragment.listener.onTopicSelected(fragment.moduleId, topic.forumId, topic.topicId);
        }
    }

    /**
     * Fades the progress bar out; what happens when the animation ends is left to
     * ProgressFadeOutListener. Nothing is done when the fragment has no view.
     */
    static void hideProgress(ForumTopicFragment fragment) {
        try {
            if (fragment.getView() != null) {
                ProgressBar progressBar = (ProgressBar) fragment.getView().findViewById(R.id.progress);
                Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.fade_out_fast);
                animation.setAnimationListener(new ProgressFadeOutListener(fragment, progressBar));
                progressBar.startAnimation(animation);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Unlike hideProgress this does not check getView(); if there is no view, the exception is
     * only logged.
     */
    static void showProgress(ForumTopicFragment fragment) {
        try {
            ((ProgressBar) fragment.getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Always returns false. Because showFooter is read only in onActivityCreated, a footer that is
     * already added stays until the view is rebuilt.
     */
    static boolean disableFooter(ForumTopicFragment fragment) {
        fragment.showFooter = false;
        return false;
    }

    //=================================================	
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The application object must be an ApplicationContext; every manager this fragment uses
        // is reached through it.
        appContext = (ApplicationContext) getActivity()
                .getApplicationContext();
        // The check stops a second onCreate on the same instance from registering twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    //=================================================	
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        try {
            AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
            // The menu header shows the long-pressed topic's title when it has one.
            ForumTopic topic = adapter.getItem(info.position);

            if (topic.title != null) {
                menu.setHeaderTitle(topic.title);
            }

            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.forum_topic_context_menu, menu);

            // Handle subscribe
            MenuItem subscribeMenuItem = menu.findItem(R.id.menu_toggle_subscribe);
            // Subscribing needs a signed-in user, so the item is hidden otherwise.
            if (!forumManager.isSignedIn()) {
                subscribeMenuItem.setVisible(false);
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    //=================================================
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_topic_option_menu, menu);

        try {
            searchMenuItem = menu.findItem(R.id.menu_search);

            // Search shows only when the user may search and the host is MainActivity. Worked
            // cases: a signed-in user in another host activity gets no search item; a guest
            // allowed to search in MainActivity gets it.
            if (forumManager.isSignedIn() || forumManager.canGuestSearch()) {
                searchMenuItem.setVisible(true);
                if (getActivity() instanceof MainActivity) {
                    searchView = (SearchView) searchMenuItem.getActionView();
                    try {
                        searchView.setIconifiedByDefault(true);

                        // Without a SearchManager the view still gets both listeners, only without
                        // a searchable configuration.
                        SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);

                        if (null != searchManager) {
                            SearchableInfo info = searchManager.getSearchableInfo(getActivity()
                                    .getComponentName());
                            searchView.setSearchableInfo(info);
                        }
                        searchView.setOnQueryTextListener(this);
                        searchView.setOnCloseListener(this);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }

                    searchMenuItem.setVisible(true);
                } else {
                    searchMenuItem.setVisible(false);
                }
            }
            else {
                searchMenuItem.setVisible(false);
            }

            // Refresh
            MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
            MenuItem newThreadMenuItem = menu.findItem(R.id.menu_new_thread);

            if (displayMode == DisplayMode.Browse) {
                newThreadMenuItem.setVisible(true);
            } else {
                newThreadMenuItem.setVisible(false);
            }

            // isBrowseMode is assigned only here, so until the options menu is built it stays
            // false and scroll gestures leave the floating button alone.
            if (displayMode == DisplayMode.Browse) {
                isBrowseMode = true;
            }
            else {
                isBrowseMode = false;
            }

            if (isBrowseMode) {
                fab.show(false);
            } else {
                fab.hide(false);
            }



            //Icon
            if (ColorUtils.getContrastColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor)) == Color.WHITE) {
                //light icons
                refreshMenuItem.setIcon(R.drawable.ic_refresh_white_24dp);
                // White icons are used when getContrastColor picks white against the theme's
                // action bar colour; the else branch uses the black set.
                newThreadMenuItem.setIcon(R.drawable.ic_mode_edit_white_24dp);
                searchMenuItem.setIcon(R.drawable.ic_search_white_24dp);
            } else {
                //dark icons
                refreshMenuItem.setIcon(R.drawable.ic_refresh_black_24dp);
                newThreadMenuItem.setIcon(R.drawable.ic_mode_edit_black_24dp);
                searchMenuItem.setIcon(R.drawable.ic_search_black_24dp);
            }

            // The subscribe item is always hidden in the options menu; subscribing is offered
            // through the context menu instead.
            MenuItem subscribeMenuItem = menu.findItem(R.id.menu_toggle_subscribe);
            subscribeMenuItem.setVisible(false);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    //=================================================	
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, final Bundle savedInstanceState) {
        // This inflated layout is the view that onViewCreated receives and that getView() returns
        // in onActivityCreated.
        return inflater.inflate(R.layout.forum_topic_card, null);
    }	

    //=================================================	
    @Override
    public final void onDestroy() {
        // Unregistering matches the guarded register in onCreate, so the destroyed fragment
        // receives no further events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    //=================================================
    public final void onEventMainThread(ForumEvent event) {
        // EventBus delivers this method on the main thread, so views can be changed directly.
        // Request code 4 is the one onOptionsItemSelected uses to start ForumNewTopicActivity;
        // with result code 1 the list is emptied and reloaded with currentPage reset.
        if (event.requestCode == 4
                && event.resultCode == 1) {
            if (adapter != null) {
                adapter.clear();
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
            currentPage = -1;
            loadTask = new TopicLoadTask(this);
            loadTask.execute();
        }
    }

    //=================================================	
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_new_thread:
                // Without a signed-in user, the new-thread item opens the sign-in screen instead.
                if (!forumManager.isSignedIn()) {
                    Intent intent = new Intent(appContext, ForumSignInActivity.class);
                    intent.putExtra("ARG_MODULE_ID", moduleId);
                    appContext.startActivity(intent);
                }
                else {
                    Intent intent = new Intent(appContext, ForumNewTopicActivity.class);
                    intent.putExtra("ARG_MODULE_ID", moduleId);
                    intent.putExtra("ARG_FORUM_ID", forumId);
                    // Started through the host activity with request code 4, so the result goes to
                    // the activity's onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(intent, 4);
                }
                break;
            case R.id.menu_refresh:
                // A refresh is ignored while a load is still running, so a second task does not
                // start on top of it. In Subscribed mode, clearSubscribed is called for the module
                // before the reload.
                if (loadTask == null || loadTask.status == LoadStatus.FINISHED) {
                    if (displayMode == DisplayMode.Subscribed) {
                        appContext.forumManager.clearSubscribed(moduleId);
                    }

                    if (adapter != null) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                    }

                    currentPage = -1;
                    loadTask = new TopicLoadTask(this);
                    loadTask.execute();
                }
            default:
                break;
        }

        // Every item, handled or not, is also passed to the base class.
        return super.onOptionsItemSelected(item);
    }

    //=================================================	
    @Override
    public final void onPause() {
        super.onPause();
    }

    //=================================================	
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
        // The refresh item is enabled again each time the menu is prepared.
        refreshMenuItem.setEnabled(true);
        super.onPrepareOptionsMenu(menu);
    }

    //=================================================	
    @Override
    public final void onResume() {
        super.onResume();
    }	

    private boolean isBrowseMode = false;

    @Override
    public final void onUpOrCancelMotionEvent(final int scrollState) {
        if (scrollState == ScrollState.UP) {
            if (isBrowseMode) {
                if (!fab.isHidden()) {
                    fab.hide(true);
                }
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (isBrowseMode) {
                if (fab.isHidden()) {
                    fab.show(true);
                }
            }
        }
    }

    @Override
    public final void onRefresh() {
		// RefreshDelayRunnable is posted one second later on every pull, even when a load is
		// already running and no new task starts.
		handler.postDelayed(new RefreshDelayRunnable(this), 1000);

        // Same guarded reload as the refresh menu item: nothing starts while a previous task is
        // still running.
        if (loadTask == null || loadTask.status == LoadStatus.FINISHED) {
            if (displayMode == DisplayMode.Subscribed) {
                appContext.forumManager.clearSubscribed(moduleId);
            }

            if (adapter != null) {
                adapter.clear();
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }

            currentPage = -1;
            loadTask = new TopicLoadTask(this);
            loadTask.execute();
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Swipe
        swipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        //Swipe
        swipeRefreshLayout.setOnRefreshListener(this);
        // The refresh spinner cycles through these four colours.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        // Both the list and the empty view count as swipeable, so pull-to-refresh works whether
        // the list or the empty text is showing. This runs before onActivityCreated, so the
        // refresh listener is set before the first load starts.
        swipeRefreshLayout.setSwipeableChildren(R.id.list, R.id.empty);
    }
}
