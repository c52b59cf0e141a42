/*
 * Checked OAuthException subtype carrying just a message; callers distinguish it by type.
 */
package com.app.oauth.exception;

public class InvalidGrantException extends OAuthException {

	private static final long serialVersionUID = 1L;

	public InvalidGrantException(String message) {
		super(message);
	}
}
