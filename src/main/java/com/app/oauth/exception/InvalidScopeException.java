/*
 * Checked OAuthException subtype whose only state is the message passed in.
 */
package com.app.oauth.exception;

public class InvalidScopeException extends OAuthException {

	private static final long serialVersionUID = 1L;

	public InvalidScopeException(String message) {
		super(message);
	}
}
