/*
 * Drives the editor's save, share and saved-photos paths from a fresh MengActivity, opened through
 * the splash before each test. Saved photos are counted in the app's external files folder under
 * myFace, and PropertiesConfig is read with a photo's full path as key to check its part records.
 * click presses a view by id and then lets 1100 ms pass on both the looper clock and real time, so
 * work the click starts can finish before the asserts; a few presses use shorter Host.run waits
 * instead.
 */
package com.calbetec.t2rcmecy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.calbetec.t2rcmecy.View.Dia_save;
import com.calbetec.t2rcmecy.View.Dia_saveEdit;
import com.calbetec.t2rcmecy.View.FaceChangView;
import com.calbetec.t2rcmecy.utils.ColorList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
	/**
	 * Replaced before each test; Host.editor first clears statics such as MengActivity.list.
	 */
	private MengActivity editor;

	@Before
	public void open() {
		editor = Host.editor();
	}

	private File[] photos() {
		// listFiles gives null while the folder does not exist yet, before any save, and that
		// counts as no photos.
		File[] files = new File(editor.getExternalFilesDir(null), "myFace").listFiles();
		return files == null ? new File[0] : files;
	}

	private void click(int id) {
		editor.findViewById(id).performClick();
		Host.run(1100);
	}

	/**
	 * The red channel of an ARGB int: bits 16 to 23.
	 */
	static int red(int color) {
		return (color >> 16) & 0xFF;
	}

	@Test
	public void saveWritesPhotoRecordsGalleryCopyAndNotice() throws Exception {
		// One save leaves exactly one file named photo followed by digits and .jpg.
		click(202);
		assertEquals(1, photos().length);
		File photo = photos()[0];
		assertTrue(photo.getName().matches("photo\\d+\\.jpg"));
		Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
		// The photo keeps the 425-pixel width; at (212, 345) the mouth shows red above 240 with
		// blue between 160 and 200, e.g. 0xFFB0B0 has red 255 and blue 176.
		assertEquals(425, saved.getWidth());
		int mouth = saved.getPixel(212, 345);
		assertTrue(red(mouth) > 240 && (mouth & 0xFF) < 200 && (mouth & 0xFF) > 160);
		// Seven part records are stored under the photo's full path.
		ArrayList<ImageInfo> records = (ArrayList<ImageInfo>) PropertiesConfig.getInstance().read(photo.getPath());
		assertEquals(7, records.size());
		// The copy under external storage, in a folder named after the package, is only checked
		// after a further 300 ms.
		Host.run(300);
		File[] copies = new File(Environment.getExternalStorageDirectory(), editor.getPackageName()).listFiles();
		assertEquals(1, copies.length);
		assertTrue(ShadowDialog.getLatestDialog() instanceof Dia_save);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void shareOffersTheFaceThroughTheFileProvider() throws Exception {
		// The press must start a chooser wrapping ACTION_SEND, whose stream URI goes through the
		// app's FileProvider authority; decoding that URI through the content resolver shows it
		// serves an image.
		click(2201);
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.calbetec.t2rcmecy.fileprovider", uri.getAuthority());
		assertNotNull(BitmapFactory.decodeStream(editor.getContentResolver().openInputStream(uri)));
	}

	@Test
	public void photosButtonWithNothingSavedShowsTheToast() {
		// The toast is checked with no wait; the loop then drains every started intent, some with
		// no component, and none may be PhotoActivity.
		editor.findViewById(204).performClick();
		assertEquals(" No saved", ShadowToast.getTextOfLatestToast());
		for (Intent i; (i = shadowOf(editor).getNextStartedActivity()) != null;) {
			assertTrue(i.getComponent() == null || !i.getComponent().getClassName().endsWith("PhotoActivity"));
		}
	}

	@Test
	public void reopenedPhotoComesBackWithPartsAndColoursAndSavesAsAsked() throws Exception {
		// Item 1 of adapter1 and swatch 5 set the part and colour that the saved photo must later
		// bring back.
		editor.findViewById(303).performClick();
		Host.pick(editor, "adapter1", 1);
		Host.swatch(editor, 5);
		click(202);
		// View 4 of the latest dialog, the Dia_save notice after a first save.
		ShadowDialog.getLatestDialog().findViewById(4).performClick();
		Host.run(700);
		// After view 203, record 7 names a414, so the a415 and swatch-5 colour seen after
		// reopening can only come from the saved photo.
		editor.findViewById(203).performClick();
		assertEquals("icon/A/a414.png", Host.record(7));
		click(204);
		// The gallery is started for result with request code 1; Robolectric does not start it, so
		// the test builds PhotoActivity from that intent.
		ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(1, gallery.requestCode);
		PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, gallery.intent).setup().get();
		// View 200 picks the photo and finishes PhotoActivity; its result code and intent are then
		// handed to the editor as the system would.
		photos.findViewById(200).performClick();
		Host.run(1100);
		assertTrue(photos.isFinishing());
		shadowOf(editor).receiveResult(gallery.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
		FaceChangView face = (FaceChangView) Host.field(editor, "face");
		assertEquals("icon/A/a415.png", Host.record(7));
		assertArrayEquals(ColorList.color[5], Host.colors(face, 7), 0f);
		click(202); // a reopened photo: overwrite, save as new or cancel
		Dialog choice = ShadowDialog.getLatestDialog();
		assertTrue(choice instanceof Dia_saveEdit);
		// Option 6 of the choice leaves the count at one file.
		choice.findViewById(6).performClick();
		Host.run(100);
		assertEquals(1, photos().length);
		// Recolour with swatch 6 and take option 4: still one file, but its position-7 record now
		// holds colour 6, so the photo was overwritten in place.
		Host.swatch(editor, 6);
		click(202);
		ShadowDialog.getLatestDialog().findViewById(4).performClick();
		Host.run(100);
		assertEquals(1, photos().length);
		ArrayList<ImageInfo> records = (ArrayList<ImageInfo>) PropertiesConfig.getInstance().read(photos()[0].getPath());
		for (ImageInfo info : records) {
			if (info.sencePos == 7) {
				assertArrayEquals(ColorList.color[6], info.color, 0f);
			}
		}
		// Option 5 adds a second file instead.
		click(202);
		ShadowDialog.getLatestDialog().findViewById(5).performClick();
		Host.run(100);
		assertEquals(2, photos().length);
	}
}
