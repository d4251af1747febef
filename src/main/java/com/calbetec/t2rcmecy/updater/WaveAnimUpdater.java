package com.calbetec.t2rcmecy.updater;

import com.calbetec.t2rcmecy.common.Direction;
import com.gplibs.magicsurfaceview.MagicSurface;
import com.gplibs.magicsurfaceview.MagicSurfaceModelUpdater;

/**
 * A wave front crosses the view in the given direction over FRAMES frames. Behind it the view is
 * in place (or gone, when hiding); the vertices within the wave are lifted and on their way.
 */
public class WaveAnimUpdater extends MagicSurfaceModelUpdater {
	static final int FRAMES = 36;
	/** The width of the wave, as a part of the view's length along the direction. */
	static final float WAVE = 0.3f;
	/** The height of the crest, as a part of that length. */
	static final float LIFT = 0.1f;

	private final boolean hide;
	private final int direction;
	private final boolean needScale;

	public WaveAnimUpdater(boolean hide, int direction, boolean needScale) {
		this.hide = hide;
		this.direction = direction;
		this.needScale = needScale;
	}

	@Override
	protected void update(MagicSurface surface, int frame) {
		float w = surface.getView().getWidth();
		float h = surface.getView().getHeight();
		int rows = surface.getRowCount();
		int cols = surface.getColCount();
		boolean vertical = Direction.isVertical(direction);
		float length = vertical ? h : w;
		float front = Math.min(1f, frame / (float) FRAMES) * (1 + WAVE);
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				float x = c * w / (cols - 1);
				float y = r * h / (rows - 1);
				float along = vertical ? y / h : x / w;
				if (forward(direction) < 0) {
					along = 1 - along;
				}
				// k: 0 before the front reaches the vertex, 1 once the wave has passed it.
				float k = Math.max(0f, Math.min(1f, (front - along) / WAVE));
				float z = LIFT * length * (float) Math.sin(Math.PI * k);
				float shift = (hide ? k : k - 1) * length * forward(direction);
				if (needScale) {
					float scale = hide ? 1 - k : k;
					x = w / 2 + (x - w / 2) * scale;
					y = h / 2 + (y - h / 2) * scale;
				}
				surface.setVertex(r, c, vertical ? x : x + shift, vertical ? y + shift : y, z);
			}
		}
		if (frame >= FRAMES) {
			stop();
		}
	}

	/** +1 where the direction runs towards larger coordinates, else -1. */
	static int forward(int direction) {
		return direction == Direction.RIGHT || direction == Direction.BOTTOM ? 1 : -1;
	}
}
