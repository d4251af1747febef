/*
 * Slides each piece of a MagicMultiSurface by a setOffset along one axis. How far it goes depends
 * on the frame and on the piece's place in the direction of travel. The updater stops itself once
 * the last piece has finished.
 */
package com.calbetec.t2rcmecy.updater;

import com.calbetec.t2rcmecy.common.Direction;
import com.gplibs.magicsurfaceview.MagicMultiSurface;
import com.gplibs.magicsurfaceview.MagicMultiSurfaceUpdater;

/**
 * The pieces fly in (or out) along the direction, one view length in PIECE_FRAMES frames, each
 * starting DELAY frames after the piece before it in that direction.
 */
public class MultiScrapUpdater extends MagicMultiSurfaceUpdater {
	static final int PIECE_FRAMES = 20;
	static final int DELAY = 2;

	private final boolean hide;
	private final int direction;

	public MultiScrapUpdater(boolean hide, int direction) {
		this.hide = hide;
		this.direction = direction;
	}

	@Override
	protected void update(MagicMultiSurface surface, int frame) {
		int rows = surface.getRowCount();
		int cols = surface.getColCount();
		boolean vertical = Direction.isVertical(direction);
		float length = vertical ? surface.getView().getHeight() : surface.getView().getWidth();
		int last = (vertical ? rows : cols) - 1;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				int place = vertical ? r : c;
				if (WaveAnimUpdater.forward(direction) < 0) {
					// For LEFT and TOP the order is flipped, so the piece at the far end still
					// moves first.
					place = last - place;
				}
				// The fraction done, clamped to 0..1. With DELAY 2 and PIECE_FRAMES 20, the piece
				// at place 3 on frame 16 gives (16-6)/20 = 0.5.
				float k = Math.max(0f, Math.min(1f, (frame - place * DELAY) / (float) PIECE_FRAMES));
				// Showing runs from one length against the direction back to 0. Hiding runs from 0
				// to one length along it.
				float shift = (hide ? k : k - 1) * length * WaveAnimUpdater.forward(direction);
				surface.setOffset(r, c, vertical ? 0 : shift, vertical ? shift : 0);
			}
		}
		// The last piece starts at last*DELAY and needs PIECE_FRAMES more. Five columns give
		// 4*2+20 = 28 frames.
		if (frame >= last * DELAY + PIECE_FRAMES) {
			stop();
		}
	}
}
