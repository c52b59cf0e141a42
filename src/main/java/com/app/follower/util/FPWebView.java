/*
 * Fragment that shows a web page. onAttach keeps the host activity and onCreateView keeps the
 * inflated layout in view. onActivityCreated runs after both, so it can fill in the upper-case
 * title, load the url argument with JavaScript enabled and wire the settings tap. The title and
 * url arguments must be set before the fragment is shown.
 */
package com.app.follower.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitator.followersplus.R;

/**
 * Shows the page of the "url" argument in a WebView under the "title" argument, like Faq and
 * Privacy.
 */
public class FPWebView extends Fragment {

	private Activity activity;
	private View view;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		TextView txttopname = (TextView) view.findViewById(R.id.uname);
		// Bundle.getString returns null for a missing key, so the title argument has to be present
		// for toUpperCase to work.
		txttopname.setText(getArguments().getString("title").toUpperCase());
		FontsUtil.setLight(activity.getApplicationContext(), txttopname);

		WebView webView = (WebView) view.findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getArguments().getString("url"));

		TextView setting = (TextView) view.findViewById(R.id.txt_webfaq_setting);
		FontsUtil.setTapFont(activity, setting);
		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The settings tap opens the sliding menu of the host, so the host has to be a
				// SlidingMenuActivity.
				SlidingMenuActivity sma = (SlidingMenuActivity) activity;
				sma.smMain.showMenu();
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.webfaq, container, false);
		return view;
	}
}
