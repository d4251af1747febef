// Stand-in for the magicsurfaceview OpenGL library (not served here).
package com.gplibs.magicsurfaceview;

public interface MagicUpdaterListener {
	void onStart();

	void onStop();
}
