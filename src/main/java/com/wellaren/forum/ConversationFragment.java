/*
 * Shows one forum thread as a ViewPager of reply pages. It reads the module id, conversation id
 * and start page from its arguments, and takes the conversation itself from the shared forumState.
 * The page count is replyCount / pageSize + 1, computed the same way in onCreate, in
 * onActivityResult and in onEventMainThread. When a reply is posted, replyCount is bumped, the
 * page count is recomputed and the pager adapter is told to refresh. The options menu offers reply
 * (routing through sign-in when needed), refresh and a go-to-page dialog. The ad view is paused,
 * resumed and destroyed along with the fragment.
 */
package com.wellaren.forum;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.apps.bnaise.R;
import com.wellaren.activity.forum.ForumNewConversationActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.Module;
import com.wellaren.event.ForumEvent;
import com.wellaren.forum.model.ForumConversation;
import com.wellaren.model.forum.ForumManager;
import com.wellaren.feeditem.BaseFragment;
import com.wellaren.manager.AdManager;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.UnderlinePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public final class ConversationFragment extends BaseFragment implements ViewPager.OnPageChangeListener, ShareActionProvider.OnShareTargetSelectedListener {
	private ApplicationContext appContext;
	ViewPager pager;
	private ConversationPagerAdapter pagerAdapter;
	Long moduleId;
	String conversationId;
	private ForumManager account;
	int pageCount;
	private int startPage;
	private UnderlinePageIndicator pageIndicator;
	private AdView adView;
	private Module module;
	/**
	 * Starts at 10 but is replaced in onCreate by the user's preference. The page-count formula
	 * divides by it, so it must be non-zero.
	 */
	int pageSize = 10;
	private ForumConversation conversation;

	/**
	 * Saves the page as startPage and sends the same "ForumThread" screen hit whatever the page
	 * is.
	 */
	private void trackPage(int pageNumber) {
		try {
			
			this.startPage = pageNumber;
			appContext.analytics.trackScreen("ForumThread");

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
    public void showPageDialog() {
        try
        {
        	ArrayList<CharSequence> pages = new ArrayList<CharSequence>();
            // Posts are counted as replyCount + 1 to include the opening post. For example, with
            // replyCount 25 and pageSize 10, 25 / 10 + 1 gives 3 pages, labelled 1-10, 11-20 and
            // 21-26.
            int pageCount = (int)((conversation.replyCount) / pageSize) + 1;

            for (int i=0; i<pageCount; i++) {
            	int start = i * pageSize + 1;
            	int end = (i+1) * pageSize;
            	// Caps the last page at the final post. With replyCount 30 there are 4 pages, and
            	// page 4 runs from 31 to 31.
            	if (end > conversation.replyCount + 1) end = (int)(conversation.replyCount + 1);
            	pages.add(getResources().getString(R.string.page) + " " + (i+1) + " (" + start + "-" + end + ")");
            }
            CharSequence[] pageTitles = pages.toArray(new CharSequence[pages.size()]);
        	
        	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.go_to));
            // The current pager page is preselected, and PageSelectListener handles the choice.
            builder.setSingleChoiceItems(pageTitles, pager.getCurrentItem(), new PageSelectListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        
        }
        catch (Exception ex)
        {
        	ErrorLogger.log(ex);
        }
    }
    
	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Only request code 6 with result code 1 counts as a new post here.
		if (requestCode == 6) {
			if (resultCode == 1) {
				if (conversation != null) {
					conversation.replyCount++;
					pageCount = (int)((conversation.replyCount) / pageSize) + 1;
				}
				else {
					// With no conversation loaded, the pager shows no pages.
					pageCount = 0;
				}
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
			}
		}

		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {

		return super.onContextItemSelected(item);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = (ApplicationContext) getActivity().getApplicationContext();
		// Start page, module and conversation id all come from the arguments, so the fragment must
		// be created with them.
		startPage = getArguments().getInt("ARG_POSITION");

		moduleId = getArguments().getLong("ARG_MODULE_ID");
		module = appContext.moduleManager.getModule(moduleId);
		account = appContext.forumManager.getModule(moduleId);
		conversationId = getArguments().getString("ARG_CONVERSATION_ID");
		// The conversation comes from shared state, not from conversationId, and may be null.
		// Later uses of it (menu, title) are wrapped in try blocks.
		conversation = appContext.forumState.currentConversation;

		pageSize = appContext.preferences.getForumPageSize();
        if (conversation != null) {
			// Same formula as showPageDialog. For example, with replyCount 9 and pageSize 10 this
			// gives 1 page.
			pageCount = (int)((conversation.replyCount) / pageSize)+1;

		} else {
			pageCount = 0;
		}
		
		
		setHasOptionsMenu(true);
		
		// Guarded so that recreating the fragment never registers it twice. The matching
		// unregister is in onDestroy.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.forum_conversation_option_menu, menu);
		
		try
		{
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			MenuItem replyItem = menu.findItem(R.id.menu_reply);
			
			// Picks white or black icons, whichever contrasts with the action bar background
			// color.
			if (ColorUtils.getContrastColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor)) == Color.WHITE) {
				refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
				replyItem.setIcon(R.drawable.ic_mode_edit_white_24dp);
			} else {
				refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
				replyItem.setIcon(R.drawable.ic_mode_edit_black_24dp);
			}
			
			// The reply action is hidden for closed threads. A null conversation throws here and
			// is logged, after the icons are already set.
			replyItem.setVisible(!conversation.isClosed);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.forum_conversation, null);
	}
	@Override
	public final void onDestroy() {
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		
		AdManager.destroy(adView);
		super.onDestroy();
	}
	
	public void onEventMainThread(ForumEvent event) {
		// Request code 9 is the same code used when starting the reply screen, so this handles a
		// reply posted from there.
		if (event.requestCode == 9) {
			if (event.resultCode == 1) {
				// new reply was sent
				if (conversation != null) {
					conversation.replyCount++;
					pageCount = (int)((conversation.replyCount) / pageSize)+1;	
				}
				else
				{
					pageCount = 0;
				}
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
			}
                        
		}
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		try
		{
			switch (item.getItemId()) {
			case R.id.menu_reply:
				// Guests go to the sign-in screen first. Only signed-in users open the reply
				// screen, through the host activity with request code 9.
				if (!account.isSignedIn()) {
					Intent intent = new Intent(appContext, ForumSignInActivity.class);
					intent.putExtra("ARG_MODULE_ID", moduleId);
					appContext.startActivity(intent);
				} else {
					Intent intent = new Intent(appContext, ForumNewConversationActivity.class);
					intent.putExtra("ARG_MODULE_ID", moduleId);
					intent.putExtra("ARG_CONVERSATION_ID", conversationId);
					getActivity().startActivityForResult(intent, 9);
				}
				break;
				
	
			case R.id.menu_refresh:
				// Refresh only tells the pager adapter to rebuild its pages; no data is fetched
				// here.
				if (pagerAdapter != null) {
	        		pagerAdapter.notifyDataSetChanged();
				}
				break;
				
	        case R.id.menu_go_to:
	            showPageDialog();
	            break;
				
			default:
				break;
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		// The superclass is always called, even after handling an item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageSelected(int position) {
		trackPage(position);
	}

	@Override
	public final void onPause() {
		AdManager.pause(adView);
		super.onPause();
	}

	@Override
	public final void onResume() {

		try {
			// Colors the thread title with the action bar's contrast color. A null conversation or
			// a bad color string ends up in the catch and leaves the title unchanged.
			SpannableString s = new SpannableString(appContext.forumState.currentConversation.title);
			s.setSpan(new ForegroundColorSpan(ColorUtils.getContrastColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor))), 0, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(s);
		} catch (Exception e) {
			try {
				ErrorLogger.log(e);
				
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
		
		super.onResume();	
		
		AdManager.resume(adView);

	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The current page is restored in onViewCreated, where it overrides startPage.
		outState.putInt("pageItem", pager.getCurrentItem());
	}

	@Override
	public final boolean onShareTargetSelected(ShareActionProvider source,
			Intent intent) {
		// In run modes 3 and 4, sharing is refused and the intent is not started.
		if (appContext.runMode == 3 || appContext.runMode == 4) {
			return false;
		}
		appContext.startActivity(intent);
		return true;

	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {

		
		pager = (ViewPager) getView().findViewById(R.id.pager);
		// The adapter is kept across view re-creation, so only the pager is rebuilt.
		if (pagerAdapter == null) {
			pagerAdapter = new ConversationPagerAdapter(this, getFragmentManager());
		}
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(startPage);

		trackPage(startPage);

		if (savedInstanceState != null) {
			// A saved page from a previous instance takes priority over the page from the
			// arguments.
			pager.setCurrentItem(savedInstanceState.getInt("pageItem", 0));
		}

		pageIndicator = (UnderlinePageIndicator) getView().findViewById(R.id.indicator);
		pageIndicator.setViewPager(pager);
		pageIndicator.setThumbWidth(130);
		pageIndicator.setCurrentItem(startPage);

		// The indicator registers itself as the pager's page listener when given the pager, so
		// page changes must be observed through the indicator instead.
		pageIndicator.setOnPageChangeListener(this);
		pageIndicator.setSelectedColor(getResources().getColor(R.color.underline_page_indicator));
		
		final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		super.onViewCreated(view, savedInstanceState);
	}

}
