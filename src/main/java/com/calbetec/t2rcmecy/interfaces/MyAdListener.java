package com.calbetec.t2rcmecy.interfaces;

/**
 * Called once the interstitial is closed, or at once when none was ready.
 */
public interface MyAdListener {
	void onAdClosed();
}
