package com.facebook;

/** Stand-in for the Facebook SDK's SessionState. */
public enum SessionState {
	/**
	 * Facebook's has more states.
	 */
	OPENING, OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
