package com.app.instagram;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the authorize page in a WebView and watches for the redirect to
 * LoginWithInstagram.redirectUri. The access token from the fragment goes to onComplete, an
 * error parameter to onError.
 */
public class InstagramDialog extends Dialog {

	private String mUrl;
	private OAuthDialogListener mListener;
	private boolean done = false;

	public InstagramDialog(Activity activity, String url, OAuthDialogListener listener,
			boolean extraPermission) {
		super(activity);
		mUrl = url;
		mListener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new OAuthWebViewClient());
		setContentView(webView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl(mUrl);

		// Backing out of the page counts as a failed sign-in.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (!done) {
					done = true;
					mListener.onError("cancelled");
				}
			}
		});
	}

	/**
	 * Returns true when the url is the redirect, after handing its result to the listener once.
	 */
	private boolean handleRedirect(String url) {
		if (url == null || LoginWithInstagram.redirectUri == null
				|| !url.startsWith(LoginWithInstagram.redirectUri)) {
			return false;
		}
		if (!done) {
			done = true;
			dismiss();
			String token = param(url, "access_token=");
			if (token != null) {
				mListener.onComplete(token);
			} else {
				String error = param(url, "error=");
				mListener.onError(error != null ? error : url);
			}
		}
		return true;
	}

	private static String param(String url, String key) {
		int i = url.indexOf(key);
		if (i < 0) {
			return null;
		}
		String value = url.substring(i + key.length());
		int end = value.indexOf('&');
		return end < 0 ? value : value.substring(0, end);
	}

	private class OAuthWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return handleRedirect(url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (handleRedirect(url)) {
				view.stopLoading();
				return;
			}
			super.onPageStarted(view, url, favicon);
		}
	}

	public interface OAuthDialogListener {
		void onComplete(String accessToken);

		void onError(String error);
	}
}
