/*
 * Robolectric tests of the MengActivity face editor, each starting from a fresh editor given by
 * Host.editor(). They reach views and fields by id or by name through Host.field. They click tab
 * ids, pick grid items with Host.pick, tap swatches with Host.swatch, and let time pass with
 * Host.run. Each test then checks Host.record per scene position, face.containsSence, the matrices
 * from Host.colors, and pixels of the picture of the face's parent.
 */
package com.calbetec.t2rcmecy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.calbetec.t2rcmecy.View.Dia_col;
import com.calbetec.t2rcmecy.View.FaceChangView;
import com.calbetec.t2rcmecy.utils.ColorList;
import com.gplibs.magicsurfaceview.MagicSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	private MengActivity editor;
	private FaceChangView face;

	@Before
	public void open() {
		editor = Host.editor();
		face = (FaceChangView) Host.field(editor, "face");
	}

	/**
	 * name is the editor field holding a grid's adapter: adapter1 or adapter2.
	 */
	private Meng1Adapter adapter(String name) {
		return (Meng1Adapter) Host.field(editor, name);
	}

	/**
	 * The alpha byte is masked off, so expected values are written as 0xRRGGBB. The picture comes
	 * from the face's parent, so the background and the layers are read together.
	 */
	private int pixel(int x, int y) {
		return Host.picture((View) face.getParent()).getPixel(x, y) & 0xFFFFFF;
	}

	@Test
	public void defaultFaceIsDrawnInPlace() {
		assertTrue(shadowOf((android.media.MediaPlayer) Host.field(editor, "bgMp3")).isReallyPlaying());
		// Each probe point sits where the layer named in its comment is the topmost one.
		assertEquals(0xB3E5FC, pixel(5, 470)); // background f2.jpg
		assertEquals(0xFFE8D8, pixel(212, 400)); // face a11_2 at 24
		assertEquals(0xFFD0B0, pixel(60, 270)); // ears a11_1 at 4
		assertEquals(0xFFFFFF, pixel(212, 235)); // eyes a35 at 23
		assertEquals(0xFFB0B0, pixel(212, 345)); // mouth a414 at 7
		assertEquals(0xFFF2B0, pixel(212, 100)); // hair b11 at 18
		// Every listed position has a record, even 10, yet the face holds no scene at 10 in the
		// next check.
		for (int pos : new int[] { 0, 4, 10, 7, 6, 18, 11 }) {
			assertNotNull("record " + pos, Host.record(pos));
		}
		assertFalse(face.containsSence(10));
		assertTrue(face.containsSence(23));
	}

	@Test
	public void pausedAndResumedTheMusicPlaysOnce() {
		android.media.MediaPlayer first = (android.media.MediaPlayer) Host.field(editor, "bgMp3");
		editor.onPause();
		editor.onResume();
		// After pause and resume the field holds a player again. The earlier player is no longer
		// playing, so only one track sounds.
		assertFalse(shadowOf(first).isReallyPlaying());
		assertTrue(shadowOf((android.media.MediaPlayer) Host.field(editor, "bgMp3")).isReallyPlaying());
	}

	@Test
	public void tabsSwitchPagesAndHighlight() {
		// Tab 303 loads the page whose first item edits position 7. It takes the a33 background as
		// its highlight, while tab 301 keeps a1.
		editor.findViewById(303).performClick();
		assertEquals(7, adapter("adapter1").getImages().get(0).getTips());
		assertEquals(R.drawable.a33, shadowOf(editor.findViewById(303).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.a1, shadowOf(editor.findViewById(301).getBackground()).getCreatedFromResId());
		// Tab 306 brings up the second grid and hides the first.
		editor.findViewById(306).performClick();
		assertEquals(View.VISIBLE, ((View) Host.field(editor, "gridView2")).getVisibility());
		assertEquals(View.INVISIBLE, ((View) Host.field(editor, "gridView1")).getVisibility());
		assertEquals(21, adapter("adapter2").getImages().get(0).getTips());
		editor.findViewById(302).performClick();
		assertEquals(View.VISIBLE, ((View) Host.field(editor, "gridView1")).getVisibility());
		assertEquals(10, adapter("adapter1").getImages().get(0).getTips());
	}

	@Test
	public void subPageShowsBackThatReturns() {
		View back = editor.findViewById(102);
		assertEquals(View.INVISIBLE, back.getVisibility());
		editor.findViewById(302).performClick();
		// Back is hidden on a top page. It shows on the sub-page whose first item edits 11, and
		// pressing it returns to the parent page whose first item edits 10.
		Host.pick(editor, "adapter1", 3); // "more": type 0
		assertEquals(11, adapter("adapter1").getImages().get(0).getTips());
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertEquals(10, adapter("adapter1").getImages().get(0).getTips());
		assertEquals(View.INVISIBLE, back.getVisibility());
	}

	@Test
	public void pickedPartIsDrawnAfterTheWave() {
		editor.findViewById(303).performClick();
		// This clicks the ImageView inside item view 1, not the grid itself. The record stays a414
		// until time is run.
		adapter("adapter1").getView(1, null, null).findViewById(R.id.ImageView1).performClick();
		assertEquals("icon/A/a414.png", Host.record(7));
		// After 1030 the wave view is up, the face is hidden, and the record has changed. After
		// 800 more the wave is gone, the face is back, and the mouth probe shows the new part's
		// colour.
		Host.run(1030);
		MagicSurfaceView wave = (MagicSurfaceView) Host.field(editor, "mSurfaceView");
		assertEquals(View.VISIBLE, wave.getVisibility());
		assertEquals(View.INVISIBLE, face.getVisibility());
		assertEquals("icon/A/a415.png", Host.record(7));
		Host.run(800);
		assertEquals(View.GONE, wave.getVisibility());
		assertEquals(View.VISIBLE, face.getVisibility());
		assertEquals(0xFFC8E0, pixel(212, 345));
	}

	@Test
	public void pairedLayersTakeOneTwoOrThreeParts() {
		editor.findViewById(302).performClick();
		// The sequence shows that each pick clears the positions the previous pick of that page
		// had filled.
		Host.pick(editor, "adapter1", 1); // eyes of two parts: the first at 10, none at 23
		assertTrue(face.containsSence(10));
		assertFalse(face.containsSence(23));
		Host.pick(editor, "adapter1", 2); // three parts: 23 and 10
		assertTrue(face.containsSence(10) && face.containsSence(23));
		Host.pick(editor, "adapter1", 0); // one part: 23 only
		assertFalse(face.containsSence(10));
		assertTrue(face.containsSence(23));
		editor.findViewById(306).performClick();
		Host.pick(editor, "adapter2", 0); // jewellery of one part: 22 only
		assertFalse(face.containsSence(21));
		assertTrue(face.containsSence(22));
		Host.pick(editor, "adapter2", 1); // two parts: 21 only
		assertTrue(face.containsSence(21));
		assertFalse(face.containsSence(22));
		Host.pick(editor, "adapter2", 2); // three parts: 21 and 22
		assertTrue(face.containsSence(21) && face.containsSence(22));
		// The delete item clears both jewellery positions and their record.
		Host.pick(editor, "adapter2", 3); // delete item
		assertFalse(face.containsSence(21) || face.containsSence(22));
		assertNull(Host.record(21));
	}

	@Test
	public void tappingTheSelectedItemAgainRemovesItWhereThePageEndsWithDelete() {
		// Page 305 ends with a delete item, so tapping the selected item again removes it. Page
		// 301 has no delete item, so a repeated tap keeps the face at 24.
		editor.findViewById(305).performClick();
		Host.pick(editor, "adapter2", 1);
		assertEquals("icon/B/b12.png", Host.record(18));
		Host.pick(editor, "adapter2", 1);
		assertFalse(face.containsSence(18));
		assertNull(Host.record(18));
		editor.findViewById(301).performClick(); // the face page has no delete item
		Host.pick(editor, "adapter1", 1);
		Host.pick(editor, "adapter1", 1);
		assertTrue(face.containsSence(24));
	}

	@Test
	public void swatchRecoloursThePartAndAgainClearsIt() {
		editor.findViewById(303).performClick();
		Host.pick(editor, "adapter1", 0);
		assertEquals(View.VISIBLE, ((View) Host.field(editor, "hs")).getVisibility());
		// assertSame shows the very array from ColorList is set on position 7 and as the editor's
		// colour. Tapping the same swatch again sets null.
		Host.swatch(editor, 5);
		assertSame(ColorList.color[5], Host.colors(face, 7));
		assertSame(ColorList.color[5], editor.getColor());
		Host.swatch(editor, 5);
		assertNull(Host.colors(face, 7));
	}

	@Test
	public void skinSwatchRecoloursFaceAndJewellery() {
		// Jewellery is picked first, so a skin swatch has a layer at 22 to recolour along with 4
		// and 24.
		editor.findViewById(306).performClick();
		Host.pick(editor, "adapter2", 2);
		editor.findViewById(301).performClick();
		Host.pick(editor, "adapter1", 0);
		Host.swatch(editor, 2);
		assertSame(ColorList.colorf[2], Host.colors(face, 4));
		assertSame(ColorList.colorf[2], Host.colors(face, 24));
		assertSame(ColorList.colorf[2], Host.colors(face, 22));
	}

	@Test
	public void swatchWithNoPartOrOnALockedPageShowsTheToast() {
		editor.findViewById(305).performClick();
		// With no hair left, the swatch shows the toast and sets no colour.
		Host.pick(editor, "adapter2", 2); // delete the hair
		Host.swatch(editor, 3);
		assertEquals(editor.getString(R.string.Toast_noChangColor), ShadowToast.getTextOfLatestToast());
		assertNull(Host.colors(face, 18));
		editor.findViewById(304).performClick(); // backgrounds: no colour
		ShadowToast.reset();
		// Calling onClick directly tests the lock on the backgrounds page. The toast is reset
		// first, so the text checked must come from this call.
		editor.onClick(ColorList.color[3], 3);
		assertEquals(editor.getString(R.string.Toast_noChangColor), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetBringsTheDefaultFaceBack() {
		editor.findViewById(305).performClick();
		Host.pick(editor, "adapter2", 1);
		// After the hair has changed and time has run, the reset button 2203 restores both the
		// record and the drawn default hair.
		Host.run(700);
		editor.findViewById(2203).performClick();
		assertEquals("icon/B/b11.png", Host.record(18));
		assertEquals(0xFFF2B0, pixel(212, 100));
	}

	/**
	 * Sends only an ACTION_DOWN, which is enough for ColorPickerView because it picks on down.
	 */
	private void touch(View view, float x, float y) {
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void customColourIsPickedLiveOkKeepsItBackRestores() {
		editor.findViewById(303).performClick();
		Host.pick(editor, "adapter1", 0);
		Host.swatch(editor, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof Dia_col);
		View picker = (View) Host.field(dialog, "cpv");
		touch(picker, 1, 100); // hue 0, full colour: red
		float[] red = Host.colors(face, 7);
		assertEquals(1f, red[0], 0.02f);
		// Indices 0 and 6 are the red and green diagonal entries of ColorList.matrix.
		assertEquals(0f, red[6], 0.05f);
		touch(picker, 74, 100); // a third across: green
		float[] green = Host.colors(face, 7);
		assertEquals(0f, green[0], 0.05f);
		assertEquals(1f, green[6], 0.02f);
		// Button 4 keeps the live colour.
		dialog.findViewById(4).performClick(); // OK
		assertSame(green, Host.colors(face, 7));
		Host.swatch(editor, 0);
		dialog = ShadowDialog.getLatestDialog();
		touch((View) Host.field(dialog, "cpv"), 1, 100);
		// The back key restores the colour held before the dialog, even though the touch had set
		// red live.
		dialog.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(1, 4));
		assertSame(green, Host.colors(face, 7));
		Host.swatch(editor, 0);
		dialog = ShadowDialog.getLatestDialog();
		touch((View) Host.field(dialog, "cpv"), 1, 100);
		// Cancel, button 6, must be visible and also restores the earlier colour.
		View cancel = dialog.findViewById(6);
		assertTrue(cancel.isShown());
		cancel.performClick();
		assertSame(green, Host.colors(face, 7));
	}
}
