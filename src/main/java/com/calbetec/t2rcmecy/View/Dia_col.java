/*
 * Shows a colour-picking dialog for a MengActivity, with an OK and a Cancel button, shifted from
 * its default window position. The activity's colour is read once, when the dialog is built.
 * Cancel or the Back key writes that saved value back with setColor, while OK leaves whatever
 * colour the activity holds at that point. The id of the clicked button is kept so the caller can
 * read it with getSelectId after the dialog closes.
 */
package com.calbetec.t2rcmecy.View;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbetec.t2rcmecy.AdaptScreen;
import com.calbetec.t2rcmecy.MengActivity;
import com.calbetec.t2rcmecy.R;

public class Dia_col extends Dialog implements View.OnClickListener {
	LinearLayout layout;
	TextView bg;
	ColorPickerView cpv;
	TextView ok;
	TextView cancel;
	/**
	 * Stays -1 until a button is clicked; 4 means OK and 6 means Cancel.
	 */
	private int id = -1;
	AdaptScreen ads;
	MengActivity context;
	/**
	 * Snapshot of the activity's colour taken in the constructor; it is what Cancel and Back
	 * restore.
	 */
	private float[] color;

	public int getSelectId() {
		return this.id;
	}

	public Dia_col(MengActivity context) {
		super(context, R.style.DialogStyle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ads = new AdaptScreen(context);
		this.context = context;
		this.color = context.getColor();
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = ads.screenTransformW(212);
		wl.y = ads.screenTransformH(45);
		window.setAttributes(wl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_file);
		layout = (LinearLayout) findViewById(R.id.LinearLayout01);
		// The picker starts from white, not from the saved colour, and is given the activity as
		// well as the context.
		cpv = new ColorPickerView(context, Color.parseColor("#FFFFFF"),
				ads.ZoomW(1) * 1.2, null, context);
		bg = new TextView(getContext());
		bg.setBackgroundResource(R.drawable.c42);

		ok = new TextView(getContext());
		ok.setOnClickListener(this);
		ok.setId(4);
		ok.setBackgroundResource(R.drawable.c43);

		cancel = new TextView(getContext());
		cancel.setOnClickListener(this);
		cancel.setId(6);
		cancel.setBackgroundResource(R.drawable.d_cancel);

		RelativeLayout rl = new RelativeLayout(getContext());
		// 图片
		ads.addView(bg, new int[] { 350, 380, 0, 0 }, rl);
		// 显示
		ads.addView(cpv, new int[] { 222, 200, 30, 20 }, rl);
		// 是
		ads.addView(ok, new int[] { 99, 61, 134,300 }, rl);
		// 取消
		ads.addView(cancel, new int[] { 180, 32, 85, 250 }, rl);

		layout.addView(rl);
		Window dialogwindow = getWindow();
		dialogwindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogwindow.setAttributes(dialogwindow.getAttributes());
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back restores the saved colour before the default handling closes the dialog, so leaving
		// by Back acts like Cancel but leaves id at -1.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			context.setColor(color);
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		id = v.getId();
		// Only Cancel (6) restores the saved colour; OK (4) just dismisses and keeps the current
		// one.
		if(id == 6)
			context.setColor(color);
		dismiss();
	}

}
