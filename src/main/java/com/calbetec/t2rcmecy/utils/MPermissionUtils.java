/*
 * Handles runtime permissions with one pending request kept in static fields.
 * requestPermissionsResult reports granted at once when every permission is held. Otherwise it
 * stores the code and listener and asks the system. onRequestPermissionsResult, fed by
 * BaseActivity, matches the code, clears the listener and reports granted or denied.
 * showTipsDialog stands apart and points the user to the app's settings page.
 */
package com.calbetec.t2rcmecy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Runtime permissions: asks for those not held and reports the answer to the listener.
 */
public class MPermissionUtils {
	/**
	 * This is -1 until the first request is made. Results carrying any other code are ignored.
	 */
	private static int mRequestCode = -1;
	/**
	 * Only one request is pending at a time. A new request replaces the stored listener, and only
	 * the latest listener is answered.
	 */
	private static OnPermissionListener mOnPermissionListener;

	public interface OnPermissionListener {
		void onPermissionGranted();

		void onPermissionDenied();
	}

	public interface TipsDialogOnClickListener {
		void OnClickCancel();

		void OnClickOk();
	}

	public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			OnPermissionListener listener) {
		// When all permissions are already held, no system dialog appears and the stored code and
		// listener stay as they were.
		if (allGranted(activity, permissions)) {
			listener.onPermissionGranted();
			return;
		}
		mRequestCode = requestCode;
		mOnPermissionListener = listener;
		activity.requestPermissions(permissions, requestCode);
	}

	private static boolean allGranted(Context context, String[] permissions) {
		for (String permission : permissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				// The check stops at the first missing permission. An empty array counts as all
				// granted.
				return false;
			}
		}
		return true;
	}

	/**
	 * Called by BaseActivity; an empty result (the request was interrupted) counts as refused.
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != mRequestCode || mOnPermissionListener == null) {
			return;
		}
		OnPermissionListener listener = mOnPermissionListener;
		// The listener is cleared before it is called. A repeated result with the same code is
		// then ignored, and the callback can start a new request.
		mOnPermissionListener = null;
		// granted starts false for an empty result, and then every entry must be granted.
		// [GRANTED, DENIED] reports denied.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			listener.onPermissionGranted();
		} else {
			listener.onPermissionDenied();
		}
	}

	/**
	 * Explains why storage is needed. Cancel reports OnClickCancel; the other button opens the
	 * app's settings page, then reports OnClickOk.
	 */
	public static void showTipsDialog(final Context context, final TipsDialogOnClickListener listener) {
		new AlertDialog.Builder(context)
				.setTitle("Permission needed")
				.setMessage("This app needs storage access to save your faces. Please allow it in Settings.")
				.setCancelable(false)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.OnClickCancel();
					}
				})
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.parse("package:" + context.getPackageName()));
						// OnClickOk runs right after the settings page is started, not when the
						// user comes back from it.
						context.startActivity(intent);
						listener.OnClickOk();
					}
				}).show();
	}
}
