/*
 * Broadcast receiver that, on each delivered intent, asks NetworkUtil whether the internet is
 * reachable for the given context.
 */
package com.app.follower.dcl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CheckInternet extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (!NetworkUtil.isInternetAvailabel(context)) {
        }

    }
}
