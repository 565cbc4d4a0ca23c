package com.valrofen.photo.blender;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

/**
 * Turns off the lint API-level check for this class; getSize is only reached on API 13 and above,
 * through the version test in onCreate.
 */
@SuppressLint("NewApi")
public class ShareActivity extends Activity implements View.OnClickListener
{
	RelativeLayout shareLayout;
	ImageView shareImage;

	private Point screenSize;
	private int screenWidth, screenHeight;
	private Display display;
	private  Uri imageUri ;
	Intent shareIntent;
	Bitmap bitmap = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.share_activity);

		// The extra is an absolute path; its file Uri gives the path back from getPath and is sent
		// as EXTRA_STREAM.
		imageUri = Uri.fromFile(new File(getIntent().getStringExtra("mImageUri")));
		shareLayout = (RelativeLayout) findViewById(R.id.imgShareLyt);
		shareImage = (ImageView) findViewById(R.id.imgShare);
		
		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// HONEYCOMB_MR2 is API 13, the first level with Display.getSize.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			screenSize = new Point();
			display.getSize(screenSize);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;
		}
		else
		{
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		findViewById(R.id.share_facebook).setOnClickListener(this);
		findViewById(R.id.share_whatup).setOnClickListener(this);
		findViewById(R.id.share_instagram).setOnClickListener(this);
		findViewById(R.id.share_other).setOnClickListener(this);

		// load with scaled bitmap
		shareImage.setImageBitmap(loadScaledBitmap(imageUri.getPath()));

	}

	/**
	 * Works like the other screens' loaders but with a 500-pixel cap. For example, 1600x1200
	 * halves to 800x600 and then 400x300, giving an inSampleSize of 4. The result goes to
	 * BitmapScaler in FIT mode, with the screen width minus 292 and the height minus 550.
	 */
	private Bitmap loadScaledBitmap(String path)
	{
		Bitmap big = null;

		// Find the correct scale value. It should be the power of 2.
		int scale = 1, w = 500, h = 500;
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		w = options.outWidth;
		h = options.outHeight;

		while (w > 500 || h > 500)
		{
			w /= 2;
			h /= 2;
			scale *= 2;
		}

		// Decode bitmap with inSampleSize set
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		big = BitmapFactory.decodeFile(path, options);
		big = BitmapScaler.scale(big, screenWidth-292, screenHeight-550, BitmapScaler.ScaleMode.FIT);

		return big;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
	{
		case R.id.share_facebook:
			try
			{
				shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				// setPackage limits the send to that one app. It starts without a chooser, so a missing
				// app throws and shows the not-installed toast.
				shareIntent.setPackage("com.facebook.katana");
				startActivity(shareIntent);
			}
			catch (Exception e)
		{
			Toast.makeText(this, "facebook is not installed in your device !", Toast.LENGTH_SHORT).show();
		}
			break;

		// Same as the first target, plus an EXTRA_TEXT, aimed at another fixed package. A missing
		// app lands in the catch with its own toast.
		case R.id.share_whatup:
			try
			{
				shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_TEXT, "Your text here");
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				shareIntent.setPackage("com.whatsapp");
				startActivity(shareIntent);
			}
			catch (Exception e)
			{
				Toast.makeText(this, "whatsapp is not installed in your device !", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.share_instagram:
			try
			{
				shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				// A third fixed package, with the same stream and the same catch-and-toast
				// handling.
				shareIntent.setPackage("com.instagram.android");
				startActivity(shareIntent);
			}
			catch (Exception e)
			{
				Toast.makeText(this,"instagram is not installed in your device !",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.share_other:

			shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

			startActivity(Intent.createChooser(shareIntent, "Share image using"));

			break;



		default:
			break;
		}
	}

}
