/*
 * Resizes a bitmap by one uniform factor, the smaller of the two box-to-bitmap ratios, with
 * filtering on.
 */
package com.valrofen.photo.blender;

import android.graphics.Bitmap;

/**
 * Scales a bitmap into a box. FIT gives the largest size that fits inside the box, keeping the
 * aspect ratio. Example: 400x200 into 280x560 gives 280x140.
 */
public class BitmapScaler {

	public enum ScaleMode {
		FIT
	}

	public static Bitmap scale(Bitmap bitmap, int dstWidth, int dstHeight, ScaleMode scaleMode) {
		// Example: 300x300 into 280x560 gives ratios 0.933 and 1.867, so 0.933 wins and the result
		// is 280x280.
		float ratio = Math.min((float) dstWidth / bitmap.getWidth(), (float) dstHeight / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
				Math.round(bitmap.getHeight() * ratio), true);
	}
}
