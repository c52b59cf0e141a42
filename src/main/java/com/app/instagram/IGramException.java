/*
 * Checked exception with a message only; Instagram throws it for responses without a body.
 */
package com.app.instagram;

public class IGramException extends Exception {

	private static final long serialVersionUID = 1L;

	public IGramException(String message) {
		super(message);
	}
}
