package com.TELLAVIA.pager;

/**
 * Holds only the names of the page transition effects; MainFragment passes one to setupPager,
 * which does not use it. No pager is implemented here.
 */
public class JazzyViewPager {

	public enum TransitionEffect {
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut,
		RotateUp, RotateDown, Accordion
	}
}
