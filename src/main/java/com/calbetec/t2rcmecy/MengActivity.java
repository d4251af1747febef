/*
 * Builds a layered face picture from asset images, lets the user recolor its parts, and saves,
 * reloads or shares the result. Tab buttons load an XML menu from assets into one of two grids
 * through setAdapter1date. The menu's first entry sets the current scene position and whether the
 * color strip slides in. Picking an item goes through onClick(DataNode), which draws or removes
 * layers through addSences and deleteSences once the interstitial callback runs. Each change
 * updates both the FaceChangView layers and the static ImageInfo list, which saveBtn writes and
 * onActivityResult reads back and replays. findView must run before any layer is added, because it
 * creates the face view, buttons and grids those methods touch.
 */
package com.calbetec.t2rcmecy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gplibs.magicsurfaceview.MagicMultiSurface;
import com.gplibs.magicsurfaceview.MagicSurface;
import com.gplibs.magicsurfaceview.MagicSurfaceView;
import com.gplibs.magicsurfaceview.MagicUpdaterListener;
import com.calbetec.t2rcmecy.View.Dia_col;
import com.calbetec.t2rcmecy.View.Dia_save;
import com.calbetec.t2rcmecy.View.Dia_saveEdit;
import com.calbetec.t2rcmecy.View.FaceChangView;
import com.calbetec.t2rcmecy.base.BaseActivity;
import com.calbetec.t2rcmecy.common.Direction;
import com.calbetec.t2rcmecy.interfaces.MyAdListener;
import com.calbetec.t2rcmecy.updater.MultiScrapUpdater;
import com.calbetec.t2rcmecy.updater.WaveAnimUpdater;
import com.calbetec.t2rcmecy.utils.ColorList;
import com.calbetec.t2rcmecy.utils.GoogleAdMobleAdsUtils;
import com.calbetec.t2rcmecy.utils.Utils;
import com.calbetec.t2rcmecy.xml.DataNode;
import com.calbetec.t2rcmecy.xml.XML;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Besides View clicks, this class receives the two other onClick overloads as onMyItemClick
 * callbacks: one for a menu item as a DataNode, one for a palette cell as a color array and
 * position.
 */
@SuppressLint("NewApi")
public class MengActivity extends BaseActivity implements View.OnClickListener,
		onMyItemClick {
	/**
	 * gridView1 and gridView2 sit in the same place, and only one is visible at a time. Tabs 301
	 * to 304 fill gridView1 through adapter1, and tabs 305 and 306 fill gridView2 through
	 * adapter2.
	 */
	private GridView gridView1;
	private GridView gridView2;
	/**
	 * Palette strip hosted in hs. It is switched between adapterClo1 and adapterClo2 depending on
	 * the current scene.
	 */
	private GridView gridViewColor;
	private HorizontalScrollView hs;
	private Button back, reset, btnshare, btnsave, btnphoto;

	private ImageView btn1, btn2, btn3, btn4, btn5, btn6;
	private Meng1Adapter adapter1, adapter2;
	private Meng2Adapter adapterClo1, adapterClo2;
	private FrameLayout fLayout;
	private FaceChangView face;
	/**
	 * soundPool plays soundId, the click sound, on every tap and on every dialog dismissal.
	 */
	private SoundPool soundPool;
	private int soundId;
	private MediaPlayer bgMp3;
	/**
	 * Static, so it outlives this activity instance, and findView redraws its entries instead of
	 * the defaults when it is not empty. It holds one ImageInfo per scene position, with file name
	 * and color, and is the record that saveBtn writes.
	 */
	private static ArrayList<ImageInfo> list = new ArrayList<ImageInfo>();
	/**
	 * True after a saved record was opened from PhotoActivity. saveBtn then offers to overwrite
	 * photoPath or to write a new file.
	 */
	private Boolean photoIsEdit = false;
	private MagicSurfaceView mSurfaceView;
	private String photoPath = null;
	/**
	 * True while the color strip is shown or sliding in. This keeps mShowAction and mHiddenAction
	 * from restarting an animation that is already in effect.
	 */
	private Boolean isShowAnimation = false;
	/**
	 * Menu entries from config13.xml. onActivityResult uses them to map a stored eye file name
	 * back to the full icon entry that contains it. If the read in onCreate fails, this stays
	 * null.
	 */
	private ArrayList<DataNode> listYjing;
	/**
	 * Folder for saved records. photoBtn lists it to decide whether there is anything to open.
	 */
	private String rootPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meng);

		// getExternalFilesDir returns null when shared storage is unavailable, so the path falls
		// back to internal storage.
		if (getExternalFilesDir(null) == null) {
			rootPath = getFilesDir().getPath() + "/myFace";
		} else {
			rootPath = getExternalFilesDir(null).getPath() + "/myFace";
		}

		// Allows up to four sounds at once on the music stream. load is asynchronous, so a tap
		// right after start may play nothing.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 2);
		soundId = soundPool.load(this, R.raw.ding, 1);
		try {
			listYjing = XML.readConfig(getAssets().open("xml/config13.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		findView();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		// A new player is created on every resume, after releasing the last one, and stopped in
		// onStop.
		if (bgMp3 != null)
			bgMp3.release();
		bgMp3 = MediaPlayer.create(this, R.raw.gmbg);
		bgMp3.setLooping(true);
		bgMp3.start();
		super.onResume();
	}

	protected void onStop() {
		// Only stops the player. A stopped MediaPlayer cannot start again without prepare, which
		// is why onResume builds a new one.
		bgMp3.stop();
		super.onStop();
	}

	protected void onDestroy() {
		soundPool.release();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one photoBtn passes when opening PhotoActivity. The returned "Key"
		// extra is the path of a saved record.
		if (requestCode == 1 && data != null) {
			// Resetting first clears the list and draws the default picture, so the replay below
			// starts from it.
			resetBtn(null);
			String photoPath = data.getExtras().getString("Key");
			try {
				this.photoIsEdit = true;
				this.photoPath = photoPath;
				// On any read failure the list is emptied and the default picture redrawn, so the
				// replay loop below does nothing.
				list = (ArrayList<ImageInfo>) (PropertiesConfig.getInstance()
						.read(photoPath));
			} catch (IOException e) {
				e.printStackTrace();
				list = new ArrayList<ImageInfo>();
				resetBtn(null);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				list = new ArrayList<ImageInfo>();
				resetBtn(null);
			} catch (NullPointerException e) {
				e.printStackTrace();
				list = new ArrayList<ImageInfo>();
				resetBtn(null);
			}
			// The skin color is collected during the loop and applied once, after all layers are
			// drawn. It stays null when no skin entry exists.
			float[] skinColor = null;
			for (int i = 0; i < list.size(); i++) {
				ImageInfo node = list.get(i);
				if (node.sencePos == FaceChangView.LianXingErDuoSencePos) {
					if (node.color != null && node.Filename.contains(",")) {
						skinColor = node.color;
					} else {
						String s = node.Filename.replace("icon/A/a1", "");
						// This parse only checks the name's form. A character after the prefix
						// that is not a digit throws NumberFormatException, which is not caught
						// here.
						Integer.parseInt(String.valueOf(s.toCharArray()[0]));
						skinColor = node.color;
					}

				} else if (node.sencePos == FaceChangView.YanZhuSencePos) {
					String s = node.Filename.split(",")[0];
					String ns = s.replace("icon/A/a3", "").replace(".png", "");
					// For example, icon/A/a35.png reduces to 5. A name that does not reduce to
					// digits throws NumberFormatException.
					Integer.parseInt(ns);
					// There is no break, so the stored eye name is replaced by the last config13
					// entry whose icon contains it. The layer is then rebuilt from that full
					// entry.
					for (int j = 0; j < listYjing.size(); j++) {
						DataNode node2 = listYjing.get(j);
						if (node2.getIcon().contains(node.Filename)) {
							node.Filename = node2.getIcon();
						}
					}
				} else if (node.sencePos == 0) {
					// The background is drawn from a jpg. Every "png" in the stored name is
					// replaced, so icon/F/f2.png becomes icon/F/f2.jpg.
					node.Filename = node.Filename.replace("png", "jpg");
				}
				addSences(node.Filename, node.sencePos);
				face.setColors(node.color, node.sencePos);

			}
			face.setFuSe2ShouShiColsors(skinColor);
		}
	}

	/**
	 * Rounds to the nearest pixel: 3 dip at density 2.0 gives 6.5, which the cast turns into 6.
	 */
	private static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@SuppressLint("ResourceType")
	private void findView() {
		setContentView(R.layout.activity_meng);
		LinearLayout LinearLayout01 = (LinearLayout) findViewById(R.id.LinearLayout01);
		RelativeLayout rl = new RelativeLayout(this);

		AdaptScreen adpt = new AdaptScreen(this);

		fLayout = new FrameLayout(this);
		adpt.addView(fLayout, new int[] { 425, 480, 0, 0 }, rl);
		face = new FaceChangView(this);
		fLayout.addView(face);
		mSurfaceView = new MagicSurfaceView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		fLayout.addView(mSurfaceView, lp);
		// A list still filled by an earlier instance is redrawn as is; otherwise the default
		// picture is built. addSences runs here before gridViewColor exists, which is why it
		// checks that field for null.
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				ImageInfo node = list.get(i);
				addSences(node.Filename, node.sencePos);
				face.setColors(node.color, node.sencePos);
			}
		} else {
			resetBtn(null);
		}

		ImageView btnkuang = new ImageView(this);
		adpt.addView(btnkuang, new int[] { 375, 480, 425, 0 }, rl);
		btnkuang.setBackgroundResource(R.drawable.right_bg);

		btnshare = new Button(this);
		adpt.addView(btnshare, new int[] { 85, 31, 340, 10 }, rl);
		btnshare.setBackgroundResource(R.drawable.btn_share);
		btnshare.setOnClickListener(this);
		// onClick switches on each button's id. The TextView added next to each button carries a
		// matching 22xx id, so a tap on either runs the same action.
		btnshare.setId(201);

		TextView shareText = new TextView(this);
		adpt.addView(shareText, new int[] { 95, 51, 330, 0 }, rl);
		shareText.setOnClickListener(this);
		shareText.setId(2201);

		btnsave = new Button(this);
		adpt.addView(btnsave, new int[] { 85, 31, 340, 60 }, rl);
		btnsave.setBackgroundResource(R.drawable.btn_save);
		btnsave.setOnClickListener(this);
		btnsave.setId(202);

		TextView saveText = new TextView(this);
		adpt.addView(saveText, new int[] { 95, 51, 330, 50 }, rl);
		saveText.setOnClickListener(this);
		saveText.setId(2202);

		btnphoto = new Button(this);
		adpt.addView(btnphoto, new int[] { 85, 31, 340, 110 }, rl);
		btnphoto.setBackgroundResource(R.drawable.btn_photo);
		btnphoto.setOnClickListener(this);
		btnphoto.setId(204);

		TextView photoText = new TextView(this);
		adpt.addView(photoText, new int[] { 95, 51, 330, 100 }, rl);
		photoText.setOnClickListener(this);
		photoText.setId(2204);

		reset = new Button(this);
		adpt.addView(reset, new int[] { 85, 31, 0, 10 }, rl);
		reset.setBackgroundResource(R.drawable.btn_reset);
		reset.setOnClickListener(this);
		reset.setId(203);

		TextView resetText = new TextView(this);
		adpt.addView(resetText, new int[] { 95, 51, 10, 0 }, rl);
		resetText.setOnClickListener(this);
		resetText.setId(2203);

		back = new Button(this);
		adpt.addView(back, new int[] { 70, 30, 720, 448 }, rl);
		back.setBackgroundResource(R.drawable.btn_back);
		back.setOnClickListener(this);
		back.setId(102);

		btn1 = new ImageView(this);
		adpt.addView(btn1, new int[] { 57, 56, 434, 32 }, rl);
		btn1.setBackgroundResource(R.drawable.a11);
		btn1.setOnClickListener(this);
		// Ids 301 to 306 must stay consecutive, because setBackground finds the six tab buttons by
		// i + 301.
		btn1.setId(301);

		btn2 = new ImageView(this);
		adpt.addView(btn2, new int[] { 57, 56, 494, 32 }, rl);
		btn2.setBackgroundResource(R.drawable.a2);
		btn2.setOnClickListener(this);
		btn2.setId(302);

		btn3 = new ImageView(this);
		adpt.addView(btn3, new int[] { 57, 56, 554, 32 }, rl);
		btn3.setBackgroundResource(R.drawable.a3);
		btn3.setOnClickListener(this);
		btn3.setId(303);

		btn4 = new ImageView(this);
		adpt.addView(btn4, new int[] { 57, 56, 614, 32 }, rl);
		btn4.setBackgroundResource(R.drawable.a4);
		btn4.setOnClickListener(this);
		btn4.setId(304);

		btn5 = new ImageView(this);
		adpt.addView(btn5, new int[] { 57, 56, 674, 32 }, rl);
		btn5.setBackgroundResource(R.drawable.a5);
		btn5.setOnClickListener(this);
		btn5.setId(305);

		btn6 = new ImageView(this);
		adpt.addView(btn6, new int[] { 57, 56, 734, 32 }, rl);
		btn6.setBackgroundResource(R.drawable.a6);
		btn6.setOnClickListener(this);
		btn6.setId(306);

		ImageView toolbgView = new ImageView(this);
		adpt.addView(toolbgView, new int[] { 377, 38, 423, 0 }, rl);
		toolbgView.setBackgroundResource(R.drawable.tabbg);

		gridView1 = new GridView(this);
		adapter1 = new Meng1Adapter(this, this);
		adapter1.setChildSize(adpt.screenTransformW(344),
				adpt.screenTransformH(238 - dip2px(this, 3)));
		gridView1.setAdapter(adapter1);
		gridView1.setNumColumns(4);
		gridView1.setHorizontalSpacing(1);
		gridView1.setVerticalSpacing(1);
		gridView1.setVerticalScrollBarEnabled(true);
		// Loading config1 here also sets posSences, isEnablEdit and the back button's visibility,
		// so it must come after back is created.
		setAdapter1date("config1.xml", adapter1);
		gridView1.setOverScrollMode(View.OVER_SCROLL_NEVER);
		adpt.addView(gridView1, new int[] { 344, 238, 440, 92 }, rl);
		gridView1.setSelector(android.R.drawable.btn_radio);

		gridView2 = new GridView(this);
		gridView2.setVisibility(View.INVISIBLE);
		adapter2 = new Meng1Adapter(this, this);
		adapter2.setChildSize(adpt.screenTransformW(344),
				adpt.screenTransformH(357 - dip2px(this, 6)));
		gridView2.setAdapter(adapter2);
		gridView2.setNumColumns(4);
		adapter2.setSplit(3);
		gridView2.setHorizontalSpacing(1);
		gridView2.setVerticalSpacing(1);
		gridView2.setVerticalScrollBarEnabled(true);
		gridView2.setOverScrollMode(View.OVER_SCROLL_NEVER);
		adpt.addView(gridView2, new int[] { 344, 357, 440, 92 }, rl);
		gridView2.setSelector(android.R.drawable.btn_radio);

		LinearLayout.LayoutParams LP;
		gridViewColor = new GridView(this);
		int colwidth = adpt.screenTransformW(325) / 6;
		gridViewColor.setColumnWidth(colwidth);
		gridViewColor.setHorizontalSpacing(1);
		gridViewColor.setVerticalSpacing(1);
		gridViewColor.setStretchMode(GridView.NO_STRETCH);
		// Takes 25 color resource ids by adding i to R.color.col_0. This relies on the generated
		// ids from col_0 onward being consecutive; the skin table below relies on the same for
		// skin_0.
		int[] sourceTable = new int[25];
		for (int i = 0; i < sourceTable.length; i++) {
			sourceTable[i] = i + R.color.col_0;
		}

		adapterClo1 = new Meng2Adapter(this, this, sourceTable);
		adapterClo1.setChildSize(colwidth, colwidth);
		int count = adapterClo1.getCount();
		// Half the cells per row, rounded up, lays the palette in two rows. With a count of 25,
		// Num is 13, and the width (colwidth + 1) * 13 includes the 1 pixel spacing, so the scroll
		// view can reach the whole strip.
		int Num = (count + 1) / 2;
		LP = new LinearLayout.LayoutParams((colwidth + 1) * Num,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gridViewColor.setAdapter(adapterClo1);
		gridViewColor.setLayoutParams(LP);
		gridViewColor.setNumColumns(Num);

		int[] sourceTable2 = new int[8];
		for (int i = 0; i < sourceTable2.length; i++) {
			sourceTable2[i] = i + R.color.skin_0;
		}

		adapterClo2 = new Meng2Adapter(this, this, sourceTable2);
		adapterClo2.setChildSize(colwidth, colwidth);

		hs = new HorizontalScrollView(this);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.addView(gridViewColor);
		hs.addView(ll);
		ll.setHorizontalScrollBarEnabled(false);
		hs.setHorizontalScrollBarEnabled(false);
		adpt.addView(hs, new int[] { 330, 110, 447, 336 }, rl);

		gridViewColor.setSelector(android.R.drawable.btn_radio);
		// The strip starts hidden; setAdapter1date slides it in when a menu is editable.
		hs.setVisibility(View.INVISIBLE);

		LinearLayout01.addView(rl);

		// Show slides the strip from 1.4 of its own height below into place over 500 ms. Hide runs
		// the reverse.
		mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 1.4F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
		mShowAction.setDuration(500);
		mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 1.4F);
		mHiddenAction.setDuration(500);
	}

	/**
	 * Swaps the palette adapter and resizes the grid to two rows, using the same arithmetic as
	 * findView. For example, 8 skin colors give 4 columns of colwidth + 1 pixels.
	 */
	private void setColorAdapter(Meng2Adapter adapter) {
		int colwidth = adapter.getChildW();
		gridViewColor.setAdapter(adapter);
		gridViewColor.postInvalidate();
		int count = adapter.getCount();
		int Num = (count + 1) / 2;
		LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(
				(colwidth + 1) * Num, LinearLayout.LayoutParams.WRAP_CONTENT);
		gridViewColor.setAdapter(adapter);
		gridViewColor.setLayoutParams(LP);
		gridViewColor.setNumColumns(Num);
	}

	/**
	 * Returns the palette index of the current color of scene p, or -1. The color is taken from
	 * the first list entry at p, and palettes are compared by reference. Only a color that is the
	 * palette's own array matches, so a copied array with equal values, or no entry at all, yields
	 * -1. The skin scene uses ColorList.colorf; all others use ColorList.color.
	 */
	private int getColorPos(int p) {
		float[][] list;
		float[] thiscolor = null;
		if (p == FaceChangView.LianXingErDuoSencePos) {
			list = ColorList.colorf;
		} else {
			list = ColorList.color;
		}

		for (int i = 0; i < this.list.size(); i++) {
			ImageInfo node = this.list.get(i);
			if (node.sencePos == p) {
				thiscolor = node.color;
				break;
			}
		}

		int index = -1;
		// There is no break, so if the same array appears twice, the last index wins.
		for (int i = 0; i < list.length; i++) {
			if (list[i] == thiscolor) {
				index = i;
			}
		}
		return index;
	}

	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;

	/**
	 * Before sliding in, picks the palette for the current scene and highlights that scene's
	 * present color. The grid's child count tells which palette is installed, so the adapter is
	 * swapped only when the count differs.
	 */
	private void mShowAction() {
		if (hs == null || isShowAnimation) {
			return;
		}

		if (posSences == FaceChangView.LianXingErDuoSencePos) { // 肤色
			if (gridViewColor.getChildCount() != 8) {
				setColorAdapter(adapterClo2);
			}
		} else { // 其他
			if (gridViewColor.getChildCount() != 24) {
				setColorAdapter(adapterClo1);
			}
		}
		((Meng2Adapter) gridViewColor.getAdapter())
				.setCruColorPos(getColorPos(posSences));
		isShowAnimation = true;
		hs.startAnimation(mShowAction);
		hs.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing unless the strip is shown, so repeated calls from setAdapter1date do not replay
	 * the hide.
	 */
	private void mHiddenAction() {
		if (hs == null || !isShowAnimation) {
			return;
		}
		isShowAnimation = false;
		hs.startAnimation(mHiddenAction);
		hs.setVisibility(View.INVISIBLE);
	}

	/**
	 * The first entry of the current menu tells how to go back. Type 1 loads the file named by
	 * getPreUrl; any other type has nowhere to go.
	 */
	public void backBtn(View v) {
		DataNode node = adapter1.getImages().get(0);
		if (node.getType() == 1) {
			setAdapter1date(node.getPreUrl(), adapter1);
		} else {
			Toast.makeText(getApplication(), "no back", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Clears both the list and the face layers, then draws the default picture: the background at
	 * 0, the two-file skin pair, the eyes and four more parts. Each addSences call appends a fresh
	 * list entry. photoIsEdit is cleared so a later save creates a new record.
	 */
	public void resetBtn(View v) {
		photoIsEdit = false;
		resetImage();
		face.clearSence();
		addSences("icon/F/f2.jpg", 0);
		addSences("icon/A/a11_1.png,icon/A/a11_2.png", FaceChangView.LianXingErDuoSencePos);
		addSences("icon/A/a35.png", FaceChangView.YanZhuSencePos);
		addSences("icon/A/a414.png", 7);
		addSences("icon/A/a55.png", 6);
		addSences("icon/B/b11.png", 18);
		addSences("icon/C/c19.png", 11);
		face.invalidate();

	}

	/**
	 * Snapshots fLayout through its drawing cache to a JPEG, then hands that file to the share
	 * helper.
	 */
	public void shareBtn(View v) {
		String path = rootPath + "image.jpg";
		fLayout.setDrawingCacheEnabled(true);
		saveImage(fLayout.getDrawingCache(true), path);
		fLayout.destroyDrawingCache();
		SharePhoto(path, this);
	}

	public void saveBtn(View v) {
		// A fresh picture is written only when something changed since the last save, but the
		// saved notice shows either way. Because isEdited starts true, the first save always
		// writes. A picture opened from a saved record asks instead whether to overwrite it.
		if (!photoIsEdit) {
			String path;
			if (isEdited) {
				path = rootPath + "/";
				path += "photo" + System.currentTimeMillis() + ".jpg";
				saveBtn(path);
				isEdited = false;
			}
			showSaveedAlert();
		} else {
			showSaveedAlert2();
		}
	}

	/**
	 * Writes the list of parts to path through PropertiesConfig, then the JPEG snapshot of fLayout
	 * to path, then starts a worker thread for the gallery copy.
	 */
	protected void saveBtn(String path) {
		try {
			PropertiesConfig.getInstance().write(path, list);
		} catch (IOException e) {
			e.printStackTrace();
		}
		fLayout.setDrawingCacheEnabled(true);
		saveImage(fLayout.getDrawingCache(true), path);
		// The gallery copy is taken from the drawing cache here on the UI thread, which then
		// destroys the cache; the thread only writes the copy.
		final Bitmap copy = Bitmap.createBitmap(fLayout.getDrawingCache(true));
		fLayout.destroyDrawingCache();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				saveImageToGallery(MengActivity.this, copy);
			}
		}).start();
	}

	/**
	 * Writes bmp as a JPEG into a folder named after the package at the storage root. It then
	 * registers the file with MediaStore and asks the media scanner to index it. Returns false
	 * when the file cannot be written. Runs on the worker thread that saveBtn starts.
	 */
	protected Boolean saveImageToGallery(Context context, Bitmap bmp) {
		// 首先保存图片
		Boolean result = true;
		File appDir = InitDir();

		// 这里可以选择自己的文件名
		String fileName = "photo" + System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

			// 其次把文件插入到系统图库
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);

			// 最后通知图库更新
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
							+ file.getPath())));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	private File InitDir() {
		// mkdir creates only this one level, directly under the storage root.
		File dir = new File(Environment.getExternalStorageDirectory(), getApplicationInfo().packageName);
		if (!dir.exists()) {
			dir.mkdir();
		}
		return dir;
	}

	/**
	 * Overwrites path with a quality-100 JPEG. Any exception, including one from a null bitmap,
	 * returns false instead of propagating.
	 */
	public Boolean saveImage(Bitmap bmp, String path) {
		BufferedOutputStream bos;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(path, false));
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * The click sound plays when the user closes the saved notice.
	 */
	private void showSaveedAlert() {
		final Dia_save dialog = new Dia_save(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
				soundPool.play(soundId, 1, 1, 0, 0, 1);
			}
		});
	}

	private void showSaveedAlert2() {
		final Dia_saveEdit dialog = new Dia_saveEdit(this);
		dialog.setCanceledOnTouchOutside(false);
		// The listener is attached before show, and the dialog's choice is read on dismissal.
		// Choice 4 overwrites the opened record at photoPath; 5 writes a new record with a
		// time-stamped name; anything else saves nothing.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
				soundPool.play(soundId, 1, 1, 0, 0, 1);
				int select = dialog.getSelectId();
				switch (select) {
				case 4:
					saveBtn(photoPath);
					break;
				case 5:
					String path = rootPath + "/";
					path += "photo" + System.currentTimeMillis() + ".jpg";
					saveBtn(path);
					break;
				default:
					break;
				}
			}
		});
		dialog.show();
	}

	public void photoBtn(View v) {
		File dir = new File(rootPath);
		File[] files = dir.listFiles();

		// the folder may not exist yet before the first save
		if (files != null && files.length > 0) {
			// The request code 1 passed here is the one onActivityResult waits for.
			GoogleAdMobleAdsUtils.showInterstitial(this, new Intent(MengActivity.this,
					PhotoActivity.class), 1);
		} else {
			Toast.makeText(MengActivity.this, " No saved", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void SharePhoto(String path, Activity at) {
		Utils.sharePhoto(new File(path), this);
	}

	/**
	 * Loads xml/<fileame> from assets into adapter; the first node carries the menu's settings.
	 * getTips becomes the scene position that item and color taps act on. getEdit decides whether
	 * the color strip shows, and type 0 or 3 hides the back button. An empty file makes get(0)
	 * throw IndexOutOfBoundsException, which is not caught; a failed read leaves all state as it
	 * was.
	 */
	private void setAdapter1date(String fileame, Meng1Adapter adapter) {

		ArrayList<DataNode> listData;
		try {
			listData = XML.readConfig(getAssets().open("xml/" + fileame));
			adapter.setImages(listData);
			DataNode node0 = listData.get(0);

			posSences = node0.getTips();
			isEnablEdit = node0.getEdit();
			switch (node0.getType()) {
			case 0:
			case 3:
				back.setVisibility(View.INVISIBLE);
				break;

			default:
				back.setVisibility(View.VISIBLE);
				break;
			}
			if (isEnablEdit) {
				mShowAction();
			} else {
				mHiddenAction();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(final View v) {
		// Every tap plays the click sound before its action runs.
		soundPool.play(soundId, 1, 1, 0, 0, 1);

		switch (v.getId()) {
		case 102:
			backBtn(v);
			break;
		case 203:
		case 2203:
			resetBtn(v);
			break;
		case 204:
		case 2204:
			photoBtn(v);
			break;
		case 201:
		case 2201:
			// Share and save run only from the interstitial callback, which captures v for the
			// action.
			GoogleAdMobleAdsUtils.showInterstitial(this, null, 0, new MyAdListener() {

				@Override
				public void onAdClosed() {
					shareBtn(v);
				}
			});
			break;
		case 202:
		case 2202:
			GoogleAdMobleAdsUtils.showInterstitial(this, null, 0, new MyAdListener() {

				@Override
				public void onAdClosed() {
					saveBtn(v);
				}
			});
			break;
		case 301:
			// Each of these tabs shows gridView1 if hidden, marks its own button as selected, and
			// reloads adapter1 from its config file.
			if (gridView1.getVisibility() == View.INVISIBLE) {
				gridView1.setVisibility(View.VISIBLE);
				gridView2.setVisibility(View.INVISIBLE);
			}
			setBackground(v.getId());
			setAdapter1date("config1.xml", adapter1);
			break;
		case 302:
			if (gridView1.getVisibility() == View.INVISIBLE) {
				gridView1.setVisibility(View.VISIBLE);
				gridView2.setVisibility(View.INVISIBLE);
			}
			setBackground(v.getId());
			setAdapter1date("config2.xml", adapter1);
			break;
		case 303:
			if (gridView1.getVisibility() == View.INVISIBLE) {
				gridView1.setVisibility(View.VISIBLE);
				gridView2.setVisibility(View.INVISIBLE);
			}
			setBackground(v.getId());
			setAdapter1date("config3.xml", adapter1);
			break;
		case 304:
			if (gridView1.getVisibility() == View.INVISIBLE) {
				gridView1.setVisibility(View.VISIBLE);
				gridView2.setVisibility(View.INVISIBLE);
			}
			setBackground(v.getId());
			setAdapter1date("config4.xml", adapter1);
			break;
		case 305:
			// Tabs 305 and 306 switch to gridView2 and load adapter2 instead.
			if (gridView1.getVisibility() == View.VISIBLE) {
				gridView1.setVisibility(View.INVISIBLE);
				gridView2.setVisibility(View.VISIBLE);
			}
			setBackground(v.getId());
			setAdapter1date("config5.xml", adapter2);
			break;
		case 306:
			if (gridView1.getVisibility() == View.VISIBLE) {
				gridView1.setVisibility(View.INVISIBLE);
				gridView2.setVisibility(View.VISIBLE);
			}
			setBackground(v.getId());
			setAdapter1date("config6.xml", adapter2);
			break;

		default:
			break;
		}
	}

	/**
	 * Row i belongs to the view with id i + 301, found through findViewById, so the rows must
	 * follow the tab order.
	 */
	private void setBackground(int vid) {
		int[][] ids = {
				// 0初始，1点击后
				{ R.drawable.a1, R.drawable.a11 },
				{ R.drawable.a2, R.drawable.a22 },
				{ R.drawable.a3, R.drawable.a33 },
				{ R.drawable.a4, R.drawable.a44 },
				{ R.drawable.a5, R.drawable.a55 },
				{ R.drawable.a6, R.drawable.a66 } };
		for (int i = 0; i < 6; i++) {
			ImageView view = (ImageView) this.findViewById(i + 301);
			if (vid == i + 301) {
				view.setBackgroundResource(ids[i][1]);
			} else {
				view.setBackgroundResource(ids[i][0]);
			}
		}
	}

	/**
	 * Scene position that the current menu acts on, taken from the menu's first entry. It is -1
	 * until a menu loads.
	 */
	int posSences = -1;
	/**
	 * Whether the current scene may be recolored. It is set by setAdapter1date and by each item
	 * added through onClick(DataNode).
	 */
	Boolean isEnablEdit = false;

	/**
	 * Draws uri at scene position pos and records it in the list. A uri may hold comma-separated
	 * files, which some scenes spread over a partner layer. The list keeps the whole uri at pos,
	 * so a reload can redo the split.
	 */
	private void addSences(String uri, int pos) {
		// This scene pairs with shouShiSencePos. One file goes to the partner layer alone. Two put
		// the first on pos and clear the partner. Three put the first on pos and the second on the
		// partner; for example, x,y,z draws x and y and ignores z.
		if (pos == FaceChangView.shouShiUnSencePos) {
			del(pos);
			switch (uri.split(",").length) {
			case 1:
				del(pos);
				add(uri, FaceChangView.shouShiSencePos);
				break;
			case 2:
				add(uri.split(",")[0], pos);
				del(FaceChangView.shouShiSencePos);
				break;
			case 3:
				add(uri.split(",")[0], pos);
				add(uri.split(",")[1], FaceChangView.shouShiSencePos);
				break;

			default:
				break;
			}
			addImage(uri, pos);
		} else if (pos == FaceChangView.YanZhuSencePos) {
			del(pos);
			switch (uri.split(",").length) {
			case 1:
				add(uri, FaceChangView.YanBaiSencePos);
				del(pos);
				if(gridViewColor!=null){
					((Meng2Adapter)gridViewColor.getAdapter()).setCruColorPos(-1);
				}
				break;
			case 2:
				del(FaceChangView.YanBaiSencePos);
				add(uri.split(",")[0], pos);
				break;
			case 3:
				add(uri.split(",")[0], FaceChangView.YanBaiSencePos);
				add(uri.split(",")[1], pos);
				if(gridViewColor!=null){
					((Meng2Adapter)gridViewColor.getAdapter()).setCruColorPos(getColorPos(pos));
				}
				break;

			default:
				break;
			}
			addImage(uri, pos);
		} else if (pos == FaceChangView.LianXingErDuoSencePos) {
			addImage(uri, pos);
			addImage2FaceView(uri.split(",")[1], FaceChangView.LianXingLianSencePos);
			addImage2FaceView(uri.split(",")[0], pos);
		} else {
			addImage(uri, pos);
			// Scene 0 is not a face layer; it becomes the background of fLayout, decoded from the
			// asset.
			if (pos == 0) {
				try {
					InputStream is = getAssets().open(uri);
					BitmapDrawable b = new BitmapDrawable(getResources(), is);
					is.close();
					Utils.setBackground(fLayout, b);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				addImage2FaceView(uri, pos);
			}
		}
	}

	private void addImage2FaceView(String uri, int pos) {
		try {
			InputStream is = getAssets().open(uri);
			face.addSence(BitmapFactory.decodeStream(is), uri, pos);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * add does the same as addImage2FaceView. add and del change only the face view, addImage and
	 * delImage change only the list, and deleteSences changes both. Keeping these calls paired is
	 * what keeps the list matching the picture.
	 */
	private void add(String uri, int pos) {
		try {
			InputStream is = getAssets().open(uri);
			face.addSence(BitmapFactory.decodeStream(is), uri, pos);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void del(int pos) {
		face.deleteSence(pos);
	}

	private void deleteSences(int pos) {
		face.deleteSence(pos);
		delImage(pos);
	}

	/**
	 * An existing entry at pos has its name replaced and keeps its color; otherwise a new entry is
	 * appended. This keeps one entry per scene as long as the list had none twice.
	 */
	private void addImage(String uri, int pos) {
		Boolean b = false;
		for (int i = 0; i < list.size(); i++) {
			ImageInfo node = list.get(i);
			if (node.getSencePos() == pos) {
				node.setFilename(uri);
				b = true;
				break;
			}
		}
		if (!b) {
			ImageInfo info = new ImageInfo(pos, uri);
			list.add(info);
		}
	}

	/**
	 * Removes only the first entry at pos.
	 */
	private void delImage(int pos) {
		for (int i = 0; i < list.size(); i++) {
			ImageInfo node = list.get(i);
			if (node.getSencePos() == pos) {
				list.remove(i);
				break;
			}
		}
	}

	/**
	 * Updates the first entry at pos; a scene not in the list gets no color recorded.
	 */
	private void setColImage(float[] color, int pos) {
		for (int i = 0; i < list.size(); i++) {
			ImageInfo node = list.get(i);
			if (node.getSencePos() == pos) {
				node.setColor(color);
				break;
			}
		}
	}

	private void resetImage() {
		list.clear();
	}
	/**
	 * Whether the picture changed since the last save. It starts true, so the first save always
	 * writes.
	 */
	private Boolean isEdited =true;
	@Override
	public void onClick(final DataNode data) {
		soundPool.play(soundId, 1, 1, 0, 0, 1);
		if (data == null) {
			deleteSences(posSences);
			if (posSences == FaceChangView.shouShiUnSencePos) {
				deleteSences(FaceChangView.shouShiSencePos);
			}
			if (isShowAnimation)
				((Meng2Adapter) gridViewColor.getAdapter()).setCruColorPos(-1);
			return;
		}
		if (data.getType() == 0) {
			setAdapter1date(data.getNextUrl(), adapter1);
		} else if (data.getType() == 1 || data.getType() == 3) {
			isEdited = true;
			final long startTime = System.currentTimeMillis();
			GoogleAdMobleAdsUtils.showInterstitial(this, null, 0, new MyAdListener() {

				@Override
				public void onAdClosed() {
					// The wave reveal runs only if more than 100 ms passed between the tap and the
					// callback; a callback that arrives at once skips it. Either way the part is
					// applied.
					if (System.currentTimeMillis() > startTime+100) {
						face.setVisibility(View.INVISIBLE);
						show(Direction.BOTTOM);
					}
					if (!data.getDelete()) {
						isEnablEdit = data.getEdit();
						addSences(data.getIcon(), data.getTips());
					} else {
						deleteSences(data.getTips());
						// Deleting the shouShiUn or eye scene also removes its partner layer and
						// its list entry.
						if (data.getTips() == FaceChangView.shouShiUnSencePos) {
							deleteSences(FaceChangView.shouShiSencePos);
						} else if (data.getTips() == FaceChangView.YanZhuSencePos) {
							deleteSences(FaceChangView.YanBaiSencePos);
						}
					}

				}
			});
		} else {
			System.out.println("data.getType()!=any");
		}

	}

	@Override
	public void onClick(float[] color, int position) {
		soundPool.play(soundId, 1, 1, 0, 0, 1);
		if (face.containsSence(this.posSences) && isEnablEdit) {
			isEdited = true;
			if (posSences == FaceChangView.LianXingErDuoSencePos) { // 肤色
				if (color!= null) {
					color = ColorList.colorf[position];
				}
				face.setFuSe2ShouShiColsors(color);
			} else if (position == 0) {
				final Dia_col dialog = new Dia_col(this);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface arg0) {
						soundPool.play(soundId, 1, 1, 0, 0, 1);
					}
				});
				dialog.show();
				return;
			}
			face.setColors(color, this.posSences);
			setColImage(color, this.posSences);
		} else {
			Toast.makeText(this.getApplicationContext(),
					getResources().getString(R.string.Toast_noChangColor),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Applies a color to the current scene with the same checks as a palette tap, but without the
	 * skin handling or the dialog.
	 */
	public void setColor(float[] floats) {
		if (face.containsSence(this.posSences) && isEnablEdit) {
			face.setColors(floats, this.posSences);
			setColImage(floats, this.posSences);
		} else {
			Toast.makeText(this.getApplicationContext(),
					getResources().getString(R.string.Toast_noChangColor),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the color of the first entry at the current scene, or null when there is no entry or
	 * it has no color.
	 */
	public float[] getColor() {
		float[] floats = null;
		for (int i = 0; i < list.size(); i++) {
			ImageInfo node = list.get(i);
			if (node.getSencePos() == this.posSences) {
				floats = node.getColor();
				break;
			}
		}
		return floats;
	}

	/**
	 * Runs the scrap effect over face on a 20 by 10 multi-surface. face stays hidden while it runs
	 * and is shown again when it stops; the surface view is then hidden and released.
	 */
	private void show() {
		MultiScrapUpdater 
				updater = new MultiScrapUpdater(false, Direction.RIGHT);
		updater.addListener(new MagicUpdaterListener() {
			public void onStart() {
				face.setVisibility(View.INVISIBLE);
			}

			public void onStop() {
				face.setVisibility(View.VISIBLE);
				mSurfaceView.setVisibility(View.GONE);
				mSurfaceView.release();
			}
		});

		mSurfaceView.render(new MagicMultiSurface(face, 20, 10)
				.setUpdater(updater));
	}

	/**
	 * Same as show() but passes true to the updater, and face stays hidden after the effect stops.
	 */
	private void hide() {
		MultiScrapUpdater 
				updater = new MultiScrapUpdater(true, Direction.RIGHT);
		updater.addListener(new MagicUpdaterListener() {
			public void onStart() {
				face.setVisibility(View.INVISIBLE);
			}

			public void onStop() {
				face.setVisibility(View.INVISIBLE);
				mSurfaceView.setVisibility(View.GONE);
				mSurfaceView.release();
			}
		});

		mSurfaceView.render(new MagicMultiSurface(face, 20, 10)
				.setUpdater(updater));
	}

	/**
	 * Runs the wave effect on a single surface of face. The grid is dense along the effect's
	 * direction. onClick(DataNode) calls this with Direction.BOTTOM after hiding face.
	 */
	private void show(int closeType) {
		WaveAnimUpdater waveUpdater = new WaveAnimUpdater(false, closeType, false);
		waveUpdater.addListener(new MagicUpdaterListener() { 
			
			public void onStart() {
				face.setVisibility(View.INVISIBLE);
			}

			public void onStop() {
				face.setVisibility(View.VISIBLE);
				mSurfaceView.setVisibility(View.GONE);
				mSurfaceView.release();
			}
		});
		 MagicSurface surface = new MagicSurface(face)
				 	.setGrid(getRowLineCount(closeType), getColLineCount(closeType))
				 	.drawGrid(false).setModelUpdater(waveUpdater);
		mSurfaceView.setVisibility(View.VISIBLE);
		mSurfaceView.render(surface);
	}

	/**
	 * Unlike show(int), its stop handler leaves face hidden.
	 */
	private void hide(int closeType) {
		WaveAnimUpdater waveUpdater = new WaveAnimUpdater(true, closeType, false);
		waveUpdater.addListener(new MagicUpdaterListener() {
			public void onStart() {
				face.setVisibility(View.INVISIBLE);
			}

			public void onStop() {
				mSurfaceView.setVisibility(View.GONE);
				mSurfaceView.release();
			}
		});
		MagicSurface surface = new MagicSurface(face)
				 	.setGrid(getRowLineCount(closeType), getColLineCount(closeType))
				 	.drawGrid(false).setModelUpdater(waveUpdater);
		mSurfaceView.setVisibility(View.VISIBLE);
		mSurfaceView.render(surface);
	}
	
	/**
	 * Vertical directions get 50 rows and 8 columns; all others get 8 rows and 50 columns.
	 */
	private int getRowLineCount(int direction) {
		return Direction.isVertical(direction) ? 50 : 8;
	}

	private int getColLineCount(int direction) {
		return Direction.isVertical(direction) ? 8 : 50;
	}
}
