/*
 * Same connectivity check as NetworkUtil, but done by an instance that keeps the context it was
 * built with. It is false when no network is active or connected.
 */
package com.app.follower.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

	private Context context;

	public Network(Context context) {
		this.context = context;
	}

	public boolean isConnectionAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
