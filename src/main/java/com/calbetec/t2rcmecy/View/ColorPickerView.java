/*
 * Builds a colour field bitmap once in the constructor and draws it with a ring at the marked
 * point. On each down or move touch it clamps the point into the field, reads that pixel, and
 * gives its RGB to the MengActivity as a colour matrix and the full colour to the optional
 * listener.
 */
package com.calbetec.t2rcmecy.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.calbetec.t2rcmecy.MengActivity;
import com.calbetec.t2rcmecy.utils.ColorList;

/**
 * A field of colours, the hue running across and white to full colour to black running down, drawn
 * at 185x166 times the given scale. A touch picks the colour under the finger and gives it to the
 * editor as a colour matrix.
 */
public class ColorPickerView extends View {
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private final Bitmap field;
	private final OnColorChangedListener listener;
	private final MengActivity activity;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float markX, markY;

	public ColorPickerView(Context context, int initColor, double scale, OnColorChangedListener listener,
			MengActivity activity) {
		super(context);
		this.listener = listener;
		this.activity = activity;
		int w = (int) (185 * scale);
		int h = (int) (166 * scale);
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = colorAt(x, y, w, h);
			}
		}
		field = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		float[] hsv = new float[3];
		Color.colorToHSV(initColor, hsv);
		markX = hsv[0] / 360f * (w - 1);
		// Inverts colorAt, so the ring starts on the given colour. Saturation below 1 puts it in
		// the upper half at s*(h-1)/2, otherwise value places it as 2-v. Pure red (hue 0, s 1, v
		// 1) at scale 1 gives markX 0 and markY 165/2 = 82.5, the middle row.
		markY = (hsv[1] < 1 ? hsv[1] : 2 - hsv[2]) * (h - 1) / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
	}

	private static int colorAt(int x, int y, int w, int h) {
		// down runs from 0 at the top to 2 at the bottom. Saturation is min(1, down) and value is
		// min(1, 2-down), so the top row is white, the middle is full colour and the bottom is
		// black. For h 166, y 165 gives down 2 and value 0.
		float down = 2f * y / (h - 1);
		return Color.HSVToColor(new float[] { 360f * x / w, Math.min(1f, down), Math.min(1f, 2f - down) });
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(field, 0, 0, null);
		// The ring is black on the light upper half and white on the dark lower half, so it stays
		// visible.
		paint.setColor(markY < field.getHeight() / 2 ? Color.BLACK : Color.WHITE);
		canvas.drawCircle(markX, markY, 6, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// Clamping keeps getPixel inside the bitmap, because Bitmap.getPixel throws for
			// coordinates outside it.
			markX = Math.max(0, Math.min(field.getWidth() - 1, event.getX()));
			markY = Math.max(0, Math.min(field.getHeight() - 1, event.getY()));
			int color = field.getPixel((int) markX, (int) markY);
			// Alpha is masked off because ColorList.matrix reads only the low 24 bits.
			activity.setColor(ColorList.matrix(color & 0xFFFFFF));
			if (listener != null) {
				listener.colorChanged(color);
			}
			invalidate();
		}
		// Consuming every event keeps the move events of the gesture coming to this view.
		return true;
	}
}
