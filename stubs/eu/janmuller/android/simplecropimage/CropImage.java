/*
 * Small working replacement for the crop library's CropImage activity, without its crop screen:
 * it crops the image at "image-path" to the largest centred aspectX:aspectY rectangle, writes it
 * back to that path as JPEG and returns the path, or RESULT_CANCELED when the image can't be read
 * or written.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("image-path");
		int aspectX = getIntent().getIntExtra("aspectX", 1);
		int aspectY = getIntent().getIntExtra("aspectY", 1);
		setResult(RESULT_CANCELED);

		// The library waits for the user to place the crop box; here the centred box is cut at
		// once and the activity finishes in onCreate.
		Bitmap image = BitmapFactory.decodeFile(path);
		if (image != null) {
			int width = Math.min(image.getWidth(), image.getHeight() * aspectX / aspectY);
			int height = width * aspectY / aspectX;
			Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
					(image.getHeight() - height) / 2, width, height);
			try (OutputStream out = new FileOutputStream(path)) {
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				setResult(RESULT_OK, new Intent().putExtra("image-path", path));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
