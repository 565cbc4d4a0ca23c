/*
 * Drives the whole app under Robolectric: MainActivity picks two photos (requests 1 and 2), copies
 * each to a temp file and sends it to the crop activity (requests 3 and 4), shows round
 * thumbnails, then starts MasterActivity, whose seek bar and switch blend the two photos and whose
 * save button starts ShareActivity. Photos are solid-colour PNGs, so each check is one pixel
 * colour. Helpers chain in order: blend runs both picks and crops, handBack runs the crop stub and
 * returns its result, and save pops the intent that opens ShareActivity.
 */
package com.valrofen.photo.blender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives the app's jobs as a user would, from the launcher activity on, with photos it writes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PhotoBlenderTest {
	/**
	 * Solid red over solid blue changes only the red and blue channels, so a blend is easy to
	 * predict.
	 */
	private static final int RED = Color.RED, BLUE = Color.BLUE;

	@Test
	public void startAsksForTheFirstPhotoFirstAndIgnoresACancelledPick() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(main.findViewById(R.id.adView));

		main.findViewById(R.id.image2).performClick();
		assertEquals("please select first photo!", ShadowToast.getTextOfLatestToast());
		// Before any first photo, tapping the second slot only shows a toast and starts no picker.
		assertNull(shadowOf(main).getNextStartedActivityForResult());

		main.findViewById(R.id.image1).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// A cancelled pick starts no crop and leaves the first slot empty, so the second slot
		// still refuses.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		// Reset so the check below can only pass on a new toast.
		ShadowToast.reset();
		main.findViewById(R.id.image2).performClick();
		assertEquals("please select first photo!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickingAndCroppingBothPhotosShowsRoundThumbnailsAndOpensTheBlend() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		File photo = photo(RED, 400, 200);

		main.findViewById(R.id.image1).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		assertEquals(1, pick.requestCode);
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(3, crop.requestCode);
		// The crop works on the first temp file rather than on the picked URI, and aspect 3:3 asks
		// for a square.
		assertEquals(MainActivity.firstTempFile.getPath(), crop.intent.getStringExtra("image-path"));
		assertEquals(3, crop.intent.getIntExtra("aspectX", 0));
		assertEquals(3, crop.intent.getIntExtra("aspectY", 0));
		// Before cropping, the temp file must be an exact byte copy of the picked photo.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(MainActivity.firstTempFile.toPath()));
		handBack(main, crop);

		Bitmap thumbnail = shownBitmap(main, R.id.image1);
		assertEquals(316, thumbnail.getWidth());
		assertEquals(316, thumbnail.getHeight());
		// A transparent corner and a red centre show the thumbnail is clipped round.
		assertEquals(0, Color.alpha(thumbnail.getPixel(0, 0)));
		assertColor(RED, thumbnail.getPixel(158, 158));

		Intent master = pickSecond(main, BLUE);
		assertColor(BLUE, shownBitmap(main, R.id.image2).getPixel(158, 158));
		assertEquals(MasterActivity.class.getName(), master.getComponent().getClassName());
		// Both extras are the temp file paths, which by now hold the cropped JPEGs.
		assertEquals(MainActivity.firstTempFile.getPath(), master.getStringExtra("ImageUri1"));
		assertEquals(MainActivity.secondTempFile.getPath(), master.getStringExtra("ImageUri2"));
	}

	@Test
	public void seekBarBlendsTheFirstPhotoOverTheSecond() throws Exception {
		MasterActivity master = blend();
		// The starting colour matches red drawn at alpha 128 of 255 over blue: red 128 and blue
		// 255 − 128 = 127.
		assertColor(Color.rgb(128, 0, 127), shown(master));

		SeekBar seekBar = master.findViewById(R.id.mseek);
		// Progress acts as the top photo's alpha: 0 leaves only blue, 255 covers it fully with
		// red.
		seekBar.setProgress(0);
		assertColor(BLUE, shown(master));
		seekBar.setProgress(255);
		assertColor(RED, shown(master));
	}

	@Test
	public void switchShowsTheOtherStackingOrderAtOnce() throws Exception {
		MasterActivity master = blend();
		SeekBar seekBar = master.findViewById(R.id.mseek);
		seekBar.setProgress(0);

		// The switch puts blue on top and redraws without moving the bar, so progress 0 now shows
		// only red; a second tap restores the order.
		master.findViewById(R.id.switchbtn).performClick();
		assertColor(RED, shown(master));
		seekBar.setProgress(255);
		assertColor(BLUE, shown(master));
		master.findViewById(R.id.switchbtn).performClick();
		assertColor(RED, shown(master));
	}

	@Test
	public void saveWithoutExternalStorageReplacesOnePrivateCopyAndSharesIt() throws Exception {
		MasterActivity master = blend();
		String saved = save(master).getStringExtra("mImageUri");
		// The toast names the external storage directory in this case as well.
		assertEquals("Save to : " + Environment.getExternalStorageDirectory(), ShadowToast.getTextOfLatestToast());
		assertEquals(master.getFilesDir(), new File(saved).getParentFile());
		// A second save returns the same path, so the private copy is overwritten rather than
		// numbered.
		assertEquals(saved, save(master).getStringExtra("mImageUri"));
	}

	@Test
	public void saveWithExternalStorageNumbersEachCopyInDcim() throws Exception {
		// Mounted storage sends saves under the app name's DCIM folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MasterActivity master = blend();
		File dcim = new File(Environment.getExternalStorageDirectory(), master.getString(R.string.app_name) + "/DCIM");
		// Each name is img_temp1.jpg, then the save count, then .JPEG; the count is kept in
		// default shared preferences under "count", so it reads 2 after two saves.
		assertEquals(new File(dcim, "img_temp1.jpg1.JPEG").getPath(), save(master).getStringExtra("mImageUri"));
		assertEquals(new File(dcim, "img_temp1.jpg2.JPEG").getPath(), save(master).getStringExtra("mImageUri"));
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(master).getInt("count", 0));
	}

	@Test
	public void shareShowsTheSavedBlendAndSendsItToEachApp() throws Exception {
		Intent saved = save(blend());
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, saved).setup().get();
		assertNotNull(shownBitmap(share, R.id.imgShare));

		File file = new File(saved.getStringExtra("mImageUri"));
		// Each named button targets its app by package; share_other passes null and goes through a
		// chooser.
		assertSends(share, R.id.share_facebook, "com.facebook.katana", file);
		assertSends(share, R.id.share_whatup, "com.whatsapp", file);
		assertSends(share, R.id.share_instagram, "com.instagram.android", file);
		assertSends(share, R.id.share_other, null, file);
	}

	/** The receiving app must be able to open the sent stream and read the saved copy from it. */
	private static void assertSends(Activity share, int button, String app, File saved) throws Exception {
		share.findViewById(button).performClick();
		Intent send = shadowOf(share).getNextStartedActivity();
		if (app == null) {
			assertEquals(Intent.ACTION_CHOOSER, send.getAction());
			// The chooser wraps the real send intent in EXTRA_INTENT.
			send = send.getParcelableExtra(Intent.EXTRA_INTENT);
		}
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(app, send.getPackage());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Opening the stream through a content resolver and comparing bytes checks that the URI
		// serves the saved file unchanged.
		try (InputStream in = share.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
		}
	}

	/** Taps save; checks the saved copy is a real JPEG and returns the intent that opens ShareActivity. */
	private static Intent save(MasterActivity master) {
		master.findViewById(R.id.savebtn).performClick();
		// Taking the started intent off the queue keeps a later save from reading this one.
		Intent share = shadowOf(master).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		File saved = new File(share.getStringExtra("mImageUri"));
		assertTrue(saved.length() > 0);
		// Decoding must succeed, so the file is a readable image and not just non-empty.
		assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
		return share;
	}

	/** Picks a red first photo and a blue second one, and opens the MasterActivity that MainActivity starts. */
	private MasterActivity blend() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.image1).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// A 300x300 photo is already square, so the 3:3 crop keeps all of it.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(RED, 300, 300))));
		handBack(main, shadowOf(main).getNextStartedActivityForResult());
		return Robolectric.buildActivity(MasterActivity.class, pickSecond(main, BLUE)).setup().get();
	}

	private Intent pickSecond(MainActivity main, int color) throws Exception {
		main.findViewById(R.id.image2).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2, pick.requestCode);
		// The 200x300 blue photo gets cut to a centred 200x200 square.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(color, 200, 300))));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(4, crop.requestCode);
		handBack(main, crop);
		// After the second crop MainActivity starts MasterActivity; that intent is what is
		// returned.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Runs the crop activity on the intent and hands its result back to MainActivity. */
	private static void handBack(MainActivity main, IntentForResult crop) {
		// setup runs onCreate, where the stub crops and finishes at once, so its result is ready
		// to read.
		CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		shadowOf(main).receiveResult(crop.intent, shadowOf(cropImage).getResultCode(), shadowOf(cropImage).getResultIntent());
	}

	private static int shown(MasterActivity master) {
		Bitmap blend = shownBitmap(master, R.id.mainImage);
		return blend.getPixel(blend.getWidth() / 2, blend.getHeight() / 2);
	}

	private static Bitmap shownBitmap(Activity activity, int imageView) {
		// Throws ClassCastException if the view shows anything but a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(imageView)).getDrawable()).getBitmap();
	}

	private static File photo(int color, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the photo keeps its exact colour until the crop writes it as
			// JPEG.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** JPEG shifts colours a little. */
	private static void assertColor(int expected, int actual) {
		String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
		// Each RGB channel may differ by at most 7 and alpha is ignored; for example ff0000
		// against fa0305 passes with 5, 3 and 5.
		assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 8
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 8
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
	}
}
