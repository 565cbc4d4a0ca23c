/*
 * Shows the two chosen images blended, and lets the user change the blend, swap the stacking order
 * and save the result. The two paths from the intent are decoded once into firstBitmap and
 * secondBitmap. Every SeekBar change or switch redraws from them through blendBitmaps, using the
 * shared alpha field and the showingFirst order. Saving captures the whole container through its
 * drawing cache and writes it as JPEG into MainActivity's static secondTempFile. It then copies
 * that file to a numbered name under the DCIM folder, or to a private file, asks the media scanner
 * to index it, and opens ShareActivity with the path.
 */
package com.valrofen.photo.blender;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;


/**
 * Blends two images on a single view container based on an alpha value.
 */
public class MasterActivity extends Activity implements View.OnClickListener {
	/**
	 * Paint alpha for the upper image, from 0 (transparent) to 255 (opaque). It starts at 128,
	 * about half, and each SeekBar progress value replaces it.
	 */
	int alpha = 128;
	RelativeLayout layout;
	SeekBar seekBar;
	ImageView mainImage;
	Bitmap firstBitmap, secondBitmap;
	private boolean saved;
	/**
	 * True while the second image lies underneath and the first on top. The switch button flips
	 * it, and the SeekBar listener reads it to keep the same order.
	 */
	private boolean showingFirst = true;
	File savedFile;
	private Display display;
	
	private Point screenSize;
	private int screenWidth, screenHeight;
	
	private InterstitialAdManager adManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master);

		/**this code block gets the screen dimensions in pixels*/
		display=((WindowManager)(getBaseContext().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
		 screenSize=new Point();
			// getSize needs API 13; older versions read the deprecated width and height getters.
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB_MR1)
			{
			display.getSize(screenSize);
			screenWidth=screenSize.x;
			screenHeight=screenSize.y;	
			}
			else
			{
				 screenWidth=display.getWidth();
	                screenHeight=display.getHeight();
			}

		mainImage = (ImageView) findViewById(R.id.mainImage);
		seekBar = (SeekBar) findViewById(R.id.mseek);

		// A missing extra leaves its bitmap null. blendBitmaps then throws inside its try, prints
		// the error and returns null, so the view shows nothing.
		if (getIntent().getStringExtra("ImageUri1") != null) {
			firstBitmap = loadScaledBitmap(getIntent().getStringExtra("ImageUri1"));
		}
		if (getIntent().getStringExtra("ImageUri2") != null) {
			secondBitmap = loadScaledBitmap(getIntent().getStringExtra("ImageUri2"));
		}
		
		// The first view matches showingFirst being true: the second image underneath, the first
		// over it at alpha 128.
		mainImage.setImageBitmap(blendBitmaps(secondBitmap, firstBitmap));

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Every progress step, from touch or from code, builds a new full-size bitmap in
				// the current order.
				alpha = progress;
				if (showingFirst) {
					mainImage.setImageBitmap(blendBitmaps(secondBitmap,
							firstBitmap));
				} else {
					mainImage.setImageBitmap(blendBitmaps(firstBitmap,
							secondBitmap));

				}

			}
		});

		layout = (RelativeLayout) findViewById(R.id.mlayout);

		findViewById(R.id.switchbtn).setOnClickListener(this);
		findViewById(R.id.savebtn).setOnClickListener(this);
adManager = new InterstitialAdManager(this);
AdView adView=(AdView)findViewById(R.id.adView);
AdRequest adRequest = new AdRequest.Builder().build();
adView.loadAd(adRequest);
	}

	/**
	 * Same two-pass decode as MainActivity. It reads the bounds first, halves until both sides fit
	 * within 2000 pixels, decodes with that sample size and fits the result to the screen less 80
	 * pixels through BitmapScaler.
	 */
	private Bitmap loadScaledBitmap(String path) 
	{
	    	Bitmap big = null;

		// Find the correct scale value. It should be the power of 2.
		int scale = 1, w = 2000, h = 2000;
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		w = options.outWidth;
		h = options.outHeight;

		while (w > 2000 || h > 2000) 
		{
			w /= 2;
			h /= 2;
			scale *= 2;
		}

		// Decode bitmap with inSampleSize set
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		big = BitmapFactory.decodeFile(path, options);
		big = BitmapScaler.scale(big, screenWidth-80, screenHeight-80,BitmapScaler.ScaleMode.FIT);

    	return big;
    }
	
	/**
	 * The output takes the larger width and the larger height of the two inputs. "bottom" is drawn
	 * opaque at the top-left, with "top" over it at the current alpha. Example: 800x600 and
	 * 600x900 give 800x900.
	 */
	private Bitmap blendBitmaps(Bitmap bottom, Bitmap top) {
		Bitmap bitmap = null;
		int width = 0, height = 0;
		Canvas comboImage = null;
		try {
			width = bottom.getWidth() >= top.getWidth() ? bottom.getWidth()
					: top.getWidth();
			height = bottom.getHeight() >= top.getHeight() ? bottom
					.getHeight() : top.getHeight();

			// Uses bottom's config, or ARGB_8888 when that config is null.
			Bitmap.Config config = bottom.getConfig();
			if (config == null) {
				config = Bitmap.Config.ARGB_8888;
			}
			bitmap = Bitmap.createBitmap(width, height, config);
			comboImage = new Canvas(bitmap);

			comboImage.drawBitmap(bottom, 0.0f, 0.0f, null);

			Paint paint = new Paint();
			// Example: alpha 64 draws the upper image at about a quarter opacity over the lower
			// one.
			paint.setAlpha(alpha);

			comboImage.drawBitmap(top, 0.0f, 0.0f, paint);

		} catch (Exception e) {
			// Any failure, a null input included, is printed. The method then returns null, or a
			// bitmap drawn up to the failing step.
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Copies src into dst in 1 KB chunks, replacing whatever dst held, and closes both streams
	 * after the loop.
	 */
	private static void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);

		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.savebtn:
			layout.setDrawingCacheEnabled(true);

			// Lays the container out at (0, 0) with its measured size before the cache is read, so
			// the capture covers the whole container.
			layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
			Bitmap blendBitmap = layout.getDrawingCache(true);

			try {
				// The capture overwrites the second pick's temp file, shared statically with
				// MainActivity, at JPEG quality 90.
				FileOutputStream fos = new FileOutputStream(MainActivity.secondTempFile);
				blendBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// Increment click
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(this);
			// A persistent counter goes up on every save and numbers the external file name. For
			// example, the third save writes img_temp1.jpg3.JPEG.
			int val = settings.getInt("count", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("count", ++val);
			editor.commit();

			String root = Environment.getExternalStorageDirectory().toString();
			File NewFolder = new File(root + "/" + getString(R.string.app_name)
					+ "/DCIM");
			NewFolder.mkdirs();

			boolean isSDCARDAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

			if (isSDCARDAvailable) {
				savedFile = new File(root + "/" + getString(R.string.app_name)
						+ "/DCIM"
						+ "/img_temp1.jpg" + val + ".JPEG");
				FileOutputStream fostream;
				try {
					// Opening and closing a stream creates the empty target file, which copyFile
					// fills below.
					fostream = new FileOutputStream(savedFile);
					fostream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Without external storage the copy goes to a fixed private name, replaced on
				// every save. It must not be img_temp1.jpg, the capture that it copies.
				savedFile = new File(getFilesDir(), "img_saved.jpg");
			}

			try {
				// Copies the JPEG just written into savedFile, whichever of the two locations was
				// chosen.
				copyFile(MainActivity.secondTempFile, savedFile);
				
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// The container then takes the image view's current size and is centred in its parent.
			layout.setLayoutParams(new RelativeLayout.LayoutParams(
					mainImage.getWidth(), mainImage.getHeight()));
			((RelativeLayout.LayoutParams) layout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			layout.setDrawingCacheEnabled(false);

			// The toast names the external storage root, not the full file path.
			Toast.makeText(MasterActivity.this, "Save to : " + root,Toast.LENGTH_SHORT).show();
			try {
				// The scan lets the media store index the new file; the completion callback does
				// nothing.
				MediaScannerConnection.scanFile(getApplicationContext(),
						new String[] { savedFile.getAbsolutePath() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path,
									Uri uri) 
							{
							}
						});

				// Any exception from the scan or from this broadcast is ignored, so the save still
				// goes on to sharing.
				this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://"
								+ Environment.getExternalStorageDirectory())));
			} catch (Exception e) {
			}

			
			Intent intent2 = new Intent(MasterActivity.this, ShareActivity.class);
			// Passes a plain absolute path; ShareActivity makes a file Uri of it.
			intent2.putExtra("mImageUri", savedFile.getAbsolutePath());
			startActivity(intent2);
			saved = true;
			// An interstitial is shown after ShareActivity starts, and the next ad starts loading.
			adManager.showAndReload();
			break;

		case R.id.switchbtn:

			// Shows the other stacking order at once and flips showingFirst, so later SeekBar
			// changes keep it.
			if (showingFirst) 
			{
				mainImage.setImageBitmap(blendBitmaps(firstBitmap,secondBitmap));	
				showingFirst = false;
			} 
			else 
			{
				mainImage.setImageBitmap(blendBitmaps(secondBitmap,firstBitmap));
				showingFirst = true;
			}

		default:
			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Starts loading a new interstitial whenever this screen returns to the foreground.
		adManager.reload();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

}
