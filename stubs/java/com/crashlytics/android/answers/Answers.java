// Stand-in for the Crashlytics Answers analytics service: takes events and records nothing.
package com.crashlytics.android.answers;

public class Answers {
	private static final Answers INSTANCE = new Answers();

	public static Answers getInstance() {
		return INSTANCE;
	}

	public void logContentView(ContentViewEvent event) {
	}
}
