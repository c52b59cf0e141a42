// Stand-in for the Crashlytics Answers content-view event: a builder whose values go nowhere.
package com.crashlytics.android.answers;

public class ContentViewEvent {
	public ContentViewEvent putContentName(String contentName) {
		return this;
	}

	public ContentViewEvent putContentType(String contentType) {
		return this;
	}
}
