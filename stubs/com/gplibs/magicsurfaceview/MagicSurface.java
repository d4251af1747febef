// Stand-in for the magicsurfaceview OpenGL library (not served here): a view as a grid of
// vertices (x, y in the view's pixels, z towards the viewer) that an updater moves.
package com.gplibs.magicsurfaceview;

import android.view.View;

public class MagicSurface extends MagicBaseSurface {
	private float[] vertices;

	public MagicSurface(View view) {
		super(view, 2, 2);
		setGrid(2, 2);
	}

	public MagicSurface setGrid(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
		vertices = new float[rows * cols * 3];
		return this;
	}

	/** Nothing is drawn by this stand-in. */
	public MagicSurface drawGrid(boolean draw) {
		return this;
	}

	public MagicSurface setModelUpdater(MagicSurfaceModelUpdater updater) {
		this.updater = updater;
		updater.surface = this;
		return this;
	}

	public void setVertex(int row, int col, float x, float y, float z) {
		int i = (row * cols + col) * 3;
		vertices[i] = x;
		vertices[i + 1] = y;
		vertices[i + 2] = z;
	}

	public float[] getVertex(int row, int col) {
		int i = (row * cols + col) * 3;
		return new float[] { vertices[i], vertices[i + 1], vertices[i + 2] };
	}
}
