/*
 * Holds an operation's outcome: a success flag, a message and typed result data.
 */
package com.wellaren.manager;

public class OperationResult<T> {
	public boolean success;
	public String message;
	public T data;

	public OperationResult() {
	}

	public OperationResult(boolean success, String message, T data) {
		this.success = success;
		this.message = message;
		this.data = data;
	}
}
