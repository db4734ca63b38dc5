// Stand-in for Fresco's ControllerListener: told when the controller's image is shown or could not be loaded.
package com.facebook.drawee.controller;

public interface ControllerListener {
	/**
	 * This takes no arguments, while Fresco's passes an id, image info and an animatable.
	 */
	void onFinalImageSet();

	void onFailure(Throwable throwable);
}
