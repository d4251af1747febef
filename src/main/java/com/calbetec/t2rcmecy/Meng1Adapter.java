/*
 * Feeds a grid of DataNode entries. Each cell decodes the asset image named by getLog and scales
 * it to W/4 by H/WSplit, so the defaults of 344x240 with split 2 give 86x120. The cell at pre_pos
 * shows a selection overlay. A click records the node's tips in cruTip, updates the selection and
 * reports the node, or null, to the onMyItemClick listener.
 */
package com.calbetec.t2rcmecy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calbetec.t2rcmecy.utils.Utils;
import com.calbetec.t2rcmecy.xml.DataNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class Meng1Adapter extends BaseAdapter  implements View.OnClickListener{

	private Context mContext;
	private int WSplit = 2;
	private int W = 344,H=240;
	private ArrayList<DataNode> images = new ArrayList<DataNode>();
	private onMyItemClick myClick;
	private int pre_pos = -1;
	private int cruTip = -1;
	
	private LayoutInflater mInflater;

	public Meng1Adapter(Context c, onMyItemClick click) {
		mContext = c;
		myClick = click;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setSplit (int s) {
		WSplit = s;
	}

	public ArrayList<DataNode> getImages() {
		return images;
	}

	/**
	 * Replacing the list clears the selection and the last tips, since old positions would not
	 * match the new nodes.
	 */
	public void setImages(ArrayList<DataNode> im) {
		images = im;
		pre_pos = -1;
		cruTip = -1;
		notifyDataSetInvalidated();
		
	}
	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int item) {
		return images.get(item);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	public void setChildSize(int w, int h) {
		W = w;
		H = h;
	}
	
	public int getCruTip () {
		return cruTip;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.gridview_item1, null);
		} else {
			view = convertView;
		}
		ImageView iv = (ImageView) view.findViewById(R.id.ImageView1);
		try { 
			InputStream is = mContext.getAssets().open(images.get(position).getLog());
			Bitmap cameraBmp = BitmapFactory.decodeStream(is);
			is.close();
			// Sizes set through setChildSize and setSplit apply to cells bound after the change.
			Bitmap b = Utils.zoomBitmap(cameraBmp, W/4, H/WSplit);
			Utils.setBackground(iv, new BitmapDrawable(mContext.getResources(), b));
		}catch (IOException e) {
			e.printStackTrace();
		}
		// The position is stored as the tag so onClick can find the node in images.
		iv.setTag(position);
		iv.setOnClickListener(this);
		if(pre_pos == position) {
			iv.setImageResource(R.drawable.gird1item_bg);
		} else {
			iv.setImageDrawable(null);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		int position = Integer.parseInt(v.getTag().toString());
		DataNode node = images.get(position);
		cruTip = node.getTips();
		// A click on a different cell always selects it. Clicking the selected cell again clears
		// the selection and reports null only when the last node in the list has getDelete true;
		// otherwise it reports the same node again. cruTip is updated in both cases.
		if(pre_pos != position || !images.get(getCount()-1).getDelete()) {
			pre_pos = position;
			myClick.onClick(node);
		} else {
			pre_pos = -1;
			myClick.onClick(null);
		}
		notifyDataSetChanged();
	}
}
