/*
 * Lists the boards under one board of a forum module and navigates on tap. onActivityCreated reads
 * the module and parent board ids, finds the parent board among the module's forums and starts
 * ForumLoadTask. A tap on the parent board itself, or on a board without sub-boards, opens
 * ForumTopicFragment. Any other board opens another ForumBrowseFragment one level down, which
 * replaces this one in its container and is added to the back stack.
 */
package com.wellaren.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.context.DisplayMode;
import com.wellaren.data.forum.ForumItem;
import com.wellaren.feeditem.BaseFragment;
import com.wellaren.model.forum.ForumManager;

import java.util.List;

/** The boards under a board ("ForumId", the forum's top level without it); a tap opens the sub-boards or the topics. */
public final class ForumBrowseFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	ApplicationContext appContext;
	long moduleId;
	ForumManager forumData;
	String parentForumId;
	ForumItem currentForum;
	List<ForumItem> displayedForums;
	ForumBrowseAdapter adapter;
	ListView listView;
	TextView emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.forum_browse, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		moduleId = getArguments().getLong("ModuleId");
		// Without a ForumId argument the id "-1" is used; currentForum stays null when no board
		// has that id.
		parentForumId = getArguments().getString("ForumId", "-1");
		forumData = appContext.forumManager.getModule(moduleId);
		// There is no break, so when ids repeat the last match wins.
		for (ForumItem item : forumData.forums) {
			if (item.id.equals(parentForumId)) {
				currentForum = item;
			}
		}
		listView = (ListView) getView().findViewById(R.id.list);
		emptyView = (TextView) getView().findViewById(R.id.empty);
		listView.setOnItemClickListener(this);
		new ForumLoadTask(this, (byte) 0).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ForumItem item = adapter.getItem(position);
		Fragment fragment;
		Bundle bundle = new Bundle();
		// This is a reference comparison, so it matches the parent board only as the same object
		// taken from forumData.forums.
		if (item == currentForum || !item.hasSubForums) {
			fragment = new ForumTopicFragment();
			bundle.putLong("ARG_MODULE_ID", moduleId);
			bundle.putString("ARG_FORUM_ID", item.id);
			bundle.putSerializable("ARG_DISPLAY_MODE", DisplayMode.Browse);
		} else {
			fragment = new ForumBrowseFragment();
			// The two fragments read different argument keys, so each gets its own.
			bundle.putLong("ModuleId", moduleId);
			bundle.putString("ForumId", item.id);
		}
		fragment.setArguments(bundle);
		// the tab's frame this list is shown in
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// The tag and back-stack name are the class's simple name, and Back returns to this list.
		transaction.replace(getId(), fragment, fragment.getClass().getSimpleName());
		transaction.addToBackStack(fragment.getClass().getSimpleName());
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

	void startRefreshing() {
		getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
	}

	void stopRefreshing() {
		// The view may already be gone when a load finishes after it was destroyed.
		if (getView() != null) {
			getView().findViewById(R.id.progress).setVisibility(View.GONE);
		}
	}
}
