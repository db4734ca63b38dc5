/*
 * Shows one forum message box of a forum module, chosen by box id, as a paged list with a loading
 * footer, an empty-text view and a progress bar. The arguments give the module and box ids.
 * onCreate fetches the ApplicationContext that onActivityCreated later uses to find the module's
 * ForumManager and the theme, so the code relies on Android calling onAttach, onCreate,
 * onCreateView and onActivityCreated in that order. LoadMessagesTask receives this fragment, and
 * the static helpers take the fragment as an argument to change its paging flags, its progress bar
 * and the message selection. The options menu offers refresh, a new message (with sign-in first
 * when needed) and, in the inbox only, the sent box.
 */
package com.wellaren.forum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumNewMessageActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumManager;
import com.wellaren.data.forum.ForumMessage;
import com.wellaren.feeditem.BaseFragment;
import com.wellaren.task.LoadStatus;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;

public final class ForumMessageBoxFragment extends BaseFragment {
   ForumMessageAdapter adapter;
   TextView emptyView;
   OnMessageSelectedListener listener;
   ListView listView;
   /**
    * Kept for the life of this instance; onActivityCreated starts a load only while this is null.
    */
   LoadMessagesTask loadTask;
   String boxId;
   protected ApplicationContext context = null;
   View footerView;
   /**
    * onActivityCreated adds the footer only while this is true; clearHasMore sets it to false.
    */
   boolean hasMore = true;
   boolean isLoadingMore = false;
   long moduleId;
   /**
    * Refresh resets this to -1, the same value a new fragment starts with.
    */
   int pageIndex = -1;
   int pageSize = 20;
   /**
    * The module's ForumManager, looked up by moduleId; its sign-in state decides what the
    * new-message action does.
    */
   private ForumManager userSession;

   /**
    * The position is used directly as an adapter index, and the chosen message's id goes to the
    * attached activity together with the module and box ids.
    */
   static void selectMessage(ForumMessageBoxFragment fragment, int position) {
       ForumMessage item = fragment.adapter.getItem(position);
       fragment.listener.onMessageSelected(fragment.moduleId, fragment.boxId, item.id);
   }

   /**
    * Clears the flag and always returns false.
    */
   static boolean clearHasMore(ForumMessageBoxFragment fragment) {
       fragment.hasMore = false;
       return false;
   }

   /**
    * Like clearHasMore, clears its flag and always returns false.
    */
   static boolean clearLoadingMore(ForumMessageBoxFragment fragment) {
       fragment.isLoadingMore = false;
       return false;
   }

   static void hideProgress(ForumMessageBoxFragment fragment) {
       try {
           // The view may already be gone when this runs, and then nothing is animated; the
           // fade-out listener receives the progress bar itself.
           if (fragment.getView() != null) {
               ProgressBar progressBar = (ProgressBar) fragment.getView().findViewById(com.apps.bnaise.R.id.progress);
               Animation fadeOut = AnimationUtils.loadAnimation(fragment.getActivity(), com.apps.bnaise.R.anim.fade_out_fast);
               fadeOut.setAnimationListener(new ProgressFadeOutListener(fragment, progressBar));
               progressBar.startAnimation(fadeOut);
           }
       } catch (Exception ex) {
           ErrorLogger.log(ex);
       }
   }

   static void showProgress(ForumMessageBoxFragment fragment) {
       try {
           ((ProgressBar) fragment.getView().findViewById(com.apps.bnaise.R.id.progress)).setVisibility(View.VISIBLE);
       } catch (Exception ex) {
           ErrorLogger.log(ex);
       }
   }

   @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here, after onCreateView has built the layout; the list and the
		// empty text both start hidden until the results are known.
		View rootView = getView();
		try {		
			Bundle args = getArguments();
			moduleId = args.getLong("ARG_MODULE_ID");
			boxId = args.getString("ARG_BOX_ID");
			// context was set in onCreate, which runs before this method.
			userSession = context.forumManager.getModule(moduleId);
			emptyView = ((TextView) rootView.findViewById(com.apps.bnaise.R.id.empty));
			emptyView.setVisibility(View.GONE);
			if (context.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				emptyView.setTextColor(getResources().getColor(com.apps.bnaise.R.color.main_text_dark));
			} else {
				emptyView.setTextColor(getResources().getColor(com.apps.bnaise.R.color.main_text_light));
			}

			listView = (ListView)rootView.findViewById(com.apps.bnaise.R.id.list);
			listView.setVisibility(View.GONE);
			
			listView.setOnItemClickListener(new MessageItemClickListener(this));
			listView.setOnScrollListener(new MessageListScrollListener(this));
			
			// The footer is added before any setAdapter call below.
			if (hasMore) {
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				footerView = inflater.inflate(com.apps.bnaise.R.layout.footer_loading, listView, false);
				listView.addFooterView(footerView);				
			}


			
			// If a task already exists and has finished, its adapter is reattached and the list or
			// the empty text is shown by item count, with a null adapter counting as empty. A task
			// that is still running is left alone here, and only a missing task starts a new load.
			if (loadTask != null) {
				if (loadTask.status == LoadStatus.FINISHED) {
					if (adapter != null) {	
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
				loadTask = new LoadMessagesTask(this);
				loadTask.execute();
			}
		} catch (Exception ex) {
            ErrorLogger.log(ex);
		}
	}

	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	        // The host activity must implement OnMessageSelectedListener; otherwise attaching
	        // fails with a ClassCastException.
	        listener = (OnMessageSelectedListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Needed so that the options menu callbacks below are called for this fragment.
	    setHasOptionsMenu(true);
		context = (ApplicationContext) this.getActivity().getApplicationContext();
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(com.apps.bnaise.R.menu.forum_messagebox_option_menu, menu);
        try {
        	MenuItem refreshItem = menu.findItem(com.apps.bnaise.R.id.menu_refresh);
        	MenuItem newMessageItem = menu.findItem(com.apps.bnaise.R.id.menu_new_message);
        	// Icons follow the text colour that ColorUtils picks for the action bar background:
        	// white text gets white icons, and any other colour gets black icons.
        	int idealTextColor = ColorUtils.getIdealTextColor(Color.parseColor(context.themeManager.theme.ActionBarBgColor));
        	if (idealTextColor == Color.WHITE) {
            	refreshItem.setIcon(com.apps.bnaise.R.drawable.ic_refresh_white_24dp);
            	newMessageItem.setIcon(com.apps.bnaise.R.drawable.ic_mode_edit_white_24dp);
        	} else {
            	refreshItem.setIcon(com.apps.bnaise.R.drawable.ic_refresh_black_24dp);
            	newMessageItem.setIcon(com.apps.bnaise.R.drawable.ic_mode_edit_black_24dp);
        	}	        
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }   
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(com.apps.bnaise.R.layout.forum_message_box, null);
	}

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
	    	case com.apps.bnaise.R.id.menu_refresh: {
	    		// Refresh is ignored while a load task exists and has not finished.
	    		if (loadTask != null && loadTask.status != LoadStatus.FINISHED) {
	    			break;
	    		}
	    		// Old rows are cleared and both views are hidden before the reload, then paging
	    		// starts again from the initial index.
	    		if (adapter != null) {
	                adapter.clear();
	                adapter.notifyDataSetChanged();
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);									
	    		}
	    		pageIndex = -1;
				loadTask = new LoadMessagesTask(this);
				loadTask.execute();	    			    		
	    		break;
	    	}
	    	case com.apps.bnaise.R.id.menu_new_message: {
	    		// A signed-out user is sent to sign in for this module instead of to the compose
	    		// screen.
	    		if (!userSession.isSignedIn()) {
					Intent i = new Intent(context, ForumSignInActivity.class);
					i.putExtra("ARG_MODULE_ID", moduleId);
					context.startActivity(i);	
	    			break;
	    		}
				Intent i = new Intent(context, ForumNewMessageActivity.class);
				i.putExtra("ARG_MODULE_ID", moduleId);
				startActivityForResult(i, 5);
	    		break;
	    	}
	    	case com.apps.bnaise.R.id.menu_sent_box: {
				Intent i = new Intent(context, ForumMessageActivity.class);
				i.putExtra("ARG_MODULE_ID", moduleId);
				i.putExtra("ARG_BOX_ID", "SENT");
				startActivity(i);
	    		break;
	    	}
        }
        // Handled items still return the superclass result.
        return super.onOptionsItemSelected(item);
    } 
	
	@Override
    public void onPrepareOptionsMenu(Menu menu) {
        final MenuItem alertMenuItem = menu.findItem(com.apps.bnaise.R.id.menu_refresh);
        alertMenuItem.setEnabled(true);    
        // The sent-box entry is offered only in the inbox, with the box id matched in any letter
        // case.
        menu.findItem(com.apps.bnaise.R.id.menu_sent_box).setVisible(boxId.equalsIgnoreCase("INBOX"));
        super.onPrepareOptionsMenu(menu);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	}	
	

}
