// Stand-in for the magicsurfaceview OpenGL renderer (not served here): a plain view that draws
// nothing; render plays the surface's updater, one step a frame at about sixty frames a second on
// the main thread, until the updater stops itself.
package com.gplibs.magicsurfaceview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MagicSurfaceView extends View {
	private static final long FRAME_MS = 16;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MagicUpdater<?> updater;
	private int frame;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			MagicUpdater<?> playing = updater;
			playing.step(++frame);
			if (playing.isStopped()) {
				updater = null;
				playing.notifyStop();
			} else {
				handler.postDelayed(this, FRAME_MS);
			}
		}
	};

	public MagicSurfaceView(Context context) {
		super(context);
	}

	public void render(MagicBaseSurface surface) {
		MagicUpdater<?> next = surface.updater;
		release();
		updater = next;
		frame = 0;
		next.notifyStart();
		handler.postDelayed(tick, FRAME_MS);
	}

	/** Ends the play under way, if any. */
	public void release() {
		handler.removeCallbacks(tick);
		updater = null;
	}
}
