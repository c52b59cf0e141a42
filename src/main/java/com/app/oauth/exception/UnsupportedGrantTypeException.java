/*
 * OAuthException subtype that holds only a message and is distinguished by its class.
 */
package com.app.oauth.exception;

public class UnsupportedGrantTypeException extends OAuthException {

	private static final long serialVersionUID = 1L;

	public UnsupportedGrantTypeException(String message) {
		super(message);
	}
}
