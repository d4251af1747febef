package com.calbetec.t2rcmecy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Does the host's part: the launcher's start, the user's permission answer, the device's media
 * player, real time for the app's timer threads, and the activities the app starts.
 */
public class Host {
	public static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/** Media info for every sound, so that MediaPlayer.create returns a player. */
	public static void media() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	public static MainActivity launch() {
		new File("/sdcard").mkdirs(); // the device's folder, where PropertiesConfig keeps its records
		reset();
		media();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** The app's statics outlive a test in Robolectric's sandbox: each test starts afresh. */
	static void reset() {
		// the device's external storage, whose path (unlike the sandbox's) holds no '-'
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(new File("/sdcard").toPath());
		org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(new File("/sdcard").toPath());
		delete(new File("/sdcard/Android"));
		delete(new File("/sdcard/com.calbetec.t2rcmecy"));
		((java.util.ArrayList<?>) field(null, MengActivity.class, "list")).clear();
		set(com.calbetec.t2rcmecy.utils.GoogleAdMobleAdsUtils.class, "mInterstitialAd", null);
		com.calbetec.t2rcmecy.utils.GoogleAdMobleAdsUtils.mNPA = false;
		set(com.google.ads.consent.ConsentInformation.class, "instance", null);
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	/** Through the splash to the editor: the user answers the consent form, allows storage, taps. */
	public static MengActivity editor() {
		MainActivity splash = launch();
		answerDialog(android.content.DialogInterface.BUTTON_NEGATIVE);
		answerPermission(splash, true);
		tap(splash.findViewById(R.id.linearLayout1));
		run(1100);
		return follow(splash, MengActivity.class);
	}

	/** Answers the latest alert dialog. */
	public static void answerDialog(int button) {
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void tap(View view) {
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	public static Object field(Object of, Class<?> type, String name) {
		try {
			java.lang.reflect.Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(of);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static Object field(Object of, String name) {
		return field(of, of.getClass(), name);
	}

	static void set(Class<?> type, String name, Object value) {
		try {
			java.lang.reflect.Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Answers the last permission request as the user would. */
	public static void answerPermission(Activity activity, boolean allow) {
		Application app = RuntimeEnvironment.getApplication();
		if (allow) {
			shadowOf(app).grantPermissions(STORAGE);
		}
		shadowOf(activity).getNextStartedActivity(); // the system's permission screen
		int code = shadowOf(activity).getLastRequestedPermission().requestCode;
		activity.onRequestPermissionsResult(code, new String[] { STORAGE },
				new int[] { allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });
	}

	/** Lets ms pass on the main looper's clock, and at least as much real time for the threads. */
	public static void run(long ms) {
		for (long t = 0; t < ms; t += 10) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Starts the activity of the given type that from started, as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		while (!type.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(from).getNextStartedActivity();
		}
		return Robolectric.buildActivity(type, next).setup().get();
	}

	public static Bitmap picture(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static void save(Bitmap bitmap, String name) throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Taps item i of the page in the adapter, then lets the interstitial close. */
	public static void pick(MengActivity editor, String adapter, int i) {
		Meng1Adapter a = (Meng1Adapter) field(editor, adapter);
		a.getView(i, null, null).findViewById(R.id.ImageView1).performClick();
		Host.run(1100);
	}

	public static void swatch(MengActivity editor, int i) {
		android.widget.GridView colors = (android.widget.GridView) field(editor, "gridViewColor");
		((Meng2Adapter) colors.getAdapter()).getView(i, null, colors).findViewById(100011).performClick();
	}

	public static String record(int pos) {
		for (ImageInfo info : (java.util.ArrayList<ImageInfo>) field(null, MengActivity.class, "list")) {
			if (info.sencePos == pos) {
				return info.Filename;
			}
		}
		return null;
	}

	public static float[] colors(com.calbetec.t2rcmecy.View.FaceChangView face, int pos) {
		for (Object layer : (java.util.ArrayList<?>) field(face, com.calbetec.t2rcmecy.View.FaceChangView.class, "list")) {
			if ((int) field(layer, "sencePos") == pos) {
				return (float[]) field(layer, "colors");
			}
		}
		return null;
	}
}
