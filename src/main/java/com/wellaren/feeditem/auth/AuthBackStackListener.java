/*
 * Lets an auth fragment ask its activity to go back one screen.
 */
package com.wellaren.feeditem.auth;

public interface AuthBackStackListener {
	void popBackStack();
}
