/*
 * Shows an FAQ screen: it inflates a layout with a title and a web view, loads a remote support
 * page with JavaScript enabled, and wires a tappable label that opens the host's sliding menu.
 * Lifecycle order matters: onAttach stores the activity and onCreateView stores the inflated view
 * before onActivityCreated reads both.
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

public class Faq extends Fragment {

	private Activity activity;
	View view;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		TextView txttopname = (TextView) view.findViewById(R.id.uname);
		txttopname.setText(getString(R.string.faq).toUpperCase());
		FontsUtil.setLight(activity.getApplicationContext(), txttopname);
		WebView webView = (WebView) activity.findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true); // enable javascript
		webView.loadUrl("http://helpdesk.example/support");
		TextView setting = (TextView) activity
				.findViewById(R.id.txt_webfaq_setting);
		FontsUtil.setTapFont(activity, setting);
		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The cast assumes the host is a SlidingMenuActivity; any other host throws
				// ClassCastException here.
				SlidingMenuActivity	sma = (SlidingMenuActivity) activity;
				sma.smMain.showMenu();

			}
		});
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.webfaq, container, false);
		return view;
	}
}
