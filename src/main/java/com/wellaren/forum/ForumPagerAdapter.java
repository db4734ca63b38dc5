/*
 * Supplies three pages for a profile tab bar: a profile page and two topic lists, one for topics
 * the user started and one for topics they replied to. The titles are read from string resources
 * once, at construction, and their count fixes the page count. Each page is built fresh on
 * request. It copies the module id, user name and user id from the parent fragment's fields at
 * that moment, so the parent must have them set before the pager asks for pages.
 */
package com.wellaren.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.apps.bnaise.R;
import com.wellaren.context.DisplayMode;

public final class ForumPagerAdapter extends FragmentPagerAdapter {
    /**
     * Index order matches the positions in getItem: 0 is the profile, 1 is started-by and 2 is
     * replies.
     */
    private final String[] titles;
    final ProfileTabsFragment parent;

    public ForumPagerAdapter(ProfileTabsFragment profileTabs, FragmentManager manager) {
        super(manager);
        this.parent = profileTabs;
        this.titles = new String[] { profileTabs.getString(R.string.profile), profileTabs.getString(R.string.started_by),
                profileTabs.getString(R.string.replies) };
    }

    @Override
    public final int getCount() {
        return this.titles.length;
    }

    @Override
    public final Fragment getItem(int position) {
        Bundle args;
        Fragment fragment;
        // Positions 1 and 2 differ only in the display mode. Any other position yields the profile
        // page.
        if (position == 1) {
            fragment = new ForumTopicFragment();
            args = new Bundle();
            args.putLong("ARG_MODULE_ID", this.parent.moduleId);
            args.putString("ARG_USER_NAME", this.parent.userName);
            args.putString("ARG_USER_ID", this.parent.userId);
            args.putSerializable("ARG_DISPLAY_MODE", DisplayMode.StartedBy);
            fragment.setArguments(args);
            fragment.setRetainInstance(true);
        }
        else if (position == 2) {
            fragment = new ForumTopicFragment();
            args = new Bundle();
            args.putLong("ARG_MODULE_ID", this.parent.moduleId);
            args.putString("ARG_USER_NAME", this.parent.userName);
            args.putString("ARG_USER_ID", this.parent.userId);
            args.putSerializable("ARG_DISPLAY_MODE", DisplayMode.RepliedBy);
            fragment.setArguments(args);
            fragment.setRetainInstance(true);
        }
        else {
            fragment = new ProfileFragment();
            args = new Bundle();
            args.putLong("ARG_MODULE_ID", this.parent.moduleId);
            args.putString("ARG_USER_NAME", this.parent.userName);
            args.putString("ARG_USER_ID", this.parent.userId);
            fragment.setArguments(args);
            fragment.setRetainInstance(true);
        }

        return fragment;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // A position outside 0..2 throws ArrayIndexOutOfBoundsException rather than falling back
        // as getItem does.
        return this.titles[position];
    }
}
