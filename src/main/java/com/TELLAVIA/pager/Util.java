package com.TELLAVIA.pager;

import android.content.Context;

/**
 * Size conversion for views sized in code.
 */
public class Util {

	/**
	 * Divides px by the screen density and rounds, e.g. 300 at density 2.0 gives 150.
	 */
	public static int pxToDp(Context context, int px) {
		return Math.round(px / context.getResources().getDisplayMetrics().density);
	}
}
