// Stand-in for the magicsurfaceview OpenGL library (not served here): a view laid out as rows x
// cols, played by MagicSurfaceView through its updater.
package com.gplibs.magicsurfaceview;

import android.view.View;

public abstract class MagicBaseSurface {
	private final View view;
	int rows;
	int cols;
	MagicUpdater<?> updater;

	MagicBaseSurface(View view, int rows, int cols) {
		this.view = view;
		this.rows = rows;
		this.cols = cols;
	}

	public View getView() {
		return view;
	}

	public int getRowCount() {
		return rows;
	}

	public int getColCount() {
		return cols;
	}
}
