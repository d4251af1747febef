/*
 * Feeds a grid of color swatches. Each cell is a LinearLayout holding one ImageView whose
 * background is the colorRes drawable at that position, and the selected cell gets the
 * gird2item_bg bitmap on top. Tapping a swatch selects it and reports the matching ColorList.color
 * entry; tapping the selected one again clears it and reports null. setCruColorPos lets the caller
 * set the selection directly.
 */
package com.calbetec.t2rcmecy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbetec.t2rcmecy.utils.ColorList;

@SuppressLint("NewApi")
public class Meng2Adapter extends BaseAdapter  implements View.OnClickListener{

	private Context context;
	private int W = 60, H=55;
	/**
	 * ColorList.color is read with the same index as this array, so it needs at least as many
	 * entries.
	 */
	private int[] colorRes = new int[]{};
	private int pre_pos = -1;
	private onMyItemClick myClick;
	private Bitmap selectBg = null;

	public Meng2Adapter(Context context, onMyItemClick click, int[] color) {
		this.context = context;
		this.myClick = click;
		colorRes = color;
		selectBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.gird2item_bg);
	}
	
	public void setChildSize(int w, int h) {
		W = w;
		H = h;
	}
	
	public int getChildW () {
		return W;
	}
	
	public void setCruColorPos (int pos) {
		pre_pos = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return colorRes.length;
	}

	@Override
	public Object getItem(int item) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			view = new LinearLayout(context);
			
			ImageView iv = new ImageView(context);
			// The fixed id lets recycled cells find their ImageView through findViewById.
			iv.setId(100011);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.MATCH_PARENT);
			((LinearLayout)view).addView(iv, param);
			// The W by H size is applied only when a cell is created; recycled cells keep the size
			// they were built with.
			AbsListView.LayoutParams param1 = new AbsListView.LayoutParams(W, H);
			view.setLayoutParams(param1);
		} else {
			view = convertView;
		}
		ImageView iv = (ImageView) view.findViewById(100011);
		iv.setBackgroundResource(colorRes[position]);
		iv.setTag(position);
		iv.setOnClickListener(this);
		if(pre_pos == position) {
			iv.setImageBitmap(selectBg);
		} else {
			iv.setImageDrawable(null);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		int position = Integer.parseInt(v.getTag().toString());
		if(pre_pos != position){
			// The position is reported in both cases, so the listener can tell which swatch was
			// selected or toggled off.
			myClick.onClick(ColorList.color[position],position);
			pre_pos = position;
		}else {
			myClick.onClick(null,position);
			pre_pos = -1;
		}
		notifyDataSetChanged();
		Log.i("wp==","v2: " + v.getTag().toString());
	}
}
