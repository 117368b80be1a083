/*
 * A checked exception that carries, besides its technical message, the string resource id that
 * UtilsDialogs.showWSErrorDialog shows in place of that message.
 */
package com.brironex.beyourguide.ribeirasacra.ws;

/**
 * A failed web-service call: the technical message and the string resource shown to the user.
 */
public class WebServicesException extends Exception {

	private static final long serialVersionUID = 1L;

	int messageResId;

	public WebServicesException(String message, int messageResId) {
		super(message);
		this.messageResId = messageResId;
	}

	public int getMessageResId() {
		return messageResId;
	}

}
