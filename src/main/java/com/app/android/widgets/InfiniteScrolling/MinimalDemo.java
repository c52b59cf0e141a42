/*
 * Demo activity that shows the simple_main layout and inflates the defaultslider layout as a child
 * of its llParent container, so the slider appears inside that parent.
 */
package com.app.android.widgets.InfiniteScrolling;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.mitator.followersplus.R;

public class MinimalDemo extends Activity {
	static final int DEFAULTDATESELECTOR_ID = 0x00;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_main);
		LinearLayout llParent = (LinearLayout) findViewById(R.id.llParent);

		getLayoutInflater().inflate(R.layout.defaultslider, llParent);
	}

}
