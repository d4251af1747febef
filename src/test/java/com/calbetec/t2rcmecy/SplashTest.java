/*
 * Checks the splash MainActivity from launch to hand-off: its timed logo and panel sequence with
 * looping music, the ParticleView bubble screen and its two threads, the tap and timer paths into
 * MengActivity, the tips dialog after a refused permission, and how the ad-consent answer sets
 * non-personalised requests. Tests start through Host, which resets the app's statics and answers
 * dialogs and the permission request. Host.run moves the main looper's clock and sleeps real time
 * in 10 ms steps, so both posted work and the app's own threads advance; times below add up from
 * the permission answer.
 */
package com.calbetec.t2rcmecy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.Zendetor.DrawThread;
import com.Zendetor.ParticleView;
import com.calbetec.t2rcmecy.utils.GoogleAdMobleAdsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * Consent answered with the positive button and storage allowed: the point from which the
	 * sequence runs.
	 */
	private static MainActivity allowed() {
		MainActivity splash = Host.launch();
		Host.answerDialog(DialogInterface.BUTTON_POSITIVE);
		Host.answerPermission(splash, true);
		return splash;
	}

	/**
	 * The drawable resource the background was inflated from, as Robolectric's shadow records it.
	 */
	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void sequenceRunsIntoTheBubbleScreen() {
		MainActivity splash = allowed();
		MediaPlayer music = (MediaPlayer) Host.field(splash, "bgMp3");
		// Host.media supplies media info, so bgMp3 exists and must be playing and looping.
		assertTrue(shadowOf(music).isReallyPlaying() && music.isLooping());
		View logo = splash.findViewById(R.id.imageView2);
		View panel = splash.findViewById(R.id.imageView1);
		// The logo is hidden at first and visible by 350 ms.
		assertEquals(View.INVISIBLE, logo.getVisibility());
		Host.run(350);
		assertEquals(View.VISIBLE, logo.getVisibility());
		Host.run(300);
		// By 650 ms it moves with a TranslateAnimation, by 1650 ms with a ScaleAnimation.
		assertTrue(logo.getAnimation() instanceof TranslateAnimation); // rises
		Host.run(1000);
		assertTrue(logo.getAnimation() instanceof ScaleAnimation); // zooms
		// The panel background steps from c66 at 1650 ms to c67 at 3150 ms and c70 at 4650 ms.
		assertEquals(R.drawable.c66, background(panel));
		Host.run(1500);
		assertEquals(R.drawable.c67, background(panel));
		Host.run(1500);
		assertEquals(R.drawable.c70, background(panel));
		Host.run(600);
		// By 5250 ms the bubble view is the first child of the content frame.
		ParticleView bubbles = (ParticleView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		// Robolectric never creates a real surface, so the test calls surfaceCreated, which starts
		// the threads.
		bubbles.surfaceCreated(bubbles.getHolder());
		Host.run(300);
		// The first particle's y drops over 300 ms, so the bubbles rise.
		List<?> set = (List<?>) Host.field(Host.field(bubbles, "ps"), "particleSet");
		Object first = set.get(0);
		int y = (int) Host.field(first, "y");
		Host.run(300);
		assertTrue((int) Host.field(first, "y") < y);
		// surfaceDestroyed must stop the particle thread within 100 ms.
		assertTrue(((Thread) Host.field(bubbles, "dt")).isAlive());
		Thread particles = (Thread) Host.field(bubbles, "pt");
		bubbles.surfaceDestroyed(bubbles.getHolder());
		Host.run(100);
		assertFalse(particles.isAlive());
		// The fields are read again after surfaceCreated, and the old pt is dead, so both live
		// threads must be new ones.
		bubbles.surfaceCreated(bubbles.getHolder()); // back in the app
		assertTrue(((Thread) Host.field(bubbles, "dt")).isAlive() && ((Thread) Host.field(bubbles, "pt")).isAlive());
		// Stops the new threads, then leaves the splash through startBtn.
		bubbles.surfaceDestroyed(bubbles.getHolder());
		splash.startBtn();
	}

	/** A surface that is not ready gives no canvas: that frame is skipped, then frames are drawn. */
	@Test
	public void drawThreadDrawsTheBubblesOverTheSnapshot() throws Exception {
		// An opaque one-colour snapshot whose pixels are checked on the screen bitmap afterwards.
		Bitmap snapshot = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		snapshot.eraseColor(0xFF00897B);
		ParticleView view = new ParticleView(allowed(), snapshot);
		Bitmap screen = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		// locks[0] counts lockCanvas calls and locks[1] counts unlockCanvasAndPost calls.
		int[] locks = new int[2];
		SurfaceHolder holder = new SurfaceHolder() {
			public Canvas lockCanvas() {
				// Only the first lock returns null, as a surface that is not ready does.
				return locks[0]++ == 0 ? null : new Canvas(screen);
			}
			public void unlockCanvasAndPost(Canvas canvas) {
				locks[1]++;
			}
			public void addCallback(Callback callback) {}
			public void removeCallback(Callback callback) {}
			public boolean isCreating() { return false; }
			public void setType(int type) {}
			public void setFixedSize(int width, int height) {}
			public void setSizeFromLayout() {}
			public void setFormat(int format) {}
			public void setKeepScreenOn(boolean screenOn) {}
			public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
			public Rect getSurfaceFrame() { return null; }
			public Surface getSurface() { return null; }
		};
		DrawThread thread = new DrawThread(view, holder);
		thread.start();
		Thread.sleep(200);
		// The loop is stopped by clearing isRunning through reflection; join waits for the thread
		// to end.
		java.lang.reflect.Field running = DrawThread.class.getDeclaredField("isRunning");
		running.setAccessible(true);
		running.set(thread, false);
		thread.join();
		// More than two locks, and exactly one fewer unlock than lock: the null frame is skipped
		// without posting.
		assertTrue(locks[0] > 2);
		assertEquals(locks[0] - 1, locks[1]);
		// The centre of the screen shows the snapshot's colour.
		assertEquals(0xFF00897B, screen.getPixel(40, 30));
	}

	@Test
	public void tapHandsOffToTheEditorWithTheFade() {
		MainActivity splash = allowed();
		// The tap does not finish the splash by 900 ms but does by 1100 ms.
		Host.tap(splash.findViewById(R.id.linearLayout1));
		Host.run(900);
		assertFalse(splash.isFinishing()); // the interstitial is still up
		Host.run(200);
		assertTrue(splash.isFinishing());
		// The editor is entered with the fade transition.
		assertEquals(R.anim.fade, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
		// follow walks the started intents until one targets MengActivity.
		Host.follow(splash, MengActivity.class);
	}

	@Test
	public void timerHandsOffAtEightSeconds() {
		MainActivity splash = allowed();
		Host.run(7700);
		assertFalse(splash.isFinishing());
		Host.run(1500);
		assertTrue(splash.isFinishing());
		Host.follow(splash, MengActivity.class);
	}

	@Test
	public void refusedPermissionShowsTipsWhoseButtonsCloseOrOpenSettings() {
		// Refusing storage brings the tips dialog; its positive button opens the app's details in
		// Settings for this package.
		MainActivity splash = Host.launch();
		Host.answerDialog(DialogInterface.BUTTON_POSITIVE);
		Host.answerPermission(splash, false);
		Host.answerDialog(DialogInterface.BUTTON_POSITIVE); // the tips dialog's settings button
		Intent settings = shadowOf(splash).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.calbetec.t2rcmecy", settings.getDataString());
		// A tap while the permission is still refused does not finish the splash within 1100 ms;
		// back does.
		Host.tap(splash.findViewById(R.id.linearLayout1)); // back from Settings, still refused
		Host.run(1100);
		assertFalse(splash.isFinishing());
		splash.onBackPressed();
		assertTrue(splash.isFinishing());
		// This second launch answers no consent dialog first; the tips dialog's negative button
		// finishes the splash.
		splash = Host.launch();
		Host.answerPermission(splash, false);
		Host.answerDialog(DialogInterface.BUTTON_NEGATIVE); // the tips dialog's cancel
		assertTrue(splash.isFinishing());
	}

	@Test
	public void consentAnswerSetsWhetherAdsArePersonalised() {
		Host.launch();
		// The negative consent answer sets mNPA, and buildRequest then adds the AdMob extra npa =
		// "1".
		Host.answerDialog(DialogInterface.BUTTON_NEGATIVE); // not personalised
		assertTrue(GoogleAdMobleAdsUtils.mNPA);
		assertEquals("1", GoogleAdMobleAdsUtils.buildRequest()
				.getNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class).getString("npa"));
		// A known PERSONALIZED status, with mNPA forced true and the interstitial cleared, so the
		// next start must work both out again.
		com.google.ads.consent.ConsentInformation.getInstance(null)
				.setConsentStatus(com.google.ads.consent.ConsentStatus.PERSONALIZED);
		GoogleAdMobleAdsUtils.mNPA = true;
		Host.set(com.calbetec.t2rcmecy.utils.GoogleAdMobleAdsUtils.class, "mInterstitialAd", null);
		// The new MainActivity is built without Host.launch, so nothing is reset; the latest
		// dialog staying the old form shows no new form was shown.
		AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
		Host.media();
		org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(form == ShadowDialog.getLatestDialog()); // a known status brings no form
		// mNPA is cleared and the request carries no AdMob extras bundle.
		assertFalse(GoogleAdMobleAdsUtils.mNPA);
		assertNull(GoogleAdMobleAdsUtils.buildRequest().getNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class));
	}
}
