/*
 * Runs WaveAnimUpdater and MultiScrapUpdater on surfaces built from a 400×500 view, stepping the
 * main looper 16 ms per frame, and checks vertex positions and piece offsets at chosen frames. A
 * listener counts onStart and onStop calls in heard, so a test can check that an animation started
 * once on render and stopped on exactly the frame it should. Only the looper's clock moves; no
 * real time passes between frames.
 */
package com.calbetec.t2rcmecy.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.calbetec.t2rcmecy.common.Direction;
import com.gplibs.magicsurfaceview.MagicMultiSurface;
import com.gplibs.magicsurfaceview.MagicSurface;
import com.gplibs.magicsurfaceview.MagicSurfaceView;
import com.gplibs.magicsurfaceview.MagicUpdaterListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {
	/**
	 * JUnit makes a new instance for each test, so the view, the player and both counters start
	 * afresh.
	 */
	private final View face = new View(RuntimeEnvironment.getApplication());
	private final MagicSurfaceView player = new MagicSurfaceView(RuntimeEnvironment.getApplication());
	private final int[] heard = new int[2];

	private <T extends com.gplibs.magicsurfaceview.MagicUpdater<?>> T listened(T updater) {
		updater.addListener(new MagicUpdaterListener() {
			public void onStart() {
				heard[0]++;
			}

			public void onStop() {
				heard[1]++;
			}
		});
		return updater;
	}

	/**
	 * n frames of 16 ms each on the main looper.
	 */
	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	@Test
	public void waveFrontCrossesDownLiftingTheVerticesAndBringsTheViewIn() {
		face.layout(0, 0, 400, 500);
		// Grid of 51 by 8; vertex (50, 7) is the far corner, (400, 500) once the view is in.
		MagicSurface surface = new MagicSurface(face).setGrid(51, 8)
				.setModelUpdater(listened(new WaveAnimUpdater(false, Direction.BOTTOM, false)));
		player.render(surface);
		// render starts the updater at once.
		assertEquals(1, heard[0]);
		frames(1);
		// After one frame the front has not reached the corner: its y is still one height (500)
		// back and its z is 0.
		assertEquals(-500f, surface.getVertex(50, 7)[1] - 500, 0.01f); // not reached: one length back
		assertEquals(0f, surface.getVertex(50, 7)[2], 0.01f);
		// At 18 frames the crest, at a tenth of the height (50), stands at (25, 3); its y of 0 is
		// 250 shifted back by half of 500, and vertex (5, 3) stands lower.
		frames(17); // front at 0.65 of the height: the crest is at the middle row
		float[] crest = surface.getVertex(25, 3);
		assertEquals(0.1f * 500, crest[2], 0.5f);
		assertEquals(250 - 250, crest[1], 0.5f); // half way: shifted by half a length
		assertTrue(surface.getVertex(5, 3)[2] < crest[2]);
		// At 36 frames onStop has run once and the corner rests at (400, 500, 0).
		frames(18);
		assertEquals(1, heard[1]);
		float[] end = surface.getVertex(50, 7);
		assertEquals(400f, end[0], 0.01f);
		assertEquals(500f, end[1], 0.01f);
		assertEquals(0f, end[2], 0.01f);
	}

	@Test
	public void waveHidingWithScaleShrinksTheViewAwayToTheLeft() {
		face.layout(0, 0, 400, 500);
		// Hiding to the left with scale, no listener.
		MagicSurface surface = new MagicSurface(face).setGrid(8, 51)
				.setModelUpdater(new WaveAnimUpdater(true, Direction.LEFT, true));
		player.render(surface);
		// After 36 frames vertex (0, 0) sits at x -200, the centre 200 moved one width (400) left,
		// and y 250, the centre height.
		frames(36);
		float[] gone = surface.getVertex(0, 0);
		assertEquals(200f - 400f, gone[0], 0.01f); // scaled to the centre, then one length left
		assertEquals(250f, gone[1], 0.01f);
	}

	@Test
	public void scrapsFlyOutOneAfterAnotherAndStopWithTheLast() {
		face.layout(0, 0, 400, 500);
		// 20 by 10 pieces flying out to the top.
		MagicMultiSurface surface = new MagicMultiSurface(face, 20, 10)
				.setUpdater(listened(new MultiScrapUpdater(true, Direction.TOP)));
		player.render(surface);
		// After 20 frames piece (19, 0) has moved a full height (-500), piece (10, 0) is partway
		// and piece (0, 9) has not moved.
		frames(20);
		assertEquals(-500f, surface.getOffset(19, 0)[1], 0.01f); // the first piece, at the bottom edge
		assertTrue(surface.getOffset(10, 0)[1] > -500f);
		assertEquals(0f, surface.getOffset(0, 9)[1], 0.01f); // the last has not started
		// After 57 frames there is still no stop; the 58th stops it once, with the last piece also
		// at -500.
		frames(37);
		assertEquals(0, heard[1]);
		frames(1);
		assertEquals(1, heard[1]);
		assertEquals(-500f, surface.getOffset(0, 9)[1], 0.01f);
	}
}
