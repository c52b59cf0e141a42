/*
 * Fragment that shows the privacy policy in a WebView with JavaScript enabled. onAttach stores the
 * host activity and onCreateView inflates the layout. Only then does onActivityCreated set the
 * header text, load the page and wire the settings link, which opens the host's sliding menu.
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

public class Privacy extends Fragment {
	private View view;
	private Activity activity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TextView txttopname = (TextView) view.findViewById(R.id.uname);
		FontsUtil.setLight(activity.getApplicationContext(), txttopname);
		txttopname.setText(getString(R.string.privacy_policy).toUpperCase());
		
		// By onActivityCreated the fragment's view is attached, so activity.findViewById can also
		// find webView1 and the settings link.
		WebView webView = (WebView) activity.findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("http://app-maker.example/privacy");
		
		TextView setting = (TextView) activity.findViewById(R.id.txt_webfaq_setting);
		FontsUtil.setTapFont(activity, setting);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works only when the host is a SlidingMenuActivity; any other host throws
				// ClassCastException on click.
				SlidingMenuActivity sma=(SlidingMenuActivity) activity;
				sma.smMain.showMenu();
			}
		});
		
	}//onActivityCreated

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}//onAttach
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.webfaq, container, false);
		return view;
	}//onCreateView
	
}
