/*
 * Static helpers for list and text styling: they apply typefaces loaded from asset font files, set
 * selected or unselected row colors, shorten large counts with million and thousand suffixes, and
 * paint text with a vertical two-color gradient. No state is kept; each call acts only on the
 * views passed in.
 */
package com.app.follower.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitator.followersplus.R;

public class FontsUtil {
	/**
	 * Each font setter loads the typeface from assets anew on every call and applies it to the one
	 * view given.
	 */
	public static void setTapFont(Context c, TextView tv) {
		Typeface tfTap = Typeface
				.createFromAsset(c.getAssets(), "TapIcons.ttf");
		tv.setTypeface(tfTap);
	}

	public static void setUltraLight(Context c, TextView tv) {
		Typeface tfTap = Typeface.createFromAsset(c.getAssets(),
				"UltraLight.otf");
		tv.setTypeface(tfTap);
	}

	public static void setLight(Context c, TextView tv) {
		Typeface tfTap = Typeface.createFromAsset(c.getAssets(), "Light.otf");
		tv.setTypeface(tfTap);
	}

	public static void setLight(Context c, Button tv) {
		Typeface tfTap = Typeface.createFromAsset(c.getAssets(), "Light.otf");
		tv.setTypeface(tfTap);
	}

	public static void setTapFont(Context c, Button tv) {
		Typeface tfTap = Typeface
				.createFromAsset(c.getAssets(), "TapIcons.ttf");
		tv.setTypeface(tfTap);
	}

	public static void setpacifico(Context c, TextView tv) {
		Typeface tfTap = Typeface
				.createFromAsset(c.getAssets(), "Pacifico.ttf");
		tv.setTypeface(tfTap);
	}
	
	public static void setthin(Context c, TextView tv) {
		Typeface tfTap = Typeface
				.createFromAsset(c.getAssets(), "thin.ttf");
		tv.setTypeface(tfTap);
	}

	/**
	 * sets the color
	 * 
	 * @param flag
	 *            true if hilighted else false
	 * */
	public static void setHilight(Boolean flag, TextView tv1, TextView tv2,
			View v) {
		// The unselected branch reuses the highlight color for the second text and resets the
		// background, so a row that leaves the selection returns to its normal colors.
		if (flag) {
			// if current row is selected then change the text and bg color
			tv1.setTextColor(Color.WHITE);
			tv2.setTextColor(Color.WHITE);
			v.setBackgroundColor(FollowersApplication.COLOR_List_CELLBACKGROUNDHILIGHT);

		} else {
			tv1.setTextColor(Color.BLACK);
			tv2.setTextColor(FollowersApplication.COLOR_List_CELLBACKGROUNDHILIGHT);
			v.setBackgroundColor(FollowersApplication.COLOR_List_CELLBACKGROUND);
		}
	}

	/**
	 * sets the text as per the limit
	 * 
	 * @param text
	 *            text to be set
	 * */
	public static void setTextFollowing(Context c, String text, TextView tv) {
		// Counts below 10000 pass through as given, e.g. "9999". Division truncates: "15600" gives
		// 15 plus the thousand suffix, and "2500000" gives 2 plus the million suffix. Null or
		// empty text is set unchanged, and text that is not an integer makes parseInt throw to the
		// caller.
		if (text != null && !text.equals("")) {
			int texttoint = Integer.parseInt(text);
			if (texttoint >= 1000000) {
				int t = (texttoint / 1000000);

				text = String.valueOf(t) + c.getString(R.string.m_million);
			} else if (texttoint >= 10000) {
				int t = (texttoint / 1000);
				text = String.valueOf(t) + c.getString(R.string.k_thousand);
			}
		}
		tv.setText(text);
	}

	public static void setShader(TextView tv) {
		// The gradient runs vertically from y 0 to 30 in the paint's coordinates; CLAMP keeps the
		// end color for any text drawn below 30 pixels.
		Shader textShader = new LinearGradient(0, 0, 0, 30, new int[] {
				-16721921, -16736513 },
				new float[] { 0, 1 }, Shader.TileMode.CLAMP);
		tv.getPaint().setShader(textShader);
	}

	public static void setShaderRed(TextView tv) {
		// Same vertical gradient as setShader, with a second pair of colors.
		Shader textShader = new LinearGradient(0, 0, 0, 30, new int[] { -964765,
				-2868396 }, new float[] { 0, 1 }, Shader.TileMode.CLAMP);
		tv.getPaint().setShader(textShader);
	}

}
