// Stand-in for the magicsurfaceview OpenGL library (not served here): an updater moves its
// surface, stepped once a frame by MagicSurfaceView until it stops itself.
package com.gplibs.magicsurfaceview;

import java.util.ArrayList;
import java.util.List;

public abstract class MagicUpdater<S> {
	S surface;
	private final List<MagicUpdaterListener> listeners = new ArrayList<MagicUpdaterListener>();
	private boolean stopped;

	public void addListener(MagicUpdaterListener listener) {
		listeners.add(listener);
	}

	protected void stop() {
		stopped = true;
	}

	boolean isStopped() {
		return stopped;
	}

	void notifyStart() {
		for (MagicUpdaterListener l : listeners) {
			l.onStart();
		}
	}

	void notifyStop() {
		for (MagicUpdaterListener l : listeners) {
			l.onStop();
		}
	}

	void step(int frame) {
		update(surface, frame);
	}

	protected abstract void update(S surface, int frame);
}
