/*
 * Gets the device location for a callback. The last known fix is used when one exists; otherwise a
 * single fresh update is requested and delivered on the main thread. showSettingsAlert offers a
 * shortcut to the location settings, for when getLocation returns false.
 */
package com.app.follower.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.mitator.followersplus.R;

public class MyLocation {

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	/**
	 * Returns false when neither GPS nor network location is enabled.
	 */
	public boolean getLocation(Context context, final LocationResult result) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gps && !network)
			return false;
		Location location = null;
		// The GPS fix is preferred; the network fix is used only when GPS is off or has no last
		// known location.
		if (gps)
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null && network)
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			// In this branch the callback runs before getLocation returns, on the caller's thread.
			// In the other branch it runs later, on the main thread.
			result.gotLocation(location);
		} else {
			// The fresh update uses GPS whenever GPS is enabled, even when the network provider is
			// enabled too. Without location permission the platform throws SecurityException.
			lm.requestSingleUpdate(gps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER,
					new LocationListener() {
						@Override
						public void onLocationChanged(Location location) {
							result.gotLocation(location);
						}

						@Override
						public void onStatusChanged(String provider, int status, Bundle extras) {
						}

						@Override
						public void onProviderEnabled(String provider) {
						}

						@Override
						public void onProviderDisabled(String provider) {
						}
					}, Looper.getMainLooper());
		}
		// True means a result has been given or requested, not that a fix will certainly arrive.
		return true;
	}

	public void showSettingsAlert(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.location_services_unavailable)
				.setMessage(R.string.requires_your_location)
				.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
}
