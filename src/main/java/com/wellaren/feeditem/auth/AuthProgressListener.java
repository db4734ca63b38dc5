/*
 * Lets auth screens show or hide the activity's progress indicator.
 */
package com.wellaren.feeditem.auth;

public interface AuthProgressListener {
	void showProgress(boolean show);
}
