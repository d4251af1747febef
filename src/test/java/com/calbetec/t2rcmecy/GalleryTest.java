/*
 * Robolectric tests of PhotoActivity, the gallery the editor opens for a result from button 2204.
 * Setup writes two solid-colour 425x480 JPEGs, clicks the button, runs Host.run past the
 * interstitial, and builds the gallery from the intent that was started. The tests read the large
 * preview's pixel, the count text, dialogs, files on disk, and the result the gallery sets.
 */
package com.calbetec.t2rcmecy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetec.t2rcmecy.View.Dia_dele;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	private MengActivity editor;
	private PhotoActivity gallery;
	private ShadowActivity.IntentForResult opened;
	private File older, newer;

	private File photo(String name, int color) throws Exception {
		// The myFace folder is not created here, and FileOutputStream needs it to exist.
		File file = new File(new File(editor.getExternalFilesDir(null), "myFace"), name);
		Bitmap bitmap = Bitmap.createBitmap(425, 480, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	/** Two saved photos, then the editor's photos button after its interstitial. */
	@Before
	public void open() throws Exception {
		editor = Host.editor();
		older = photo("photo1000.jpg", 0xFFFF0000);
		newer = photo("photo2000.jpg", 0xFF0000FF);
		editor.findViewById(2204).performClick();
		Host.run(1100);
		opened = shadowOf(editor).getNextStartedActivityForResult();
		gallery = Robolectric.buildActivity(PhotoActivity.class, opened.intent).setup().get();
	}

	private int shown() {
		View big = (View) Host.field(gallery, "fLayout");
		// Keeping only the top two bits of each channel hides JPEG noise. Pure red reads 0xC00000
		// and pure blue reads 0x0000C0.
		return ((BitmapDrawable) big.getBackground()).getBitmap().getPixel(200, 200) & 0xC0C0C0; // JPEG: the top bits of each channel
	}

	private String count() {
		return ((TextView) Host.field(gallery, "fileNum")).getText().toString();
	}

	private void click(int id) {
		gallery.findViewById(id).performClick();
		// Each click is followed by 1100 of Host.run, enough for actions that go through the
		// interstitial.
		Host.run(1100);
	}

	@Test
	public void countNewestFirstAndTapSelects() {
		assertEquals(PhotoActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals("2", count());
		PhotoAdapter adapter = (PhotoAdapter) Host.field(gallery, "adapter");
		// The photo named photo2000 comes first, and its blue is shown first.
		assertEquals(newer.getPath(), adapter.getItem(0));
		assertEquals(0x0000C0, shown());
		GridView grid = (GridView) Host.field(gallery, "gridView");
		ImageView cell = (ImageView) adapter.getView(1, null, grid);
		// Tapping cell 1 shows the red photo and plays the ding sound.
		grid.performItemClick(cell, 1, 1);
		assertEquals(0xC00000, shown());
		assertNotNull(cell.getDrawable());
		assertTrue(shadowOf((android.media.SoundPool) Host.field(gallery, "soundPool")).wasResourcePlayed(R.raw.ding));
	}

	@Test
	public void deleteAsksWithPreviewNoKeepsYesDeletes() {
		gallery.findViewById(202).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof Dia_dele);
		assertNotNull(((ImageView) Host.field(ask, "iv")).getDrawable());
		// Button 5 answers no and leaves the file in place.
		ask.findViewById(5).performClick();
		Host.run(100);
		assertTrue(newer.exists());
		gallery.findViewById(202).performClick();
		// Button 4 answers yes: the file is deleted, the count drops, and the next photo is shown.
		ShadowDialog.getLatestDialog().findViewById(4).performClick();
		Host.run(100);
		assertFalse(newer.exists());
		assertEquals("1", count());
		assertEquals(0xC00000, shown()); // the next photo takes its place
		gallery.findViewById(202).performClick();
		ShadowDialog.getLatestDialog().findViewById(4).performClick();
		Host.run(100);
		assertEquals("0", count());
		// With no photos left, edit does not finish, share shows the toast, and buttons 200 to 202
		// are hidden.
		click(100); // where the hidden edit button was: no photo to hand back
		assertFalse(gallery.isFinishing());
		gallery.findViewById(102).performClick();
		assertEquals("file not exist or not select", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, gallery.findViewById(200).getVisibility());
		assertEquals(View.INVISIBLE, gallery.findViewById(201).getVisibility());
		assertEquals(View.INVISIBLE, gallery.findViewById(202).getVisibility());
	}

	@Test
	public void shareEditAndBackGoOnAfterTheInterstitial() throws Exception {
		click(101);
		// The chooser carries the send intent, and its stream URI must open through the content
		// resolver.
		Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertNotNull(gallery.getContentResolver().openInputStream(uri));
		// Edit finishes only after the interstitial step, between 900 and 1100. The result code is
		// 1, with the shown photo's path under "Key".
		gallery.findViewById(100).performClick();
		Host.run(900);
		assertFalse(gallery.isFinishing());
		Host.run(200);
		assertTrue(gallery.isFinishing());
		assertEquals(1, shadowOf(gallery).getResultCode());
		assertEquals(newer.getPath(), shadowOf(gallery).getResultIntent().getStringExtra("Key"));
		// A fresh gallery is built, because the previous one is finishing. Back (203) finishes it
		// too.
		gallery = Robolectric.buildActivity(PhotoActivity.class, opened.intent).setup().get();
		click(203);
		assertTrue(gallery.isFinishing());
	}
}
