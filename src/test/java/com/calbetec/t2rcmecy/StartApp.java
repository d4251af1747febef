package com.calbetec.t2rcmecy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.Zendetor.ParticleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start example, not a test: starts the app from MainActivity as the launcher would and
 * leaves a picture of each screen it reaches under target/screens.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity splash = Host.launch();
		// the ad consent form of the first start: the user picks an option
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.answerPermission(splash, true);
		Host.run(400);
		Host.save(Host.picture(splash.getWindow().getDecorView()), "1-splash-logo");
		Host.run(1800);
		Host.save(Host.picture(splash.getWindow().getDecorView()), "2-splash-zoom");
		Host.run(1600);
		Host.save(Host.picture(splash.getWindow().getDecorView()), "3-splash-panel");
		Host.run(1400);
		ParticleView bubbles = (ParticleView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		// the device creates the surface, which starts the draw and bubble threads
		bubbles.surfaceCreated(bubbles.getHolder());
		Host.run(1000);
		Bitmap frame = Bitmap.createBitmap(bubbles.getWidth(), bubbles.getHeight(), Bitmap.Config.ARGB_8888);
		bubbles.doDraw(new Canvas(frame));
		Host.save(frame, "4-splash-bubbles");
		Host.run(2500);
		MengActivity editor = Host.follow(splash, MengActivity.class);
		Host.run(200);
		Host.save(Host.picture(editor.getWindow().getDecorView()), "5-editor");
		System.out.println("splash finished: " + splash.isFinishing());
	}
}
