// Stand-in for the magicsurfaceview OpenGL library (not served here): a view cut into rows x cols
// pieces, each with an offset (in the view's pixels) that an updater moves.
package com.gplibs.magicsurfaceview;

import android.view.View;

public class MagicMultiSurface extends MagicBaseSurface {
	private final float[] offsets;

	public MagicMultiSurface(View view, int rows, int cols) {
		super(view, rows, cols);
		offsets = new float[rows * cols * 2];
	}

	public MagicMultiSurface setUpdater(MagicMultiSurfaceUpdater updater) {
		this.updater = updater;
		updater.surface = this;
		return this;
	}

	public void setOffset(int row, int col, float dx, float dy) {
		int i = (row * cols + col) * 2;
		offsets[i] = dx;
		offsets[i + 1] = dy;
	}

	public float[] getOffset(int row, int col) {
		int i = (row * cols + col) * 2;
		return new float[] { offsets[i], offsets[i + 1] };
	}
}
