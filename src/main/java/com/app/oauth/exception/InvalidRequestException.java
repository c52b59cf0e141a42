/*
 * OAuthException subtype with only a message, caught separately by its type.
 */
package com.app.oauth.exception;

public class InvalidRequestException extends OAuthException {

	private static final long serialVersionUID = 1L;

	public InvalidRequestException(String message) {
		super(message);
	}
}
