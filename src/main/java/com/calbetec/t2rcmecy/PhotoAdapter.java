/*
 * Feeds photo file paths to the grid as image cells: each cell's background is the decoded photo,
 * and only the selected position gets the highlight bitmap as its foreground. pre_pos and viewPos
 * track the highlighted position and cell; setSelect moves them and setPaths clamps pre_pos after
 * the list changes.
 */
package com.calbetec.t2rcmecy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calbetec.t2rcmecy.utils.Utils;

public class PhotoAdapter extends BaseAdapter {
	private Context context;
	private String[] pathRes;
	private View viewPos;
	private Bitmap bitmapSelect;
	/**
	 * Default cell size until setChildSize replaces it; only cells created after that call use the
	 * new size.
	 */
	private int W = 165, H = 185;
	private int pre_pos = -1;

	public PhotoAdapter(Context context, String[] pathRes) {
		this.context = context;
		this.pathRes = pathRes;
		bitmapSelect = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.photo_itemselect);
		// Highlights position 0 at the start when there are photos, matching the activity's
		// initial pos.
		if (pathRes.length > 0)
			pre_pos = 0;
	}

	public void setChildSize(int w, int h) {
		this.W = w;
		this.H = h;
	}

	/**
	 * Clears the overlay on the previously highlighted cell, then puts it on the tapped view and
	 * remembers both.
	 */
	public void setSelect(int pos, View view) {
		if (pre_pos > -1 && viewPos != null) {
			((ImageView) viewPos).setImageDrawable(null);
		}
		((ImageView) view).setImageBitmap(bitmapSelect);
		pre_pos = pos;
		viewPos = view;
	}

	@Override
	public int getCount() {
		return pathRes.length;
	}

	public void setPaths(String[] pathRes) {
		this.pathRes = pathRes;
		// Example: with pre_pos 2 and a new list of 2 paths, pre_pos becomes 1; an empty list
		// gives -1.
		if (pre_pos >= this.pathRes.length)
			pre_pos = this.pathRes.length - 1;
		this.notifyDataSetInvalidated();
	}

	@Override
	public Object getItem(int position) {
		try {
			return pathRes[position];
		} catch (Exception e) {
			// An out-of-range position returns the exception text instead of throwing, so callers
			// get a string either way.
			return e.toString();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ImageView imageView = null;
		AbsListView.LayoutParams layoutParams = null;
		if (view == null) {
			imageView = new ImageView(this.context);
			layoutParams = new AbsListView.LayoutParams(W, H);
			imageView.setLayoutParams(layoutParams);
			// May need to change scaletype to fit center depending on your
			// content
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setPadding(1, 1, 1, 1);
			// Remembers the first cell created, so that setSelect can clear the initial highlight
			// at position 0.
			if (viewPos == null)
				viewPos = imageView;
		} else
			imageView = (ImageView) view;

		// Decodes the photo on every call, recycled views included, with W passed to
		// Utils.decodeFile.
		Bitmap bit = Utils.decodeFile(pathRes[i], W);
		Utils.setBackground(imageView, new BitmapDrawable(context
				.getResources(), bit));

		if (pre_pos == i)
			imageView.setImageBitmap(bitmapSelect);
		else {
			imageView.setImageDrawable(null);
		}

		return imageView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
