/*
 * OAuthException subtype holding a message; its type alone separates it from siblings.
 */
package com.app.oauth.exception;

public class InvalidTokenTypeException extends OAuthException {

	private static final long serialVersionUID = 1L;

	public InvalidTokenTypeException(String message) {
		super(message);
	}
}
