/*
 * Lets the user pick two images in order, then opens the blending screen. Each pick moves through
 * request codes: a gallery result (1 or 2) is copied into a temp file, that file goes to CropImage
 * (3 or 4), and the cropped path comes back and is shown as a round thumbnail on its button. The
 * second button only works after a crop result for the first image has arrived. Finishing the
 * second crop starts MasterActivity with both paths and shows an interstitial. The temp files are
 * static so MasterActivity can write into secondTempFile, and onDestroy deletes both.
 */
package com.valrofen.photo.blender;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity implements View.OnClickListener {
	private Display display;
	private Point screenSize;
	private int screenWidth, screenHeight;
	ImageButton  firstImageButton,secondImageButton;
	
	String firstImagePath,secondImagePath;
	static MainActivity instance;
	
	 /**
	  * Static so MasterActivity can reach secondTempFile directly; reassigned in every onCreate.
	  */
	 static File firstTempFile ,secondTempFile;
	Intent pickIntent;
/**
 * Becomes true when a crop result for the first image arrives, and gates the second button.
 */
private boolean firstPhotoPicked =false;
	private InterstitialAdManager adManager = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		 display=((WindowManager)(getBaseContext().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
		 screenSize=new Point();
			
			// Display.getSize needs API 13, and HONEYCOMB_MR1 is 12, so older versions fall back
			// to getWidth and getHeight. These sizes bound the thumbnails built in
			// loadScaledBitmap.
			if(Build.VERSION.SDK_INT >Build.VERSION_CODES.HONEYCOMB_MR1)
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
			
			
			String root = Environment.getExternalStorageDirectory().toString();
			//Creates app specific folder
			File NewFolder = new File(root + "/"+getString(R.string.app_name)+"/temp");
			NewFolder.mkdirs();
			
			boolean isSDCARDAvailable = Environment.MEDIA_MOUNTED.equals(
                       Environment.getExternalStorageState( ) );
			// With external storage mounted, both temp images live under <root>/<app name>/temp.
			// Otherwise they go to the private files directory, where img_temp.jpg is the same
			// file the content provider serves.
			if(isSDCARDAvailable)
			{
				firstTempFile = new File(root + "/"+getString(R.string.app_name)+"/temp/", "img_temp.jpg");
				secondTempFile = new File(root + "/"+getString(R.string.app_name)+"/temp/", "img_temp1.jpg");
			}
			else
			{
				firstTempFile = new File(getFilesDir(), "img_temp.jpg");
				secondTempFile = new File(getFilesDir() , "img_temp1.jpg");
			}
		
		instance=this;
		
		
		 firstImageButton=(ImageButton)findViewById(R.id.image1);
		firstImageButton.setOnClickListener(this);
		 secondImageButton=(ImageButton)findViewById(R.id.image2);
		secondImageButton.setOnClickListener(this);
		
		 AdView adView = (AdView)findViewById(R.id.adView);
		 AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		
		 adManager = new InterstitialAdManager(this);
	
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.image1:
			// Request code 1 marks a gallery pick for the first image; onActivityResult copies it
			// and sends it on to cropping.
			pickIntent = new Intent();
			pickIntent.setType("image/*");
			pickIntent.setAction(Intent.ACTION_GET_CONTENT);
			
			startActivityForResult(pickIntent, 1);
		break;	
		
		case R.id.image2:
			
			if(firstPhotoPicked)
			{
			pickIntent = new Intent();
			pickIntent.setType("image/*");
			pickIntent.setAction(Intent.ACTION_GET_CONTENT);
			
			startActivityForResult(pickIntent, 2);
			}
			else
			{
				Toast.makeText(this,"please select first photo!" , Toast.LENGTH_SHORT).show();
			}
		break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A cancelled pick or crop returns here and changes no state, firstPhotoPicked included.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode)
		{
		
			case 1:
			
			
			try
			{
				// The picked content Uri need not be a file, so its bytes are copied into
				// firstTempFile and CropImage works on that path. Any exception, such as missing
				// intent data, is printed, and no crop starts.
				InputStream inputStream = getContentResolver().openInputStream(intent.getData());
				FileOutputStream fileOutputStream = new FileOutputStream(firstTempFile);
				copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();

				
				Intent cropIntent =  new Intent(MainActivity.this, CropImage.class);
				cropIntent.putExtra("image-path",firstTempFile.getPath() );
				cropIntent.putExtra("scale", true);
				// An aspect of 3 by 3 asks for a square crop, which suits the square 300x300
				// thumbnail made from it later.
				cropIntent.putExtra("aspectX", 3);
				cropIntent.putExtra("aspectY", 3);
				// The cropped path comes back under request code 3.
				startActivityForResult(cropIntent, 3);

			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			break;
		
		
		case 2:
			
			
			try
			{
				// Same copy-then-crop path as case 1, but into secondTempFile, with the result
				// under code 4.
				InputStream inputStream = getContentResolver().openInputStream(intent.getData());
				FileOutputStream fileOutputStream = new FileOutputStream(secondTempFile);
				copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();

				
				Intent cropIntent =  new Intent(MainActivity.this, CropImage.class);
				cropIntent.putExtra("image-path",secondTempFile.getPath() );
				cropIntent.putExtra("scale", true);
				cropIntent.putExtra("aspectX", 3);
				cropIntent.putExtra("aspectY", 3);
				startActivityForResult(cropIntent, 4);

			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			break;
		
		
	
	
	case 3:
		// This is set before the path check, so even a crop result with no image-path unlocks the
		// second button.
		firstPhotoPicked =true;
		
		firstImagePath = intent.getStringExtra("image-path");
		if (firstImagePath == null) 
		{
            return;
        }
		// The cropped file is decoded at no more than about 2000 pixels a side and fitted to the
		// screen. It is then centre-cropped to 300x300 and clipped to a circle for the button.
		Bitmap firstThumbnail=loadScaledBitmap(firstImagePath);
	
		firstThumbnail=ThumbnailUtils.extractThumbnail(firstThumbnail, 300, 300);
		
		firstThumbnail=makeCircle(firstThumbnail);
			firstImageButton.setImageBitmap(firstThumbnail);
		
			break;
	
	case 4:
		secondImagePath = intent.getStringExtra("image-path");
		if (secondImagePath == null) 
		{
            return;
        }
		Bitmap secondThumbnail=loadScaledBitmap(secondImagePath);
	
			secondThumbnail=ThumbnailUtils.extractThumbnail(secondThumbnail, 300, 300);
		
			secondThumbnail=makeCircle(secondThumbnail);
			secondImageButton.setImageBitmap(secondThumbnail);
			// Only the two paths are passed on; MasterActivity decodes its own bitmaps from them.
			Intent intent1=new Intent(getBaseContext(),MasterActivity.class);
			intent1.putExtra("ImageUri1",firstImagePath);
			intent1.putExtra("ImageUri2",secondImagePath);
			startActivity(intent1);
			// The interstitial is shown right after MasterActivity is started, and a new ad starts
			// loading.
			adManager.showAndReload();
			break;
		
		}
		
		
	}
	    
	    
	    /**
	     * Reads the bounds first, then halves until both sides are at most 2000 and decodes with
	     * that inSampleSize. For example, 4500x3000 goes to 2250x1500 and then 1125x750, so scale
	     * is 4. If the bounds pass cannot read the file, outWidth and outHeight are -1, the loop
	     * is skipped and scale stays 1. The decoded bitmap goes to BitmapScaler.scale in FIT mode,
	     * with the screen size minus 80 in each direction.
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
			big=BitmapScaler.scale(big, screenWidth-80, screenHeight-80, BitmapScaler.ScaleMode.FIT);
			
			return big;
		}
	    /**
	     * Copies in 1 KB chunks until read returns -1. Neither stream is closed here, so the
	     * caller must close both.
	     */
	    private static void copyStream(InputStream input, OutputStream output) throws IOException
	    {
	        byte[] buffer = new byte[1024];
	        int bytesRead;

	        while ((bytesRead = input.read(buffer)) != -1)
	        {
	            output.write(buffer, 0, bytesRead);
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
	     protected void onDestroy() {
	            // Removes both temp images when this activity is destroyed; the next pick writes
	            // them again.
	            if (firstTempFile.exists()) {
	            	firstTempFile.delete();
	            }
	            if (secondTempFile.exists()) {
	            	secondTempFile.delete();
	            }
	            super.onDestroy();
	        }
	    @Override
		protected void onResume() 
		{
			super.onResume();
			
			// Requests a fresh interstitial each time this screen comes back to the foreground.
			adManager.reload();
			
			
		}

		@Override
		public void onPause() {
			super.onPause();
			
		}
		
		/**
		 * Draws a filled circle of radius min(w, h)/2, centred in a canvas padded by 8 pixels on
		 * each side. The bitmap is then drawn with SRC_IN, so only its pixels inside the circle
		 * survive, and a white 5-pixel ring is stroked on the same circle. For example, a 300x300
		 * input gives a 316x316 output with radius 150, centred at (158, 158).
		 */
		private static Bitmap makeCircle(Bitmap bmp) {
			int width, height;
			width = bmp.getWidth();
			height = bmp.getHeight();
			int radius = Math.min(height / 2, width / 2);
			int padding = 8;
			Bitmap output = Bitmap.createBitmap(width + 2 * padding,
					height + 2 * padding, Bitmap.Config.ARGB_8888);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			Canvas canvas = new Canvas(output);
			// The canvas starts fully transparent, so the area outside the circle stays clear
			// after the SRC_IN pass.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setStyle(Paint.Style.FILL);

			canvas.drawCircle((width / 2) + padding, (height / 2) + padding, radius,
					paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

			canvas.drawBitmap(bmp, padding, padding, paint);
			// The transfer mode is cleared so the white ring draws normally over the clipped
			// image.
			paint.setXfermode(null);
			paint.setStyle(android.graphics.Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(5);
			canvas.drawCircle((width / 2) + padding, (height / 2) + padding, radius,
					paint);

			return output;
		}

    
}
