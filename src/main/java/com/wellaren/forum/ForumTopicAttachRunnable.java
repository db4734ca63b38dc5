package com.wellaren.forum;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.apps.bnaise.R;

/**
 * Shows the topic list in forum_topic_root_frame, either by re-attaching the fragment already
 * there or by adding a new one.
 */
final class ForumTopicAttachRunnable implements Runnable {
   
    final SubscribedFragment host;
    
    ForumTopicAttachRunnable(final SubscribedFragment host) {
      super();
      this.host = host;
    }

    @Override
	public final void run() {
      // getFragmentManager is null once the host is no longer added, so isAdded is checked before
      // it is used.
      final android.support.v4.app.Fragment shown = host.isAdded() ? host.getFragmentManager().findFragmentById(R.id.forum_topic_root_frame) : null;
      // a list popped with the tabs' steps (ForumTabFragment.popSteps) may still be going: the tab no longer shows it
      if (host.isAdded() && shown != null && !shown.isRemoving()) {
        // r7 has one fragment manager: what the tab showed comes back into its new view
        host.getFragmentManager().beginTransaction().detach(shown).attach(shown).commit();
      }
      // A new fragment is made only when the frame is empty or its fragment is leaving; replace
      // swaps that one out.
      if (host.isAdded() && (shown == null || shown.isRemoving())) {
        final ForumTopicFragment f = new ForumTopicFragment();
        
        final Bundle bundle = new Bundle();
        bundle.putLong("ARG_MODULE_ID", host.moduleId);
        bundle.putSerializable("ARG_DISPLAY_MODE", host.displayMode);
        f.setArguments(bundle);
        
        // Keeps the fragment instance across configuration changes.
        f.setRetainInstance(true);
        final FragmentTransaction fragmentTransaction = host.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.forum_topic_root_frame, f, "ForumTopicFragment");
        
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
      }
    }

}
