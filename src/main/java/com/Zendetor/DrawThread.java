/*
 * Redraws a ParticleView's surface about every sleepSpan milliseconds until isRunning is cleared.
 * Each pass locks the holder's canvas, has father.doDraw paint it while holding the holder's
 * monitor, and posts the frame.
 */
package com.Zendetor;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * func:刷帧线程，让ParticleView把泡泡和背景画到画布上
 */
public class DrawThread extends Thread {
	int sleepSpan = 15;
	ParticleView father;
	SurfaceHolder surfaceHolder;
	/**
	 * The loop reads this once per pass, so clearing it ends the thread after the current frame
	 * and sleep.
	 */
	boolean isRunning = true;

	public DrawThread(ParticleView father, SurfaceHolder surfaceHolder) {
		this.father = father;
		this.surfaceHolder = surfaceHolder;
	}

	public void run() {
		while (isRunning) {
			// A null canvas means the surface is not ready; that frame is skipped.
			Canvas canvas = surfaceHolder.lockCanvas();
			if (canvas != null) {
				try {
					synchronized (surfaceHolder) {
						father.doDraw(canvas);
					}
				} finally {
					// Posting in finally unlocks the canvas even if doDraw throws, so the surface
					// is never left locked.
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			try {
				Thread.sleep(sleepSpan);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
