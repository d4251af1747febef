/*
 * Holds the static map of layer places, which is set from outside. It also holds small helpers to
 * scale and subsample bitmaps, set a view background and share an image file through the app's
 * FileProvider.
 */
package com.calbetec.t2rcmecy.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.calbetec.t2rcmecy.ImgInfo;

import java.io.File;

public class Utils {
	private static ArrayMap<String, ImgInfo> imgInfoMap = new ArrayMap<String, ImgInfo>();

	public static void setImgInfoMap(ArrayMap<String, ImgInfo> map) {
		// The given map replaces the current one and is not copied. Until this is called, lookups
		// go to an empty map.
		imgInfoMap = map;
	}

	/**
	 * The design-canvas place of a layer, keyed by its asset path as in config1.txt.
	 */
	public static ImgInfo getImgInfo(String path) {
		// Returns null for any path that is not in the map.
		return imgInfoMap.get(path);
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		Matrix matrix = new Matrix();
		// The x and y factors are separate, so the aspect ratio is not kept. Scaling 100x50 to
		// 200x200 uses factors 2 and 4.
		matrix.postScale(w * 1.0f / bitmap.getWidth(), h * 1.0f / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static void setBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	/**
	 * Decodes the image halved as often as it stays at least width pixels wide.
	 */
	public static Bitmap decodeFile(String path, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Keeps doubling while the next halving would still be at least width wide. A 1000-wide
		// image with width 300 goes to 2 (500 >= 300) and stops at 250, so it decodes 500 wide.
		while (options.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Offers the image to other apps through the app's file provider.
	 */
	public static void sharePhoto(File file, Activity activity) {
		// The authority must match a provider declared as the package name plus ".fileprovider".
		// getUriForFile throws IllegalArgumentException for a file outside that provider's paths.
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		// This grant lets the chosen app read the content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(intent, "Share"));
	}
}
