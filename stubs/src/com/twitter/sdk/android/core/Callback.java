// Stand-in for Twitter Kit's Callback: told the result of a request, or its failure.
package com.twitter.sdk.android.core;

/**
 * Any Exception here; Twitter Kit's failure takes a TwitterException.
 */
public abstract class Callback<T> {
	public abstract void success(T result);

	public abstract void failure(Exception e);
}
