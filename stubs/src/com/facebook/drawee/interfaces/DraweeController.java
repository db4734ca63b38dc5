// Stand-in for Fresco's DraweeController: what a drawee view shows.
package com.facebook.drawee.interfaces;

import com.facebook.drawee.view.SimpleDraweeView;

public interface DraweeController {
	// Called by the view the controller is set on: loads the image into it.
	void show(SimpleDraweeView view);
}
