package com.wellaren.forum;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.apps.bnaise.R;

final class ForumTopicAttachRunnable implements Runnable {
   
    final SubscribedFragment host;
    
    ForumTopicAttachRunnable(final SubscribedFragment main) {
      super();
      this.host = main;
    }

    @Override
	public final void run() {
      if (host.isAdded() && host.getChildFragmentManager().findFragmentByTag("ForumTopicFragment") == null) {
        final ForumTopicFragment f = new ForumTopicFragment();
        
        final Bundle bundle = new Bundle();
        bundle.putLong("ARG_MODULE_ID", host.moduleId);
        bundle.putSerializable("ARG_DISPLAY_MODE", host.displayMode);
        f.setArguments(bundle);
        
        f.setRetainInstance(true);
        final FragmentTransaction fragmentTransaction = host.getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.forum_topic_root_frame, f, "ForumTopicFragment");
        
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
      }
    }

}
