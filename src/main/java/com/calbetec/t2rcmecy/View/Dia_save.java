/*
 * Shows a notice dialog made of a background image and a single OK button, placed through
 * AdaptScreen in a transparent, untitled window. Clicking OK only dismisses the dialog. No choice
 * is recorded, so callers have nothing to query afterwards.
 */
package com.calbetec.t2rcmecy.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbetec.t2rcmecy.AdaptScreen;
import com.calbetec.t2rcmecy.R;

public class Dia_save extends Dialog implements View.OnClickListener {
	LinearLayout layout;
	TextView bg;
	TextView ok;
	AdaptScreen ads;

	public Dia_save(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ads = new AdaptScreen(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_file);
		layout = (LinearLayout) findViewById(R.id.LinearLayout01);
		bg = new TextView(getContext());
		bg.setBackgroundResource(R.drawable.c39);
		ok = new TextView(getContext());
		ok.setOnClickListener(this);
		ok.setId(4);
		ok.setBackgroundResource(R.drawable.d_ok);
		RelativeLayout rl = new RelativeLayout(getContext());
		// 图片
		ads.addView(bg, new int[] { 469, 197, 0, 0 }, rl);
		// 确定
		ads.addView(ok, new int[] { 102, 102, 166, 210 }, rl);
		layout.addView(rl);
		Window dialogwindow = getWindow();
		// Clearing the window's own background leaves only the added views visible as the dialog.
		dialogwindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogwindow.setAttributes(dialogwindow.getAttributes());
	}

	@Override
	public void onClick(View view) {
		// The single button needs no id check; any click closes the dialog.
		dismiss();
	}
}
