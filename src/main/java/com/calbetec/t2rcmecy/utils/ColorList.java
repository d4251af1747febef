package com.calbetec.t2rcmecy.utils;

/**
 * Colour matrices of the palettes, in the order of their swatch colours (res/values/colors.xml).
 * Each one tints a light part towards its colour; color[0] stands for the custom-colour swatch.
 */
public class ColorList {
	public static final float[][] color = matrices(new int[] { 0xFFFFFF, 0xF44336, 0xE91E63,
			0x9C27B0, 0x673AB7, 0x3F51B5, 0x2196F3, 0x03A9F4, 0x00BCD4, 0x009688, 0x4CAF50, 0x8BC34A,
			0xCDDC39, 0xFFEB3B, 0xFFC107, 0xFF9800, 0xFF5722, 0x795548, 0x9E9E9E, 0x607D8B, 0x000000,
			0xFFCDD2, 0xBBDEFB, 0xC8E6C9, 0xFFF9C4 });

	/** The skin colours of the face palette. */
	public static final float[][] colorf = matrices(new int[] { 0xFFE0BD, 0xFFCD94, 0xEAC086,
			0xFFAD60, 0xD1A37C, 0xA67C52, 0x8D5524, 0x5C3A1E });

	/**
	 * The matrix that turns white into rgb, scaling each channel and keeping alpha.
	 */
	public static float[] matrix(int rgb) {
		return new float[] { ((rgb >> 16) & 0xFF) / 255f, 0, 0, 0, 0,
				0, ((rgb >> 8) & 0xFF) / 255f, 0, 0, 0,
				0, 0, (rgb & 0xFF) / 255f, 0, 0,
				0, 0, 0, 1, 0 };
	}

	private static float[][] matrices(int[] rgbs) {
		float[][] m = new float[rgbs.length][];
		for (int i = 0; i < rgbs.length; i++) {
			m[i] = matrix(rgbs[i]);
		}
		return m;
	}
}
