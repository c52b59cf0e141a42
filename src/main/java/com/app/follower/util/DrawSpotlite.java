/*
 * Shows a spotlight card for one user. The screen reads a DataItem, a list of image URLs and the
 * fame and acclaim scores from the launching intent's extras, fills the text views, and loads the
 * list images through the shared Universal Image Loader instance. A listener counts finished list
 * loads. Once that count equals the list size, it reveals the image views after one second. After
 * three seconds it renders the layout into two square bitmaps, shows the screen-sized one and
 * hides the layout. Tapping the send view writes the 652-pixel bitmap to a fixed file and hands
 * that file to a share intent.
 */
package com.app.follower.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mitator.followersplus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DrawSpotlite extends Activity {
	DataItem dataItem;
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * bm holds the screen-width square preview and bmsend holds the 652x652 copy that gets shared;
	 * both stay null until the delayed capture has run.
	 */
	Bitmap bm = null;
	Bitmap bmsend = null;
	private Animation rotateAnimation1;
	private Animation rotateAnimation2;
	private Animation rotateAnimation3;
	private Animation rotateAnimation4;
	private Animation rotateAnimation5;
	private int screenwidth;
	private int screenheight;
	/**
	 * Counts the list images that have finished loading; it is compared with list.size() to start
	 * the reveal and the capture.
	 */
	private int count = 0;
	private com.nostra13.universalimageloader.core.ImageLoader imgLoader;
	private DisplayImageOptions doption;
	/**
	 * rl and rllayout are the same layout found by one id: rl is drawn into a bitmap, and rllayout
	 * is hidden afterwards.
	 */
	View rl;
	RelativeLayout rllayout;
	
	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.spotlite);
		
		 rl = (View)findViewById(R.id.mylayout);

		// Caches in memory and on disk and decodes with RGB_565 and power-of-two sampling, which
		// keeps decoded bitmaps small; the profile picture and the list images share these
		// options.
		doption = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		imgLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

		Bundle bundle = new Bundle();

		// The extras must carry a serializable DataItem under "object" and an ArrayList of URL
		// strings under "list"; the floats "fame" and "acclaim" are read further down.
		bundle = getIntent().getExtras();
		dataItem = (DataItem) bundle.getSerializable("object");
		list = (ArrayList<String>) bundle.getSerializable("list");
		Display display = getWindowManager().getDefaultDisplay(); // in Activity
		// getSize is only available from API 13, so older devices fall back to getWidth and
		// getHeight; only the width is used later, as the side of the preview square.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			screenwidth = size.x;
			screenheight = size.y;
		} else {
			screenwidth = display.getWidth(); // deprecated
			screenheight = display.getHeight(); // deprecated
		}
		rllayout = (RelativeLayout)findViewById(R.id.mylayout);
		TextView txt_spotlite_followerplus = (TextView) findViewById(R.id.txt_spotlite_followerplus);

		TextView txt_spotlite_fameheader = (TextView) findViewById(R.id.txt_spotlite_fameheader);
		TextView txt_spotlite_header = (TextView) findViewById(R.id.txt_spotlite_header);
		TextView txt_spotlite_acclaimeheader = (TextView) findViewById(R.id.txt_spotlite_acclaimeheader);
		
		TextView txt_spotlite_friendspotlite = (TextView) findViewById(R.id.txt_spotlite_friendspotlite);
		TextView txt_desc = (TextView) findViewById(R.id.txt_desc);
		TextView txt_username = (TextView) findViewById(R.id.txt_spotlite_user);
		TextView txt_fame = (TextView) findViewById(R.id.txt_spotlite_fame);
		TextView txt_acclaim = (TextView) findViewById(R.id.txt_spotlite_acclaim);
		final ProgressBar prg_fame = (ProgressBar) findViewById(R.id.prg_spotlite_fame);
		final ProgressBar prg_acclaim = (ProgressBar) findViewById(R.id.prg_spotlite_acclaim);

		txt_spotlite_header
				.setText(getString(R.string.spotlight).toUpperCase());
		txt_desc.setText(getString(R.string.put_in_the_spotlight,
				dataItem.getusername().toString()));
		txt_username.setText("@" + dataItem.getusername());
		// A fame of 73.66 shows as "73.7", while the bar below gets 73, because the int cast
		// truncates instead of rounding.
		txt_fame.setText(String.format("%.1f", bundle.getFloat("fame")));
		txt_acclaim.setText(String.format("%.1f", bundle.getFloat("acclaim")));
		prg_fame.setProgress((int) bundle.getFloat("fame"));
		prg_acclaim.setProgress((int) bundle.getFloat("acclaim"));

		final ImageView img_show = (ImageView) findViewById(R.id.show_img);

		final ImageView imageViewprofile = (ImageView) findViewById(R.id.imageviewprofile);
		imgLoader.displayImage(dataItem.getprofile_picture(), imageViewprofile,
				doption);
		final ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
		final ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
		final ImageView imageView3 = (ImageView) findViewById(R.id.imageView3);
		final ImageView imageView4 = (ImageView) findViewById(R.id.imageView4);
		final ImageView imageView5 = (ImageView) findViewById(R.id.imageView5);
		// The order maps list index to view: URL 0 goes to imageView2, 1 to imageView3, 2 to
		// imageView1, then imageView4 and imageView5.
		final ImageView imgViewArray[] = {imageView2,imageView3,imageView1,imageView4,imageView5};

		rotateAnimation2 = AnimationUtils.loadAnimation(this,
				R.anim.rotate_image2);
		// Each rotation plays twice (one repeat) and keeps its end state through fillAfter; the
		// other four are set up the same way.
		rotateAnimation2.setRepeatCount(1);
		rotateAnimation2.setFillAfter(true);

		rotateAnimation1 = AnimationUtils.loadAnimation(this,
				R.anim.rotate_image1);
		rotateAnimation1.setRepeatCount(1);
		rotateAnimation1.setFillAfter(true);

		rotateAnimation3 = AnimationUtils.loadAnimation(this,
				R.anim.rotate_image3);
		rotateAnimation3.setRepeatCount(1);
		rotateAnimation3.setFillAfter(true);

		rotateAnimation4 = AnimationUtils.loadAnimation(this,
				R.anim.rotate_image4);
		rotateAnimation4.setRepeatCount(1);
		rotateAnimation4.setFillAfter(true);

		rotateAnimation5 = AnimationUtils.loadAnimation(this,
				R.anim.rotate_image5);
		rotateAnimation5.setRepeatCount(1);
		rotateAnimation5.setFillAfter(true);

		FontsUtil.setLight(this, txt_spotlite_followerplus);
		
		FontsUtil.setLight(this, txt_spotlite_friendspotlite);
		FontsUtil.setLight(this, txt_spotlite_header);
		FontsUtil.setTapFont(this, txt_spotlite_fameheader);
		FontsUtil.setTapFont(this, txt_spotlite_acclaimeheader);
		FontsUtil.setTapFont(this, txt_fame);
		FontsUtil.setTapFont(this, txt_acclaim);
		FontsUtil.setTapFont(this, txt_username);
		FontsUtil.setTapFont(this, txt_desc);
		ImageLoadingListener imglistener = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {

				// Picks the rotation that belongs to the view that just finished, so each image
				// starts turning as soon as its own load completes.
				if (view == imageView1) {
					imageView1.startAnimation(rotateAnimation1);
				}

				else if (view == imageView2) {
					imageView2.startAnimation(rotateAnimation2);
				}

				else if (view == imageView3) {
					imageView3.startAnimation(rotateAnimation3);
				}

				else if (view == imageView4) {
					imageView4.startAnimation(rotateAnimation4);
				}

				else if (view == imageView5) {
					imageView5.startAnimation(rotateAnimation5);
				}
				// Only list images count toward completion, and the profile view is told apart by
				// its id. A failed or cancelled load does nothing in this listener, so the count
				// then stays below list.size() and neither delayed step runs.
				if	(view.getId() != imageViewprofile.getId())  {
				count++;
				
				// all listed images have loaded
				if (count == list.size()) {

					// One second after the last load, the first list.size() views of imgViewArray
					// are made visible.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							 for (int i = 0; i < list.size(); i++) {
								 imgViewArray[i].setVisibility(View.VISIBLE);
								 }
						}
					}, 1000);
					
					// capture the layout as a screen-sized preview and a 652x652 image to share
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							
							bm = null;	
							bmsend = null;
							// Building the drawing cache lets getDrawingCache return the layout as
							// it is drawn at this moment, loaded and rotated images included; the
							// cache is switched off again once both copies exist.
							rl.setDrawingCacheEnabled(true);
							rl.buildDrawingCache(true);
							Bitmap bm1 = rl.getDrawingCache(true);
							 int newwidth = screenwidth ;
						        int newheight = screenwidth;
						        // Both sides are scaled to screenwidth, giving a square whatever
						        // the layout's aspect. With a 1080-wide screen and a 1080x1500
						        // layout, scaleWidth is 1.0 and scaleHeight is 0.72, so the result
						        // is 1080x1080.
						        float scaleWidth = ((float) newwidth) / bm1.getWidth();
						        float scaleHeight = ((float) newheight) / bm1.getHeight();

						        Matrix matrix = new Matrix();
						        matrix.postScale(scaleWidth, scaleHeight);
							 int newwidth1 = 652 ;
						        int newheight1 = 652;
						        // For the same 1080x1500 layout the factors come to about 0.604
						        // and 0.435, producing the 652x652 image that is shared.
						        float scaleWidth1 = ((float) newwidth1) / bm1.getWidth();
						        float scaleHeight1 = ((float) newheight1) / bm1.getHeight();

						        Matrix matrix1 = new Matrix();
						        matrix1.postScale(scaleWidth1, scaleHeight1);
							bm = Bitmap.createBitmap(bm1, 0,
									0, bm1.getWidth(), bm1.getHeight(), matrix,
									true);
							bmsend = Bitmap.createBitmap(bm1, 0,
									0, bm1.getWidth(), bm1.getHeight(), matrix1,
									true);
							rl.setDrawingCacheEnabled(false);
							// The live layout is hidden, and the captured preview is shown in
							// img_show in its place.
							rllayout.setVisibility(View.GONE);
							
							img_show.setImageBitmap(bm);

							
						}
					}, 3000);
				}
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}

		};

		// count is reset before any load is queued, so completion is measured from zero.
		count=0;
		for (int i = 0; i < list.size(); i++) {
			// Every list load gets the shared listener, and the image at index i lands in
			// imgViewArray[i].
			imgLoader.displayImage(list.get(i),imgViewArray[i], doption,imglistener);

		}
		

		TextView send_instagram = (TextView) findViewById(R.id.send_instagram);
		FontsUtil.setLight(this, send_instagram);
		send_instagram.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// The file is written before the intent is built, so the URI below points at
					// the latest capture. If saving throws, the generic catch ends the click
					// without starting a share.
					saveImage(bmsend);
					Intent shareIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent
							.putExtra(
									Intent.EXTRA_STREAM,
									Uri.parse("file://"
											+ Environment
													.getExternalStorageDirectory()
											+ "/saved_images/Image.jpg"));
					shareIntent
							.putExtra(Intent.EXTRA_TITLE,"Spotlight on @"+
										dataItem.getusername() +" Made via @Example_Apps");
					// setPackage limits the intent to one app. If that app is not installed,
					// startActivity throws ActivityNotFoundException, which is answered with a
					// toast.
					shareIntent.setPackage("com.instagram.android");
					startActivity(shareIntent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(DrawSpotlite.this,
							"Oops!Please,Install Instagram App", Toast.LENGTH_LONG).show();
				} catch (Exception e) {

				}

			}
		});

	}

	

	@Override
	public void onBackPressed() {
	    // finish comes first, and overridePendingTransition then sets the slide animations used
	    // for this exit.
	    finish();
	    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 to one fixed file, replacing the previous one.
	 * Errors are printed and passed on, so no share goes ahead without the file.
	 */
	private void saveImage(Bitmap myBitmap) throws IOException {
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/saved_images");

		if (!myDir.exists()) {
			// mkdirs also creates any missing parent folders.
			myDir.mkdirs();
		}
		String fname = "Image.jpg";
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try {

			FileOutputStream out = new FileOutputStream(file);
			try {
				// compress returns false when it cannot encode; turning that into an IOException
				// keeps a failed write from looking like a success.
				if (!myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
					throw new IOException("the image was not written");
				out.flush();
			} finally {
				// close runs in finally, so the stream is released even when compress or flush
				// throws.
				out.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// throw e compiles with only IOException declared because precise rethrow sees that
			// only IOException or unchecked exceptions can reach this catch.
			throw e;
		}
	}
}
