/*
 * Checked base exception of the OAuth errors, holding only a message string.
 */
package com.app.oauth.exception;

public class OAuthException extends Exception {

	private static final long serialVersionUID = 1L;

	public OAuthException(String message) {
		super(message);
	}
}
