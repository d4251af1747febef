// Stand-in for the Google Mobile Ads SDK (not served here): an ad loads at once; a shown ad draws
// nothing and closes itself after about a second, as a short ad would.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		final AdListener shown = listener;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (shown != null) {
					shown.onAdClosed();
				}
			}
		}, 1000);
	}
}
