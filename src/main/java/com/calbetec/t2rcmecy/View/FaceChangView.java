/*
 * Composites a face from at most one bitmap per numbered layer position and draws the layers in a
 * fixed order. Callers add, replace, recolour or remove layers through addSence, setColors,
 * setFuSe2ShouShiColsors, deleteSence and clearSence; every one of these except
 * setFuSe2ShouShiColsors invalidates the view. On its first draw, each layer's bitmap is scaled
 * from the 425x480 design size to the canvas size, and its position info from Utils.getImgInfo is
 * scaled the same way. Colours are colour-matrix arrays applied through one shared paint. The
 * shouShi and YanZhu colours are also kept in fields so that layers added later pick them up.
 */
package com.calbetec.t2rcmecy.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.calbetec.t2rcmecy.ImgInfo;
import com.calbetec.t2rcmecy.utils.Utils;

import java.util.ArrayList;

@SuppressLint("DrawAllocation")
public class FaceChangView extends View {
	/**
	 * Design size in which layer bitmaps and their ImgInfo coordinates are expressed; Zoom scales
	 * both by canvas size divided by these values.
	 */
	public static final int imageYuanW = 425;
	public static final int imageYuanH = 480;
	public static final int LianXingErDuoSencePos = 4;
	// 脸型
	public static final int LianXingLianSencePos = 24;

	// 面部
	public static final int XiangLianSencePos = 13;
	public static final int YanZhuSencePos = 10;
	// 眼白
	public static final int YanBaiSencePos = 23;

	// 首饰
	public static final int shouShiSencePos = 22;
	public static final int shouShiUnSencePos = 21;

	/**
	 * onDraw visits positions 0 to SenceMax-1, so a layer at 25 or above is never drawn.
	 */
	private final int SenceMax = 25;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ColorMatrix cm = new ColorMatrix();
	/**
	 * Holds at most one entry per sencePos, because addSence replaces an existing position instead
	 * of adding a second entry.
	 */
	private ArrayList<ViewData> list = new ArrayList<ViewData>();

	/**
	 * Remembered colours given to shouShiSencePos and YanZhuSencePos layers when they are added;
	 * null means the layer is drawn without a colour filter.
	 */
	private float[] colorShouShi;
	private float[] colorYanZhu;

	public FaceChangView(Context context) {
		super(context);
	}

	private class ViewData {
		Bitmap bitmap;
		ImgInfo imgInf;
		String fileName;
		int sencePos; // 物品
		float[] colors; // 颜色矩阵，为空时不改变颜色
		/**
		 * True once Zoom has produced the canvas-sized bitmap and imgInf; addSence resets it when
		 * it swaps in a new bitmap.
		 */
		Boolean isScaleed = false;
		ViewData next;
	}

	// 设置首饰颜色
	public void setFuSe2ShouShiColsors(float[] cs) {
		colorShouShi = cs;
		// Does not invalidate, so the new colour appears only on the next redraw triggered
		// elsewhere.
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).sencePos == shouShiSencePos) {
				list.get(j).colors = cs;
			}
		}
	}

	public void setColors(float[] cs, int sencepos) {
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).sencePos == sencepos) {
				list.get(j).colors = cs;
				// 同时修改脸型的颜色
				if (sencepos == LianXingErDuoSencePos) {
					setColors(cs, LianXingLianSencePos);
				}
				// colorYanZhu is remembered only when a YanZhuSencePos layer exists at the time of
				// the call.
				if (sencepos == YanZhuSencePos) {
					colorYanZhu = cs;
				}
			}
		}
		invalidate();
	}

	public Boolean containsSence(int sencepos) {
		Boolean iscont = false;
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).sencePos == sencepos) {
				iscont = true;
				break;
			}
		}
		return iscont;
	}

	// 删除图层
	public void deleteSence(int sencepos) {
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).sencePos == sencepos) {
				// Only the first match is removed, which is enough because addSence keeps
				// positions unique.
				list.get(j).bitmap.recycle();
				list.get(j).bitmap = null;
				list.remove(j);
				break;
			}
		}
		invalidate();
	}

	// 添加图层，已有同位置的则替换图片
	public void addSence(Bitmap bitmap, String file, int sencepos) {
		Boolean isinlist = false;
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).sencePos == sencepos) {
				// Replacing recycles the old bitmap but keeps the entry's file name and position
				// info; the new bitmap is unscaled, so it is scaled on its next draw.
				list.get(j).bitmap.recycle();
				list.get(j).bitmap = bitmap;
				list.get(j).isScaleed = false;
				// A replaced YanZhuSencePos layer takes the remembered colour; other replaced
				// layers keep their previous colours.
				if (sencepos == YanZhuSencePos) {
					list.get(j).colors = colorYanZhu;
				}
				isinlist = true;
			}
		}
		if (!isinlist) {
			ViewData vd = new ViewData();
			vd.sencePos = sencepos;
			vd.bitmap = bitmap;
			vd.fileName = file;
			if (sencepos == shouShiSencePos) {
				vd.colors = colorShouShi;
			}
			if (sencepos == YanZhuSencePos) {
				vd.colors = colorYanZhu;
			}
			list.add(vd);
		}
		invalidate();
	}

	public void clearSence() {
		for (int j = list.size() - 1; j > -1; j--) {
			list.get(j).bitmap.recycle();
			list.get(j).bitmap = null;
		}
		list.clear();
		// Resets the remembered shouShi colour to null; colorYanZhu is kept, so a YanZhu layer
		// added later is still coloured.
		setFuSe2ShouShiColsors(null);
		invalidate();
	}

	private void setColorMatrixColors(ColorMatrix cMatrix, float[] color) {
		// ColorMatrix.set expects the 20 values of a 4x5 matrix.
		cMatrix.set(color);
	}

	// 将其放大并且重新计算其他部分的坐标位置
	private Bitmap Zoom(ViewData vitem, int w, int h) {
		Bitmap map = vitem.bitmap;
		vitem.isScaleed = true;
		float ww = w * 1.0F / imageYuanW;
		float hh = h * 1.0F / imageYuanH;
		// Position info is copied before jiSuan scales it, so the object returned by
		// Utils.getImgInfo is left unchanged. For an 850x960 canvas both factors are 2.0, so x=10
		// becomes 20.
		ImgInfo src = Utils.getImgInfo(vitem.fileName);
		vitem.imgInf = new ImgInfo(src.x, src.y, src.w, src.h);
		jiSuan(ww, hh, vitem.imgInf);
		Matrix m = new Matrix();
		m.postScale(ww, hh);// 长和宽放大缩小的比例
		Bitmap bm = Bitmap
				.createBitmap(map, 0, 0, map.getWidth(), map.getHeight(), m,
						true);
		// createBitmap can return the source itself when nothing changes, so the source is
		// recycled only when a different bitmap came back.
		if (bm.hashCode() != map.hashCode()) {
			map.recycle();
		}
		return bm;
	}

	private void jiSuan(float bw, float bh, ImgInfo inf) {
		// The int casts truncate; for example, 15 * 1.5 = 22.5 becomes 22.
		inf.x = (int) (inf.x * bw);
		inf.y = (int) (inf.y * bh);
		inf.w = (int) (inf.w * bw);
		inf.h = (int) (inf.h * bh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0);
		int s = 0;
		// Draw order is 0-4, then 13 and 24, then 5-9, then 23 just before 10, then 11, 12 and
		// 14-22. Positions 13, 23 and 24 are skipped at their own turns, so each is drawn once.
		while (s < SenceMax) {
			// 眼白在眼珠之前绘制
			if (s == YanZhuSencePos)
				drawBitmap(canvas, YanBaiSencePos);
			if (s != YanBaiSencePos && s != XiangLianSencePos
					&& s != LianXingLianSencePos) {
				drawBitmap(canvas, s);
			}
			// 面部和脸型紧接在第4层之后绘制
			if (s == LianXingErDuoSencePos) {
				drawBitmap(canvas, XiangLianSencePos);
				drawBitmap(canvas, LianXingLianSencePos);
			}
			s++;
		}
	}

	private void drawBitmap(Canvas canvas, int s) {
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).sencePos == s) {
				// The shared paint's filter is set for every layer, so a layer without a colour
				// must clear the filter left by the previous layer.
				if (list.get(j).colors != null) {
					setColorMatrixColors(cm, list.get(j).colors);
					mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
				} else
					mPaint.setColorFilter(null);
				// A layer is scaled once, when it has not been scaled yet and its height differs from
				// the canvas; Zoom scales from the design size, so a scaled layer is left as it is.
				if (!list.get(j).isScaleed
						&& list.get(j).bitmap.getHeight() != canvas
								.getHeight()) {
					list.get(j).bitmap = Zoom(list.get(j), canvas.getWidth(),
							canvas.getHeight());
				}
				// A layer whose bitmap already matched the canvas height is never zoomed, so on
				// its first draw it gets an unscaled copy of its position info here.
				if (list.get(j).imgInf == null) {
					ImgInfo inf = Utils.getImgInfo(list.get(j).fileName);
					list.get(j).imgInf = new ImgInfo(inf.x, inf.y, inf.w, inf.h);
				}
				canvas.drawBitmap(list.get(j).bitmap, list.get(j).imgInf.x,
						list.get(j).imgInf.y, mPaint);
			}
		}
	}

}
