package com.calbetec.t2rcmecy.common;

/**
 * The way a transition moves across the view.
 */
public class Direction {
	public static final int LEFT = 0;
	public static final int TOP = 1;
	public static final int RIGHT = 2;
	public static final int BOTTOM = 3;

	public static boolean isVertical(int direction) {
		return direction == TOP || direction == BOTTOM;
	}
}
