package com.wellaren.forum;

import android.os.Bundle;

/**
 * Runs on the main looper after the root fragment's view exists. It either rebuilds the view of
 * the fragment already in the root frame or puts in a fresh ForumBrowseFragment.
 */
final class ForumBrowseAttachTask implements Runnable {

    final ForumBrowseRootFragment rootFragment;

    ForumBrowseAttachTask(ForumBrowseRootFragment rootfragment) {
        rootFragment = rootfragment;
    }

    public final void run() {
        // Null when the root is no longer added, so the manager is never read from a detached
        // fragment.
        android.support.v4.app.Fragment shown = rootFragment.isAdded() ? rootFragment.getFragmentManager().findFragmentById(com.apps.bnaise.R.id.forum_browse_root_frame) : null;
        // a list popped with the tabs' steps (ForumTabFragment.popSteps) may still be going: the tab no longer shows it
        if ((!rootFragment.isAdded())
                || (shown != null && !shown.isRemoving())) {
            if (rootFragment.isAdded()) {
                // r7 has one fragment manager: what the tab showed comes back into its new view
                rootFragment.getFragmentManager().beginTransaction().detach(shown).attach(shown).commit();
            }
            return;
        } else {
            // Reached only when the frame is empty or its fragment is on its way out.
            ForumBrowseFragment fragment = new ForumBrowseFragment();
            Bundle arguments = new Bundle();
            arguments.putLong("ModuleId", rootFragment.moduleId);
            fragment.setArguments(arguments);
            // Retained so the browse fragment outlives a rebuild of the hosting activity.
            fragment.setRetainInstance(true);

            android.support.v4.app.FragmentTransaction fragmenttransaction = rootFragment.getFragmentManager().beginTransaction();
            fragmenttransaction.replace(com.apps.bnaise.R.id.forum_browse_root_frame, fragment, "ForumBrowseFragment");
            fragmenttransaction.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmenttransaction.commit();
        }
    }
}
