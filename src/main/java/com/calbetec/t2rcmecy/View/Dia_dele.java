/*
 * Shows a yes/no dialog with a preview bitmap over a background image, in a transparent, untitled
 * window. A click on either button records its id (4 for yes, 5 for no), closes the dialog and
 * recycles the preview bitmap. The dialog therefore takes over the bitmap it is given, and the
 * caller must not draw that bitmap after a click. getSelectId returns -1 if the dialog closed
 * without a click.
 */
package com.calbetec.t2rcmecy.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbetec.t2rcmecy.AdaptScreen;
import com.calbetec.t2rcmecy.R;

public class Dia_dele extends Dialog implements View.OnClickListener {
	LinearLayout layout;
	TextView bg;
	ImageView iv;
	TextView yes;
	TextView no;
	private int id = -1;
	/**
	 * Bitmap shown in the preview; set to null once it is recycled.
	 */
	private Bitmap bitmap;
	AdaptScreen ads;

	public Dia_dele(Context context,Bitmap b) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ads = new AdaptScreen(context);
		bitmap = b;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_file);
		layout = (LinearLayout) findViewById(R.id.LinearLayout01);
		bg = new TextView(getContext());
		bg.setBackgroundResource(R.drawable.c51);
		iv = new ImageView(getContext());
		iv.setImageBitmap(bitmap);
		
		yes = new TextView(getContext());
		yes.setOnClickListener(this);
		yes.setId(4);
		yes.setBackgroundResource(R.drawable.d_y);

		no = new TextView(getContext());
		no.setOnClickListener(this);
		no.setId(5);
		no.setBackgroundResource(R.drawable.d_n);

		RelativeLayout rl = new RelativeLayout(getContext());
		// 图片
		ads.addView(bg, new int[] { 301, 389, 0, 0 }, rl);
		// 显示
		ads.addView(iv, new int[] { 186, 208, 60, 148 }, rl);
		// 是
		ads.addView(yes, new int[] { 76, 74, 45, 368 }, rl);
		// 否
		ads.addView(no, new int[] { 76, 74, 183, 368 }, rl);
		
		layout.addView(rl);
		Window dialogwindow = getWindow();
		dialogwindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogwindow.setAttributes(dialogwindow.getAttributes());
	}

	public int getSelectId() {
		return this.id;
	}

	@Override
	public void onClick(View v) {
		// The id is stored before dismiss, so code run on dismissal can already read the choice.
		id = v.getId();
		dismiss();
		// The null and isRecycled checks keep a second click from recycling the bitmap twice,
		// since the field is cleared after the first recycle.
		if(bitmap!=null && !bitmap.isRecycled())
		{
			bitmap.recycle();
			bitmap = null;
		}
	}

}
