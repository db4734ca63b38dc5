/*
 * The three stages a BackgroundTask's status moves through, in order.
 */
package com.wellaren.task;

public enum LoadStatus {
	PENDING, RUNNING, FINISHED
}
