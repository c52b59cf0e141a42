/*
 * StartRender is the only path that sends. It checks the email, saves it as user_email, and builds
 * a JSON payload from the email, the stored username, userid and profilepic, the stored
 * topPhotoArray and the device language. It signs endpoint plus payload with HMAC-SHA256 and hands
 * both to StartRenderTask. That task hides the form during the POST and passes the response body,
 * or the status code on failure, to EndOfYearAlertDialog, which decides whether the form returns
 * or the activity closes. When the checkbox is ticked, FollowMitatorTask runs alongside and
 * nothing reports its outcome.
 */
package com.app.follower.eny15;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.follower.util.MyProfile;
import com.app.instagram.IGramException;
import com.app.instagram.Instagram;
import com.app.oauth.exception.OAuthException;
import com.mitator.followersplus.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Formatter;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects an email and posts it with the stored top photos to the render service. Rendering
 * starts from the email field's editor action or the OK button.
 */
public class EndOfYearVideoActivity extends Activity implements
		android.view.View.OnClickListener, TextView.OnEditorActionListener {

	ImageView ivVideoPreview;

	SharedPreferences topImageSP;
	SharedPreferences userData;

	EditText etEmail;

	private CheckBox chkFollowMitator;

	private Button btnOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.end_of_year_video_activity);

		ImageView ivCloseScreen = (ImageView) findViewById(R.id.ivEoyvClose);
		ivVideoPreview = (ImageView) findViewById(R.id.ivEoyvPreview);
		btnOK = (Button) findViewById(R.id.btnEndOFYearOK);
		etEmail = (EditText) findViewById(R.id.etEoyvEmail);
		chkFollowMitator = (CheckBox) findViewById(R.id.chkEndOfYearFollowTapple); 
		

		ivCloseScreen.setOnClickListener(this);
		etEmail.setOnEditorActionListener(this);
		btnOK.setOnClickListener(this);

		// This is the same file the dialog writes isVideoDone to. StartRender stores user_email
		// here and reads topPhotoArray from it.
		topImageSP = getSharedPreferences("eoyvideo2015", MODE_PRIVATE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ivEoyvClose:

			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);

			break;

		case R.id.btnEndOFYearOK:
			StartRender(etEmail);
			break;

		default:
			break;
		}

	}
 
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// start rendering on Enter key or the "done" IME action
		if (((event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) && actionId != EditorInfo.IME_ACTION_DONE)
				) {
		} else {

			StartRender((EditText) v);

		}

		// Returning false reports the action as not consumed, so the editor's default handling
		// still runs.
		return false;
	}

	private void StartRender(EditText v) {

		// Nothing is saved or sent until the text passes isValidEmail; the error shows on the
		// field itself.
		if (!isValidEmail(v.getText().toString())) {
			v.setError("Its not valid email id !");
		} else {

			SharedPreferences.Editor editor = topImageSP.edit();

			editor.putString("user_email", v.getText().toString());
			editor.commit();

			userData = getSharedPreferences("AuthoUser", MODE_PRIVATE);

			// The fallback "self" is used when no user has been stored.
			String userName = userData.getString("username", "self");

			String userID = userData.getString("userid", "self");

			// A null value passed to JSONObject.put removes the key, so with no stored picture the
			// payload has no profile_picture_url.
			String profilePicUrl = userData.getString("profilepic", null);

			final JSONObject eoyvDataJson = new JSONObject();
			JSONArray topPhotosJA;

			try {

				// With no stored array the default "" makes the JSONArray constructor throw
				// JSONException, so nothing is sent and no dialog appears.
				topPhotosJA = new JSONArray(topImageSP.getString("topPhotoArray",
						""));

				eoyvDataJson.put("email", v.getText().toString())
						.put("username", userName).put("userID", userID)
						.put("profile_picture_url", profilePicUrl)
						.put("photos", topPhotosJA)
						.put("locale",
								getResources().getConfiguration().locale
										.getLanguage());

				String key = "YOUR_HMAC_KEY";
				String endpoint = "/startRender";

				// the signature covers the endpoint and the JSON payload
				String dataSegmant = "endpoint=" + endpoint + "|data="
						+ eoyvDataJson.toString();

				// The Base64 signature travels in the "signature" request header; the payload
				// travels separately as the body.
				String HMAC_BASE64 = encode(key, dataSegmant);

				// The URL comes from the render.url system property, or the given default when
				// that property is unset.
				new StartRenderTask(HMAC_BASE64, eoyvDataJson.toString())
						.execute(System.getProperty("render.url", "https://render.example/startRender"));

				// This does not wait for the render request or depend on its result.
				if(chkFollowMitator.isChecked()){
					new FollowMitatorTask().execute();
				}
				

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// This also catches failures from encode, such as an unavailable HmacSHA256
				// algorithm.
				e.printStackTrace();
			}

		}

	}

	public boolean isValidEmail(CharSequence strEmail) {
		// Null or empty text is rejected before the address pattern is tried.
		return !TextUtils.isEmpty(strEmail)
				&& Patterns.EMAIL_ADDRESS.matcher(strEmail).matches();
	}

	private class TopImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			Bitmap topImageBMP[];
			Bitmap dest = null;

			try {

				JSONArray topImageArray = new JSONArray(topImageSP.getString(
						"topPhotoArray", ""));

				int topImageSize = topImageArray.length();

				topImageBMP = new Bitmap[topImageSize];

				for (int i = 0; i < topImageSize; i++) {

					JSONObject obj = topImageArray.optJSONObject(i);

				}
				// The canvas is twice a tile's width and height, room for a 2x2 grid of tiles the
				// size of the first one.
				dest = Bitmap.createBitmap((topImageBMP[0].getWidth() * 2),
						(topImageBMP[0].getHeight() * 2), Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(dest);

				// draw the images in a two-column grid
				Paint paint = new Paint();
				for (int i = 0; i < topImageBMP.length; i++) {

					// For tiles of width w and height h, index 2 lands at (0, h) and index 3 at
					// (w, h).
					canvas.drawBitmap(topImageBMP[i],
							topImageBMP[i].getWidth() * (i % 2),
							topImageBMP[i].getHeight() * (i / 2), paint);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return dest;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			ProgressBar progressBarPreview = (ProgressBar) findViewById(R.id.progressBar);
			progressBarPreview.setVisibility(View.GONE);

			ivVideoPreview.setImageDrawable(new BitmapDrawable(getResources(),
					result));

		}

	}

	public static String encode(String key, String data) throws Exception {
		// HMAC-SHA256 yields 32 bytes, which Base64 turns into 44 characters. NO_WRAP keeps them
		// on one line so they fit in a header.
		Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
		SecretKeySpec secret_key = new SecretKeySpec(key.getBytes("UTF-8"),
				"HmacSHA256");
		sha256_HMAC.init(secret_key);

		return Base64.encodeToString(
				sha256_HMAC.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);

	}

	/**
	 * Each byte becomes two lowercase hex digits, with negative bytes read as unsigned: -1 gives
	 * "ff", so 32 bytes give 64 characters.
	 */
	private static String toHexString(byte[] bytes) {
		@SuppressWarnings("resource")
		Formatter formatter = new Formatter();

		for (byte b : bytes) {
			formatter.format("%02x", b);
		}

		return formatter.toString();
	}

	private class StartRenderTask extends AsyncTask<String, Void, String> {

		String hMac, data;
		ProgressBar progressBarSendData;
		ScrollView emailLayout;

		StartRenderTask(String hMac, String data) {

			this.data = data;
			this.hMac = hMac;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The same view is passed to the dialog, which makes it visible again if the result is
			// an error.
			emailLayout = (ScrollView) findViewById(R.id.layoutEndOfYearEmail);
			emailLayout.setVisibility(View.INVISIBLE);

			progressBarSendData = (ProgressBar) findViewById(R.id.progressEndOfYearDataSend);
			progressBarSendData.setVisibility(View.VISIBLE);

		}

		@Override
		protected String doInBackground(String... params) {
			// This stays 0 if the request fails before a status arrives, so the dialog receives
			// "0" and shows an error.
			int response_code = 0;
			String json = "";

			InputStream inputStream = null;
			HttpURLConnection conn = null;

			try {
				URL url = new URL(params[0]);

				conn = (HttpURLConnection) url.openConnection();

				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				conn.setRequestProperty("signature", hMac);

				OutputStreamWriter wrParams = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
				
				// The JSON is URL-encoded as a form field. The signature covers the endpoint
				// string plus JSON, not this body.
				String postData = "data=" + URLEncoder.encode(data, "UTF-8");
				
				wrParams.write(postData);
				wrParams.flush();
				wrParams.close();

   
				conn.connect();

				response_code = conn.getResponseCode();
				// HttpURLConnection throws IOException here for statuses of 400 and above, so a
				// 500 reply ends as the text "500" rather than its body.
				inputStream = conn.getInputStream();

				BufferedReader bReader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line;
				while ((line = bReader.readLine()) != null) {
					json += line;
				}

				bReader.close();

			} catch (ProtocolException e) {
				// ProtocolException is an IOException caught first, and it leaves json empty; the
				// dialog treats that as an error.
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				json = String.valueOf(response_code);
			} catch (IOException e) {
				// on failure the HTTP status code is returned instead of the body
				e.printStackTrace();
				json = String.valueOf(response_code);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				try {
					if (inputStream != null)
						inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					// A failure while closing replaces even a fully read body with the status
					// code.
					json = String.valueOf(response_code);
				}

			}

			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// onPreExecute always assigns this before the request runs.
			if(progressBarSendData!=null)
				progressBarSendData.setVisibility(View.GONE);

			EndOfYearAlertDialog alertDialog = new EndOfYearAlertDialog(
					EndOfYearVideoActivity.this, result, emailLayout);

			alertDialog.show();

		}

	}
	
	
	
	private class FollowMitatorTask extends AsyncTask<Void, Void, String>{
		
		/**
		 * The client is built from MyProfile's static fields when the task object is created, on
		 * the calling thread.
		 */
		Instagram igram = new Instagram(MyProfile.clientId, MyProfile.clientSecret, MyProfile.maccessToken, MyProfile.redirectUri);
		
		@Override
		protected String doInBackground(Void... params) {
			
			try {
				// Failures are only logged; the user sees no result either way.
				igram.setUsersRelationship("253240958", "follow");
			} catch (IGramException | IOException | OAuthException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		
	}

}
