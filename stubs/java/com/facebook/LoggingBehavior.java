// Stand-in for the Facebook SDK's LoggingBehavior: INCLUDE_ACCESS_TOKENS lets the request log show the token.
package com.facebook;

public enum LoggingBehavior {
	INCLUDE_ACCESS_TOKENS
}
