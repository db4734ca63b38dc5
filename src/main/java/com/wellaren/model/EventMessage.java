package com.wellaren.model;

/** A message posted on the EventBus, e.g. "REFRESH_PAGE_COUNT". */
public class EventMessage {
	/**
	 * Final, so no receiver can swap the message of a posted event.
	 */
	public final String message;

	public EventMessage(String message) {
		this.message = message;
	}
}
