/*
 * Checked OAuthException subtype with only a message; catchers tell it apart by type.
 */
package com.app.oauth.exception;

public class UnauthorizedClientException extends OAuthException {

	private static final long serialVersionUID = 1L;

	public UnauthorizedClientException(String message) {
		super(message);
	}
}
