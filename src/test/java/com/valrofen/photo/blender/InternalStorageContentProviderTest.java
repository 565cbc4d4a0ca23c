/*
 * Reaches the app's provider through the content resolver, so the manifest registration and
 * authority are exercised too. getType is checked per file ending, and openFileDescriptor is
 * checked against a file of that name in the app's files directory: the descriptor writes through
 * to that file, and the open fails once the file is gone.
 */
package com.valrofen.photo.blender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider as the manifest registers it, reached through the content resolver. */
@RunWith(RobolectricTestRunner.class)
public class InternalStorageContentProviderTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = context.getContentResolver();

	@Test
	public void typeFollowsTheEnding() {
		Uri base = InternalStorageContentProvider.CONTENT_URI;
		assertEquals("image/jpeg", resolver.getType(Uri.withAppendedPath(base, "img_temp.jpg")));
		assertEquals("image/jpeg", resolver.getType(Uri.withAppendedPath(base, "img_temp.jpeg")));
		// A png ending gets no type; only jpg and jpeg map to image/jpeg.
		assertNull(resolver.getType(Uri.withAppendedPath(base, "img_temp.png")));
	}

	@Test
	public void opensThePrivateTempFileReadWriteAndFailsWhenItIsMissing() throws Exception {
		File file = new File(context.getFilesDir(), "img_temp.jpg");
		Uri uri = Uri.withAppendedPath(InternalStorageContentProvider.CONTENT_URI, "img_temp.jpg");
		// Mode rw must allow writing; the three bytes then have to appear in files/img_temp.jpg,
		// which ties the URI's last segment to that private file.
		try (ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "rw");
				FileOutputStream out = new FileOutputStream(descriptor.getFileDescriptor())) {
			out.write(new byte[] { 1, 2, 3 });
		}
		assertEquals(3, file.length());

		assertTrue(file.delete());
		// With the file deleted, a read-only open must throw rather than create an empty file.
		assertThrows(FileNotFoundException.class, () -> resolver.openFileDescriptor(uri, "r"));
	}
}
