/*
 * Checks under Robolectric that fitting into a 280x560 box is limited by the width for a wide
 * bitmap and by the height for a tall one.
 */
package com.valrofen.photo.blender;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapScalerTest {

	@Test
	public void fitKeepsTheRatioInsideTheBox() {
		assertSize(280, 140, fit(400, 200));
		// Here 560/300 = 1.867 is below 280/100 = 2.8, and 100 × 1.867 = 186.7 rounds to 187.
		assertSize(187, 560, fit(100, 300));
	}

	private static Bitmap fit(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		return BitmapScaler.scale(bitmap, 280, 560, BitmapScaler.ScaleMode.FIT);
	}

	private static void assertSize(int width, int height, Bitmap bitmap) {
		assertEquals(width, bitmap.getWidth());
		assertEquals(height, bitmap.getHeight());
	}
}
