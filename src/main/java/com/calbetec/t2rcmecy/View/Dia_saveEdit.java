/*
 * Shows a three-way dialog with save, save-as and cancel buttons. Each button is a TextView with
 * its own image, placed by AdaptScreen over a background in a transparent, untitled window. A
 * click stores the button's id (4 save, 5 save-as, 6 cancel) and dismisses the dialog, and the
 * caller reads that id with getSelectId.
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

public class Dia_saveEdit extends Dialog implements View.OnClickListener {
	LinearLayout layout;
	TextView bg;
	TextView save;
	TextView saveAs;
	TextView cancel;
	/**
	 * Stays -1 until a click, and stays -1 if the dialog is closed by Back or any other way than a
	 * button.
	 */
	private int id = -1;
	AdaptScreen ads;

	public Dia_saveEdit(Context context) {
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
		bg.setBackgroundResource(R.drawable.c44);

		save = new TextView(getContext());
		save.setOnClickListener(this);
		save.setId(4);
		save.setBackgroundResource(R.drawable.d_sa);

		saveAs = new TextView(getContext());
		saveAs.setOnClickListener(this);
		saveAs.setId(5);
		saveAs.setBackgroundResource(R.drawable.d_saas);

		cancel = new TextView(getContext());
		cancel.setOnClickListener(this);
		cancel.setId(6);
		cancel.setBackgroundResource(R.drawable.d_cancel);
		RelativeLayout rl = new RelativeLayout(getContext());
		// 图片
		ads.addView(bg, new int[] { 398, 428, 0, 0 }, rl);
		// 保存
		ads.addView(save, new int[] { 118, 33, 134, 105 }, rl);
		// 另存
		ads.addView(saveAs, new int[] { 192, 32, 103, 192 }, rl);
		// 取消
		ads.addView(cancel, new int[] { 180, 32, 116, 280 }, rl);
		layout.addView(rl);
		Window dialogwindow = getWindow();
		dialogwindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogwindow.setAttributes(dialogwindow.getAttributes());
	}

	@Override
	public void onClick(View view) {
		// The id is set before dismiss, so code run on dismissal already sees the choice.
		id = view.getId();
		dismiss();
	}

	public int getSelectId() {
		return this.id;
	}
}
