/*
 * Builds a small dialog in code with a message, an unlock button and a cancel button. Unlock first
 * sets up in-app billing, and only after setup succeeds does it launch the purchase flow for
 * SKU_PRO. The outcome comes back through mPurchaseFinishedListener, which stores the pro flag and
 * closes the dialog. Cancel only dismisses.
 */
package com.app.follower.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.android.inappbilling.util.IabHelper;
import com.app.android.inappbilling.util.IabResult;
import com.app.android.inappbilling.util.Purchase;
import com.mitator.followersplus.R;

/**
 * Offers the pro subscription. A finished purchase stores pro_subscribe=1 in InAppData, the flag
 * that LoginWithInstagram.isProUserSub reads.
 */
public class SubscriptionDialog extends Dialog {

	// The first of the "pro" ids that SettingFragment restores
	static final String SKU_PRO = "pro_tier1a";
	/**
	 * Request code handed to the purchase flow, so the purchase's activity result arrives under
	 * this code.
	 */
	static final int RC_REQUEST = 10001;

	private Activity activity;
	private IabHelper mHelper;

	public SubscriptionDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(30, 30, 30, 30);
		TextView message = new TextView(getContext());
		message.setText(R.string.keep_track_of_even_more);
		Button subscribe = new Button(activity);
		subscribe.setText(R.string.unlock);
		Button cancel = new Button(activity);
		cancel.setText(R.string.cancel);
		layout.addView(message);
		layout.addView(subscribe);
		layout.addView(cancel);
		setContentView(layout);

		subscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subscribe();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void subscribe() {
		// Each tap builds a new helper, which runs setup again and replaces whatever mHelper held
		// before.
		mHelper = new IabHelper(activity, activity.getString(R.string.base64EncodedPublicKey));
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// When setup fails, the result is shown in a toast and no purchase flow starts.
				if (!result.isSuccess()) {
					Toast.makeText(activity, "Problem setting up in-app billing: " + result,
							Toast.LENGTH_LONG).show();
					return;
				}
				try {
					mHelper.launchPurchaseFlow(activity, SKU_PRO, RC_REQUEST,
							mPurchaseFinishedListener, "");
				} catch (IllegalStateException e) {
				}
			}
		});
	}

	/**
	 * Receives the purchase outcome. A failure is shown in a toast and leaves the dialog open, so
	 * the user can tap unlock again.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				Toast.makeText(activity, "Subscription not completed: " + result,
						Toast.LENGTH_LONG).show();
				return;
			}
			// The flag is written only when the bought item is SKU_PRO; any other item leaves the
			// dialog open. commit writes synchronously, so the flag is stored before the dialog is
			// dismissed.
			if (purchase.getSku().equals(SKU_PRO)) {
				activity.getSharedPreferences("InAppData", Context.MODE_PRIVATE).edit()
						.putInt("pro_subscribe", 1).commit();
				dismiss();
			}
		}
	};
}
