/*
 * Checked OAuthException subtype; it holds only a message, and catchers select it by type.
 */
package com.app.oauth.exception;

public class InvalidClientException extends OAuthException {

	private static final long serialVersionUID = 1L;

	public InvalidClientException(String message) {
		super(message);
	}
}
