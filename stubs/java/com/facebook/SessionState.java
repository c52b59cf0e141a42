// Stand-in for the Facebook SDK's SessionState: the states the sign-in stand-in's Session goes through.
package com.facebook;

public enum SessionState {
	CREATED, CREATED_TOKEN_LOADED, OPENED, CLOSED
}
