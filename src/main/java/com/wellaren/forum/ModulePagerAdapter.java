/*
 * Builds the tab list for one forum module and creates each tab's fragment on demand for a
 * ViewPager. The constructor decides from the forum's config and sign-in state which tabs exist,
 * storing a title and a key for each in two parallel lists. getCount and getPageTitle read the
 * titles, and getItem turns a key into a fragment carrying the module id and, where needed, a
 * display mode. The tab set is fixed at construction, so ModuleLoadTask builds a new adapter after
 * each module load.
 */
package com.wellaren.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.apps.bnaise.R;

import com.wellaren.model.forum.ForumManager;
import com.wellaren.context.DisplayMode;
import com.wellaren.feeditem.BaseFragment;

import java.util.ArrayList;

public final class ModulePagerAdapter extends FragmentPagerAdapter {

    final ForumTabFragment fragment;

    /**
     * Tab titles in display order; each index matches the same index in tabKeys, and the size is
     * the page count.
     */
    private final ArrayList<String> titles = new ArrayList<>();

    /**
     * Each tab's key, which getItem maps to a fragment class and its arguments.
     */
    private final ArrayList<String> tabKeys = new ArrayList<>();

    public ModulePagerAdapter(ForumTabFragment forumTabFragment, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragment = forumTabFragment;
        // Account and Browse are the first two tabs, at positions 0 and 1, whatever the forum
        // state.
        this.titles.add(forumTabFragment.getString(R.string.account));
        this.tabKeys.add("ACCOUNT");
        this.titles.add(forumTabFragment.getString(R.string.browse));
        this.tabKeys.add("BROWSE");
        if (forumTabFragment.forum.config != null) {
            ForumManager forum = forumTabFragment.forum;
            // Timeline needs a config with a timelineSetting present and not "0"; a missing
            // setting hides it.
            if (forum.config != null && forum.config.timelineSetting != null && !forum.config.timelineSetting.equals("0")) {
                this.titles.add(forumTabFragment.getString(R.string.timeline));
                this.tabKeys.add("TIMELINE");
            }
        }
        if (forumTabFragment.forum.isSignedIn()) {
            this.titles.add(forumTabFragment.getString(R.string.subscribed));
            this.tabKeys.add("SUBSCRIBED");
        }
        if (forumTabFragment.forum.isSignedIn()) {
            ForumManager forum = forumTabFragment.forum;
            // Unlike Timeline, Participated shows when participatedSetting is missing and hides
            // only for "0", but still needs a config and a signed-in user. Example: signed in,
            // timelineSetting "0", participatedSetting null, unread unsupported gives Account,
            // Browse, Subscribed, Participated, a count of 4.
            if (forum.config != null && (forum.config.participatedSetting == null || !forum.config.participatedSetting.equals("0"))) {
                this.titles.add(forumTabFragment.getString(R.string.participated));
                this.tabKeys.add("PARTICIPATED");
            }
        }
        if (forumTabFragment.forum.isSignedIn() && forumTabFragment.forum.isUnreadSupported()) {
            this.titles.add(forumTabFragment.getString(R.string.unread));
            this.tabKeys.add("UNREAD");
        }
    }

    @Override
    public final int getCount() {
        return this.titles.size();
    }

    @Override
    public final Fragment getItem(int position) {
        BaseFragment baseFragment = null;
        String tabKey = this.tabKeys.get(position);
        if (tabKey.equals("ACCOUNT")) {
            baseFragment = new ForumAccountFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("ARG_MODULE_ID", this.fragment.moduleId);
            baseFragment.setArguments(bundle);
            baseFragment.setRetainInstance(true);
        } else if (tabKey.equals("BROWSE")) {
            baseFragment = new ForumBrowseRootFragment();
            Bundle bundle2 = new Bundle();
            // Browse receives the module id under "ModuleId", not the ARG_MODULE_ID key the other
            // tabs use.
            bundle2.putLong("ModuleId", this.fragment.moduleId);
            baseFragment.setArguments(bundle2);
            baseFragment.setRetainInstance(true);
        } else if (tabKey.equals("TIMELINE")) {
            // Timeline, Participated and Unread all use ForumTopicFragment and differ by the
            // display mode in their arguments.
            baseFragment = new ForumTopicFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putLong("ARG_MODULE_ID", this.fragment.moduleId);
            bundle3.putSerializable("ARG_DISPLAY_MODE", DisplayMode.Timeline);
            baseFragment.setArguments(bundle3);
            baseFragment.setRetainInstance(true);
        } else if (tabKey.equals("SUBSCRIBED")) {
            baseFragment = new SubscribedFragment();
            Bundle bundle4 = new Bundle();
            bundle4.putLong("ARG_MODULE_ID", this.fragment.moduleId);
            bundle4.putSerializable("ARG_DISPLAY_MODE", DisplayMode.Subscribed);
            baseFragment.setArguments(bundle4);
            baseFragment.setRetainInstance(true);
        } else if (tabKey.equals("PARTICIPATED")) {
            baseFragment = new ForumTopicFragment();
            Bundle bundle5 = new Bundle();
            bundle5.putLong("ARG_MODULE_ID", this.fragment.moduleId);
            bundle5.putSerializable("ARG_DISPLAY_MODE", DisplayMode.Participated);
            // Participated also passes the user's name and id from forum.user; the constructor
            // adds this tab only when isSignedIn is true.
            bundle5.putString("ARG_USER_NAME", this.fragment.forum.user.userName);
            bundle5.putString("ARG_USER_ID", this.fragment.forum.user.userId);
            baseFragment.setArguments(bundle5);
            baseFragment.setRetainInstance(true);
        } else if (tabKey.equals("UNREAD")) {
            baseFragment = new ForumTopicFragment();
            Bundle bundle6 = new Bundle();
            bundle6.putLong("ARG_MODULE_ID", this.fragment.moduleId);
            bundle6.putSerializable("ARG_DISPLAY_MODE", DisplayMode.Unread);
            baseFragment.setArguments(bundle6);
            baseFragment.setRetainInstance(true);
        }
        return baseFragment;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }
}
