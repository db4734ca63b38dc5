package com.wellaren.forum;

import android.os.Bundle;

final class ForumBrowseAttachTask implements Runnable {

    final ForumBrowseRootFragment rootFragment;

    ForumBrowseAttachTask(ForumBrowseRootFragment rootfragment) {
        rootFragment = rootfragment;
    }

    public final void run() {
        if ((!rootFragment.isAdded())
                || (rootFragment.getChildFragmentManager().findFragmentByTag("ForumBrowseFragment") != null)) {
            return;
        } else {
            ForumBrowseFragment fragment = new ForumBrowseFragment();
            Bundle arguments = new Bundle();
            arguments.putLong("ModuleId", rootFragment.moduleId);
            fragment.setArguments(arguments);
            fragment.setRetainInstance(true);

            android.support.v4.app.FragmentTransaction fragmenttransaction = rootFragment.getChildFragmentManager().beginTransaction();
            fragmenttransaction.replace(com.apps.bnaise.R.id.forum_browse_root_frame, fragment, "ForumBrowseFragment");
            fragmenttransaction.setTransition(4097);
            fragmenttransaction.commit();
        }
    }
}
