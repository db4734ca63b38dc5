/*
 * Receives calls from the script in the thread's web view and turns them into actions on the
 * owning ForumThreadFragment, whose handler, config, topic and cookies it reads. Page navigation,
 * likes, thanks and the context-menu dialog are posted to the fragment's handler, while toasts,
 * the theme colour and the author profile are handled directly on the calling thread.
 * invokeOpenAttachment finds a post's attachment by URL and either opens an image viewer over the
 * post's images or queues a download. invokeContextMenu builds matching label and action-key lists
 * from the post's permissions and the forum config. Both catch every exception and log it.
 */
package com.wellaren.forum;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.model.forum.PostAttachment;
import com.wellaren.model.forum.ForumPost;
import com.wellaren.activity.ImageViewerActivity;
import com.wellaren.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

// exposes the @JavascriptInterface
// methods to the javascript in the thread webview
public final class PostJsBridge {
    /**
     * The fragment supplies the handler, application context, cookies, topic and forum config that
     * every call below reads.
     */
    final ForumThreadFragment fragment;
	/**
	 * Only showToast uses this context; everything else goes through the fragment.
	 */
	Context context;
    
    PostJsBridge(ForumThreadFragment fragment, Context c) {
        this.fragment = fragment;
        this.context = c;
	}

	@JavascriptInterface
    public final void showToast(String toast) {    	
    	Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }
    
    @JavascriptInterface
	public final String getDisplayTheme(){		
		// The script receives the theme's PrimaryBgColor string as the return value of this call.
		return fragment.appContext.themeManager.theme.PrimaryBgColor;
	}
    
    @JavascriptInterface
	public final void viewAuthorProfile(String postId){
		// Runs directly on the calling thread, not through the handler.
		ForumThreadFragment.showUserProfile(fragment, postId);
	}
    
    @JavascriptInterface
    public final void showGoToPage() {
    	// A zero delay queues the runnable on the handler just as post would; each navigation
    	// runnable is given this bridge.
    	fragment.handler.postDelayed(new GoToThreadPageDialogRunnable(this), 0);
    }
    
    @JavascriptInterface
	public final void goToPagePrev(){
    	fragment.handler.postDelayed(new GoToPrevThreadPageRunnable(this), 0);
    }
    @JavascriptInterface
	public final void goToPageNext(){
    	fragment.handler.postDelayed(new GoToNextThreadPageRunnable(this), 0);
    }
    @JavascriptInterface
	public final void goToPageFirst(){
    	fragment.handler.postDelayed(new GoToFirstThreadPageRunnable(this), 0);
    }
    @JavascriptInterface
	public final void goToPageLast(){
    	fragment.handler.postDelayed(new GoToLastThreadPageRunnable(this), 0);
    }
	
	@JavascriptInterface
	public final void viewPostLikes(final String postId){
		// postId is final so the anonymous runnable can capture it for the later run on the
		// handler's thread.
		fragment.handler.post(new Runnable() {
			@Override
			public void run() {
				ForumThreadFragment.showPostLikes(fragment, postId);
			}
		});
	}
	
	@JavascriptInterface
	public final void viewPostThanks(final String postId){
		fragment.handler.post(new Runnable() {
			@Override
			public void run() {
				ForumThreadFragment.showPostThanks(fragment, postId);
			}
		});
	}
	
	@JavascriptInterface
	public final void invokeOpenAttachment(final String postId, final String link){
		try {
			// If no post matches the id, the method returns without any feedback.
			final ForumPost post = fragment.findPost(postId);
			if (post != null) {						
				PostAttachment selectedAttachment = null;
				// Takes the first attachment whose url equals the link exactly; with no match
				// nothing happens.
				for (PostAttachment postAttachment : post.attachments) {
					if (postAttachment.url.equals(link)) {
						selectedAttachment = postAttachment;
						break;
					}
				}
				if (selectedAttachment != null) {
					// The branch is chosen by a substring test, so a content type such as
					// "image/png" opens the viewer and anything else is downloaded.
					if (selectedAttachment.contentType != null && selectedAttachment.contentType.contains("image")) {
						int selectedPosition = 0;
						int imageCount = 0;
						
						ArrayList<String> imageLinks = new ArrayList<String>();
						for (PostAttachment attachment : post.attachments) {
							// The viewer's list only gathers attachments whose content type is
							// exactly "image", ignoring case.
							if (attachment.contentType.equalsIgnoreCase("image")) {
								// selectedPosition is the index within imageLinks, not within
								// attachments: for attachments [image A, file B, image C] with C
								// chosen, A counts as 0, B is skipped, and C gets position 1 in
								// the list [A, C].
								if (attachment.url.endsWith(selectedAttachment.url)) { selectedPosition = imageCount; }
								imageCount++;
								imageLinks.add(attachment.url);
							}
						}
						// If no attachment passed the test above, no activity is started.
						if (imageCount > 0) {
							Intent intent = new Intent(fragment.appContext, ImageViewerActivity.class);
							intent.putExtra("SHARE_TITLE", "");									
							intent.putExtra("SHARE_URL", "");	
							intent.putExtra("SELECTED_POSITION", selectedPosition);
							intent.putStringArrayListExtra("IMAGE_LINKS", imageLinks);	
							intent.putExtra("COOKIE_DOMAIN", fragment.cookieDomain);
							intent.putExtra("COOKIE_STRING", fragment.cookieString);
							fragment.appContext.startActivity(intent);
						}
					} else {
						// The download folder is prepared before getDownloadUri builds the
						// destination inside it.
						fragment.appContext.fileManager.prepareDownloadFolder();
						// getActivity returns null once the fragment is detached, and the
						// resulting exception falls through to the logger.
						DownloadManager downloadManager = (DownloadManager) fragment.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
						Uri url = Uri.parse(link);					
						DownloadManager.Request request = new DownloadManager.Request(url);
						String filename = selectedAttachment.fileName;
						request.setDestinationUri(fragment.appContext.fileManager.getDownloadUri(filename));
						// Devices below Honeycomb only have the older running-notification call;
						// newer ones keep the notification after completion.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							request.setShowRunningNotification(true);
						} else {
							request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						}
						// The wifi-only preference limits the download to wifi; otherwise mobile
						// data is allowed as well.
						if (fragment.appContext.preferences.isDownloadOverWifiOnly())
							request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
						else
							request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
						// The fragment's cookie string goes out as a Cookie header only when it is
						// non-empty, so the server sees the same session.
						if (!TextUtils.isEmpty(fragment.cookieString))
							request.addRequestHeader("Cookie", fragment.cookieString);	
						// Roaming is refused whatever the network preference.
						request.setAllowedOverRoaming(false);
						request.setTitle(filename);
						request.setDescription(link);

						// The id returned by enqueue is not kept; the user only gets the toast
						// with the file name.
						downloadManager.enqueue(request);
						Toast.makeText(fragment.appContext, fragment.getString(R.string.downloading) + ": " + filename, Toast.LENGTH_LONG).show();
					}
				}
			}
		} catch(Exception ex){
			ErrorLogger.log(ex);
		}		
	}
	
	@JavascriptInterface
	public final void invokeContextMenu(final String postId){
		try{
			final ForumPost post = fragment.findPost(postId);
			if (post != null) {						
				// The two lists run in parallel: the label at index i stands for the action key at
				// index i, so every add to one must be paired with an add to the other in the same
				// order.
				final List<String> optionsList = new ArrayList<String>();
				final List<String> actionsList = new ArrayList<String>();
				
				// Reply With Quote
				if(!fragment.topic.isClosed && fragment.forumConfig.isSignedIn()){
					optionsList.add(fragment.getResources().getString(R.string.reply_with_quote));
					actionsList.add("REPLY_WITH_QUOTE");
				}
				// Edit Post
				if((post.canEdit) && !fragment.topic.isClosed && fragment.forumConfig.isSignedIn() && ((post.authorId != null && post.authorId.equals(fragment.forumConfig.user.userId)) || (post.authorName != null && post.authorName.equals(fragment.forumConfig.user.userName)))){
					optionsList.add(fragment.getResources().getString(R.string.edit_post));
					actionsList.add("EDIT_POST");
				}
				// Like Post
				if (fragment.forumConfig.isLikeSupported() && post.canLike && !post.isLiked){
					optionsList.add(fragment.getResources().getString(R.string.like));
					actionsList.add("LIKE_POST");
				}
				// UnLike Post
				if (fragment.forumConfig.isLikeSupported() && post.canLike && post.isLiked){
					optionsList.add(fragment.getResources().getString(R.string.unlike));
					actionsList.add("UNLIKE_POST");
				}
				// Thank
				boolean allowThank = fragment.forumConfig.isSignedIn() && fragment.forumConfig.config != null;
				if (allowThank && post.canThank && !post.isThanked){
					optionsList.add(fragment.getResources().getString(R.string.thank));
					actionsList.add("THANK");
				}					
				// Moderate
				boolean allowModerate = post.canDelete || post.canApprove || post.canBan || post.canMove;
				if (allowModerate){
					optionsList.add(fragment.getResources().getString(R.string.moderate));
					actionsList.add("MODERATE");
				}
				// Share
				optionsList.add(fragment.getResources().getString(R.string.share));
				actionsList.add("SHARE");
				
				// Send Author a Message
				if ((fragment.forumConfig.isSignedIn() && fragment.forumConfig.supportsPrivateMessage()) || (fragment.forumConfig.isSignedIn() && fragment.forumConfig.isConversationSupported())) {
					optionsList.add(fragment.getResources().getString(R.string.send_author_a_message));
					actionsList.add("SEND_AUTHOR_A_MESSAGE");
				}
				// Copy Post Content
				optionsList.add(fragment.getResources().getString(R.string.copy_post_content));
				actionsList.add("COPY_POST_CONTENT");
				
				// Copy Post URL
				optionsList.add(fragment.getResources().getString(R.string.copy_post_url));
				actionsList.add("COPY_POST_URL");
				
				// View Author Profile
				optionsList.add(fragment.getResources().getString(R.string.view_author_profile));
				actionsList.add("VIEW_AUTHOR_PROFILE");
				
				// Open in browser
				optionsList.add(fragment.getResources().getString(R.string.open_in_browser));
				actionsList.add("OPEN_IN_BROWSER");
				
				// Report
				boolean canReport = fragment.forumConfig.config != null && fragment.forumConfig.config.canReport.equals("1");
				if (canReport) {
					optionsList.add(fragment.getResources().getString(R.string.report));
					actionsList.add("REPORT_POST");
				}
				
				final String[] options = new String[optionsList.size()];
				optionsList.toArray(options);
				
				final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
				builder.setTitle(fragment.getString(R.string.choose_an_action));
				// The listener gets the action keys and the post id, and maps the clicked index
				// back to its key.
				builder.setItems(options, new PostJsBridgeContextMenuClickListener(PostJsBridge.this, actionsList, postId));
				// the page's script calls in on the bridge's thread: the dialog is made and shown on the UI thread
				fragment.handler.post(new Runnable() {
					@Override
					public void run() {
						final AlertDialog alert = builder.create();
						alert.show();
					}
				});
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
