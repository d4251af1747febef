package com.calbetec.t2rcmecy.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.calbetec.t2rcmecy.R;
import com.calbetec.t2rcmecy.interfaces.MyAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's ads: one interstitial that every action goes through, and the splash banner.
 */
public class GoogleAdMobleAdsUtils {
	/** true: requests ask for non-personalised ads. Set from the consent answer. */
	public static boolean mNPA = false;
	private static InterstitialAd mInterstitialAd;

	public static AdRequest buildRequest() {
		AdRequest.Builder builder = new AdRequest.Builder();
		if (mNPA) {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}
		return builder.build();
	}

	public static void loadInterstitial(Activity activity) {
		if (mInterstitialAd == null) {
			mInterstitialAd = new InterstitialAd(activity.getApplicationContext());
			mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		}
		mInterstitialAd.loadAd(buildRequest());
	}

	public static void loadBinnerAd(Activity activity) {
		AdView adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
		((LinearLayout) activity.findViewById(R.id.adLayout)).addView(adView);
		adView.loadAd(buildRequest());
	}

	public static void showInterstitial(Activity activity, Intent intent, int requestCode) {
		showInterstitial(activity, intent, requestCode, null);
	}

	/**
	 * Shows the interstitial when one is ready and goes on once it is closed; with none ready it
	 * goes on at once.
	 */
	public static void showInterstitial(final Activity activity, final Intent intent, final int requestCode,
			final MyAdListener listener) {
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					goOn(activity, intent, requestCode, listener);
				}
			});
			mInterstitialAd.show();
		} else {
			goOn(activity, intent, requestCode, listener);
		}
	}

	/**
	 * Starts the intent (plainly for -8888, else for a result), tells the listener, then loads the
	 * next ad.
	 */
	private static void goOn(Activity activity, Intent intent, int requestCode, MyAdListener listener) {
		if (intent != null) {
			if (requestCode == -8888) {
				activity.startActivity(intent);
			} else {
				activity.startActivityForResult(intent, requestCode);
			}
		}
		if (listener != null) {
			listener.onAdClosed();
		}
		if (mInterstitialAd != null) {
			mInterstitialAd.loadAd(buildRequest());
		}
	}
}
