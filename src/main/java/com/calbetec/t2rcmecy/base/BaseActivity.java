package com.calbetec.t2rcmecy.base;

import android.app.Activity;

import com.calbetec.t2rcmecy.utils.MPermissionUtils;

/**
 * Base of every screen: hands the permission results to MPermissionUtils.
 */
public class BaseActivity extends Activity {

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
