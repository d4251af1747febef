/*
 * Shows saved photos from the app's myFace folder in a two-column grid, with a large preview of
 * the selected one and edit, share, delete and back controls. onCreate builds the layout in code
 * and loads the file list through iniSourse, which also updates the count label and the button
 * visibility. The shared index pos links grid taps, the preview and the actions. Edit, share and
 * back run only after an interstitial ad closes, while delete asks for confirmation in a dialog
 * first. Edit hands the chosen path back to the caller as the activity result.
 */
package com.calbetec.t2rcmecy;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbetec.t2rcmecy.View.Dia_dele;
import com.calbetec.t2rcmecy.base.BaseActivity;
import com.calbetec.t2rcmecy.interfaces.MyAdListener;
import com.calbetec.t2rcmecy.utils.GoogleAdMobleAdsUtils;
import com.calbetec.t2rcmecy.utils.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

@SuppressLint("NewApi")
public class PhotoActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener {

	/**
	 * Click sound played on every tap, grid selection and dialog dismissal; it is released in
	 * onDestroy.
	 */
	private SoundPool soundPool;
	private int soundId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Allows up to 4 simultaneous streams on the music stream; the sound is loaded once and
		// reused through soundId.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 2);
		soundId = soundPool.load(this, R.raw.ding, 1);
		setContentView(R.layout.activity_meng);
		findView();
	}

	@Override
	protected void onDestroy() {
		// Frees the native sound resources before the activity is torn down; soundPool is not used
		// after this.
		soundPool.release();
		super.onDestroy();
	}

	private GridView gridView;
	private PhotoAdapter adapter;
	private Button btndel, btnback, btnshare, btnedit;
	private FrameLayout fLayout;
	private TextView fileNum;

	/**
	 * Builds the whole screen in code on top of the inflated LinearLayout01: a preview frame, four
	 * icon buttons each paired with a text view, a file count label and the photo grid.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceType")
	private void findView() {
		setContentView(R.layout.activity_meng);
		LinearLayout lineM = (LinearLayout) findViewById(R.id.LinearLayout01);
		RelativeLayout mainlay = new RelativeLayout(PhotoActivity.this);
		mainlay.setBackgroundResource(R.drawable.photo_bg);

		AdaptScreen ad = new AdaptScreen(PhotoActivity.this);
		fLayout = new FrameLayout(this);
		ad.addView(fLayout, new int[] { 425, 480, 0, 0 }, mainlay);

		btnedit = new Button(this);
		ad.addView(btnedit, new int[] { 33, 33, 570, 3 }, mainlay);
		btnedit.setBackgroundResource(R.drawable.pbtn_edit);
		btnedit.setOnClickListener(this);
		btnedit.setId(200);

		// Text view with no text set, placed beside the edit button as a second tap target; its id
		// 100 shares a case with the button's id 200 in onClick.
		TextView textEdit = new TextView(this);
		ad.addView(textEdit, new int[] { 46, 50, 556, 0 }, mainlay);
		textEdit.setOnClickListener(this);
		textEdit.setId(100);

		btnshare = new Button(this);
		ad.addView(btnshare, new int[] { 33, 33, 630, 3 }, mainlay);
		btnshare.setBackgroundResource(R.drawable.pbtn_share);
		btnshare.setOnClickListener(this);
		btnshare.setId(201);

		TextView textShare = new TextView(this);
		ad.addView(textShare, new int[] { 46, 50, 616, 0 }, mainlay);
		textShare.setOnClickListener(this);
		textShare.setId(101);

		btndel = new Button(this);
		ad.addView(btndel, new int[] { 33, 33, 690, 3 }, mainlay);
		btndel.setBackgroundResource(R.drawable.pbtn_del);
		btndel.setOnClickListener(this);
		btndel.setId(202);

		TextView textDel = new TextView(this);
		ad.addView(textDel, new int[] { 46, 50, 676, 0 }, mainlay);
		textDel.setOnClickListener(this);
		textDel.setId(102);

		btnback = new Button(this);
		ad.addView(btnback, new int[] { 33, 33, 750, 3 }, mainlay);
		btnback.setBackgroundResource(R.drawable.pbtn_back);
		btnback.setOnClickListener(this);
		btnback.setId(203);

		TextView textBack = new TextView(this);
		ad.addView(textBack, new int[] { 46, 50, 736, 0 }, mainlay);
		textBack.setOnClickListener(this);
		textBack.setId(103);

		fileNum = new TextView(this);
		ad.addView(fileNum, new int[] { 375, 31, 425, 449 }, mainlay);
		fileNum.setGravity(Gravity.CENTER);

		gridView = new GridView(PhotoActivity.this);
		// iniSourse is called only here, after fileNum and all the buttons exist, because it sets
		// the count text and toggles the buttons' visibility.
		adapter = new PhotoAdapter(PhotoActivity.this, iniSourse());
		// Cell size comes from the screen-scaled 164 by 190 values, with 6 taken off the height,
		// the same as the grid spacing below. It must be set before the grid creates its first
		// cell, because PhotoAdapter applies the size only to new views.
		adapter.setChildSize(ad.screenTransformW(164),
				ad.screenTransformH(190) - 6);
		gridView.setAdapter(adapter);
		gridView.setNumColumns(2);
		gridView.setHorizontalSpacing(6);
		gridView.setVerticalSpacing(6);
		gridView.setVerticalScrollBarEnabled(true);
		gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);

		ad.addView(gridView, new int[] { 340, 380, 443, 50 }, mainlay);

		gridView.setOnItemClickListener(this);
		lineM.addView(mainlay);

		// Preselects the first photo in sorted order for the preview, matching PhotoAdapter's
		// initial highlight at position 0.
		if (adapter.getCount() > 0) {
			pos = 0;
			setLeftPhoto(pos);
		}

	}

	/**
	 * Hides delete, share and edit when there is nothing to act on; back stays visible.
	 */
	public void setBtnShow(Boolean is) {
		btndel.setVisibility(is ? View.VISIBLE : View.INVISIBLE);
		btnshare.setVisibility(is ? View.VISIBLE : View.INVISIBLE);
		btnedit.setVisibility(is ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Returns the selected photo's path under the key "Key" with result code 1, then closes; does
	 * nothing when pos is -1.
	 */
	public void editBtn() {
		if (pos > -1) {
			Bundle select = new Bundle();
			select.putString("Key", (String) adapter.getItem(pos));
			Intent returnIntent = new Intent();
			returnIntent.putExtras(select);
			PhotoActivity.this.setResult(1, returnIntent);
			PhotoActivity.this.finish();
		}
	}

	/**
	 * When pos is -1, getItem returns exception text instead of a path, and the exists check then
	 * decides whether sharing happens.
	 */
	public void shareBtn() {
		File f = new File((String) adapter.getItem(pos));
		if (f.exists()) {
			Utils.sharePhoto(f, PhotoActivity.this);
		}
	}

	/**
	 * Deletes the selected file, reloads the list and keeps pos in range. With 3 photos and pos 2,
	 * the list shrinks to 2, so pos moves to 1. With pos 0, the same index now shows the next
	 * photo. Deleting the only photo sets pos to -1 and clears the preview.
	 */
	@SuppressWarnings("deprecation")
	public void delBtn() {
		File f = new File((String) adapter.getItem(pos));
		if (f.exists()) {
			f.delete();
			adapter.setPaths(iniSourse());
			if (adapter.getCount() > pos) {
				setLeftPhoto(pos);
			} else if (adapter.getCount() > 0) {
				pos = adapter.getCount() - 1;
				setLeftPhoto(pos);
			} else {
				pos = -1;
				fLayout.setBackgroundDrawable(null);
			}
		}
	}

	public void backBtn() {
		this.finish();
	}

	/**
	 * Index of the selected photo in the adapter's sorted list, or -1 when none is selected; read
	 * by the preview, edit, share and delete.
	 */
	private int pos = -1;

	/**
	 * Lists the files in myFace under external app storage, falling back to internal storage when
	 * that is unavailable. It then updates the count, sorts the paths and shows the action buttons
	 * only if any files were found.
	 */
	public String[] iniSourse() {
		String path = "";
		if (getExternalFilesDir(null) == null)
			path = getFilesDir().getPath() + "/myFace";
		else
			path = getExternalFilesDir(null).getPath() + "/myFace";

		File[] imgs = (new File(path)).listFiles();
		String[] filerPaths = new String[imgs.length];
		for (int i = 0; i < imgs.length; i++) {
			filerPaths[i] = imgs[i].getPath();
		}
		fileNum.setText("" + filerPaths.length);

		// Descending order by the digits contained in each path
		Arrays.sort(filerPaths, new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				// Keeps only the digits and signs from the whole path, so digits in the directory
				// name count too. If lhs reduces to 12 and rhs to 5, the result is 5 - 12 = -7, so
				// lhs sorts first.
				Double a = Double.parseDouble(lhs.replaceAll("[^-+\\d]", ""));
				Double b = Double.parseDouble(rhs.replaceAll("[^-+\\d]", ""));
				return (int) (b - a);
			}
		});

		setBtnShow(filerPaths.length > 0);

		return filerPaths;
	}

	/**
	 * Decodes the full-size file at the given index and sets it as the preview frame's background.
	 */
	private void setLeftPhoto(int pos) {
		BitmapDrawable bm = new BitmapDrawable(getResources(),
				BitmapFactory.decodeFile((String) adapter.getItem(pos)));
		Utils.setBackground(fLayout, bm);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {
		// pos is updated before the preview, so later edit, share and delete act on the tapped
		// photo; setSelect then moves the highlight overlay to this cell.
		soundPool.play(soundId, 1, 1, 0, 0, 1);
		pos = i;
		setLeftPhoto(pos);
		adapter.setSelect(i, view);
	}

	@Override
	public void onClick(View v) {
		soundPool.play(soundId, 1, 1, 0, 0, 1);
		// Each action can be reached through either its button id (200 to 203) or its label id
		// (100 to 103).
		switch (v.getId()) {
		case 100:
		case 200:
			// Edit runs only inside the listener's onAdClosed, so it waits until the interstitial
			// closes.
			GoogleAdMobleAdsUtils.showInterstitial(
					PhotoActivity.this,
					null,
					0,
					new MyAdListener() {
						@Override
						public void onAdClosed() {
							editBtn();
						}
					});
			break;
		case 101:
		case 201:
			GoogleAdMobleAdsUtils.showInterstitial(
					PhotoActivity.this,
					null,
					0,
					new MyAdListener() {
						@Override
						public void onAdClosed() {
							shareBtn();
						}
					});
			break;
		case 102:
		case 202:
			// Delete needs no ad. It confirms through a dialog showing the photo, or shows a toast
			// when no existing file is selected.
			File f = new File((String) adapter.getItem(pos));
			if (f.exists())
				showSaveedAlert((String) adapter.getItem(pos));
			else
				Toast.makeText(PhotoActivity.this, "file not exist or not select",
						Toast.LENGTH_SHORT).show();
			break;
		case 103:
		case 203:
			GoogleAdMobleAdsUtils.showInterstitial(
					PhotoActivity.this,
					null,
					0,
					new MyAdListener() {
						@Override
						public void onAdClosed() {
							backBtn();
						}
					});
			break;
		default:
			break;

		}
		Log.i("wp==", "View ID: " + v.getId());
	}

	/**
	 * Shows the photo in a confirmation dialog that a tap outside it cannot dismiss. On dismissal,
	 * selection id 4 deletes the file and any other id keeps it.
	 */
	private void showSaveedAlert(String path) {
		Bitmap bitmapIcon = BitmapFactory.decodeFile(path);
		final Dia_dele dia = new Dia_dele(PhotoActivity.this, bitmapIcon);
		dia.setCanceledOnTouchOutside(false);
		dia.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				soundPool.play(soundId, 1, 1, 0, 0, 1);
				switch (dia.getSelectId()) {
				case 4:
					delBtn();
					break;
				default:
					break;

				}
			}
		});
		dia.show();
	}
}
