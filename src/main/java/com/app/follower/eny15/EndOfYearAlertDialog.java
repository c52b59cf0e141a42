/*
 * Shows the outcome of a render request as a dialog: onCreate turns the raw result string into a
 * message and flags, and onClick uses those flags to decide what closing does. The result is
 * either an HTTP status code as text or a JSON body whose meta object holds a code. Codes 200, 210
 * and 211 record isVideoDone in the eoyvideo2015 preferences. Errors make the caller's email
 * layout visible again so the user can retry, while most successes also finish the owning
 * activity.
 */
package com.app.follower.eny15;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mitator.followersplus.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EndOfYearAlertDialog extends Dialog implements
		android.view.View.OnClickListener {

	public Activity activity;
	public Button btnOK;
	String result;
	/**
	 * The email form that the sending task hid before the request; the dialog makes it visible
	 * again only on error.
	 */
	ScrollView emailLayout;
	private TextView tvMsg;
	private boolean isError;
	private boolean dismissDialog;

	public EndOfYearAlertDialog(Activity activity, String result,
			ScrollView emailLayout) {
		super(activity);
		this.activity = activity;
		this.result = result;
		this.emailLayout = emailLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.end_of_year_custom_dialog);
		btnOK = (Button) findViewById(R.id.btnEndOfYearDilogOK);
		tvMsg = (TextView) findViewById(R.id.tvEndOfYearDialogMsg);

		btnOK.setOnClickListener(this);

		// A failed request yields its status code as text. Only these four codes are matched here;
		// any other text without "meta", such as "0" or an empty body, reaches the final else
		// branch with the same message.
		if (result.equals("400") || result.equals("500")
				|| result.equals("422") || result.equals("404")) {
			tvMsg.setText("Something went wrong. Please try again later.");
			isError = true;
		} else if (result.contains("meta")) {

			isError = false;

			try {
				JSONObject jsonObject = new JSONObject(result);

				// A meta value that is missing or is not an object throws JSONException, which the
				// catch below also treats as an error.
				JSONObject jsonMeta = jsonObject.getJSONObject("meta");
				String statusCode = jsonMeta.optString("code");

				SharedPreferences.Editor editor;
				SharedPreferences topImageSP = activity.getSharedPreferences(
						"eoyvideo2015", Context.MODE_PRIVATE);
				editor = topImageSP.edit();

				// Any other code leaves both flags false and puts no value. OK then closes the
				// dialog and finishes the activity, and the commit writes nothing.
				switch (statusCode) {

				case "211":
					tvMsg.setText("Your video was already generated and emailed to you. Please check spam folder.");
					editor.putBoolean("isVideoDone", true);

					break;

				case "200":
					tvMsg.setText(activity
							.getText(R.string.end_of_year_success_ok));
					editor.putBoolean("isVideoDone", true);
					break;

				case "210":
					tvMsg.setText("Your video is currently being generated and will be emailed to you as soon as it is ready.");
					editor.putBoolean("isVideoDone", true);
					break;

				case "212":
					tvMsg.setText("You have not posted enough photos in 2015 to create your video.");
					// Code 212 does not set isVideoDone, so the preference stays unset.
					dismissDialog = true;
					break;

				default:

					break;
				}
				editor.commit();

			} catch (JSONException e) {
				e.printStackTrace();
				tvMsg.setText("Something went wrong. Please try again later.");
				isError = true;
			}

		} else {
			tvMsg.setText("Something went wrong. Please try again later.");
			isError = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnEndOfYearDilogOK:
			// An error shows the form and keeps the activity open, so the user can change the
			// email and send again.
			if (isError) {
				// let the user enter the email again
				emailLayout.setVisibility(View.VISIBLE);
				dismiss();
			} else {

				// Set only by code 212. OK then closes just the dialog and leaves the activity
				// showing without the form.
				if (dismissDialog) {
					dismiss();
				} else {
					dismiss();
					activity.finish();
				}

			}

			break;

		default:
			break;
		}

	}

}
