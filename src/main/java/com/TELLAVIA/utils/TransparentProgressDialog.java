/*
 * Builds a non-cancelable, untitled dialog placed at the horizontal centre, holding a loader image
 * with a caller-given image drawn over it at a size chosen by screen density. show() gives the
 * caller's image an endless linear rotation, so it spins over the still loader image.
 */
package com.TELLAVIA.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.pager.Util;

public class TransparentProgressDialog extends Dialog {

	private ImageView loaderImage, iv;

	public TransparentProgressDialog(Context context, int resourceIdOfImage) {
		super(context, R.style.TransparentProgressDialog);
		WindowManager.LayoutParams wlmp = getWindow().getAttributes();

		wlmp.gravity = Gravity.CENTER_HORIZONTAL;
		getWindow().setAttributes(wlmp);
		setTitle(null);
		setCancelable(false);
		setOnCancelListener(null);
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = null;

		// The density bucket picks the square size passed to Util.pxToDp. For example, 240 dpi
		// uses 250, while 160 and 320 dpi use 350.
		int density = context.getResources().getDisplayMetrics().densityDpi;

		switch (density) {
		case DisplayMetrics.DENSITY_LOW:// 120
			params = new RelativeLayout.LayoutParams(Util.pxToDp(context, 550),
					Util.pxToDp(context, 550));
			break;
		case DisplayMetrics.DENSITY_MEDIUM://160
			params = new RelativeLayout.LayoutParams(Util.pxToDp(context, 350),
					Util.pxToDp(context, 350));
			break;
		case DisplayMetrics.DENSITY_HIGH://240
			params = new RelativeLayout.LayoutParams(Util.pxToDp(context, 250),
					Util.pxToDp(context, 250));
			break;
		case DisplayMetrics.DENSITY_XHIGH://320
			params = new RelativeLayout.LayoutParams(Util.pxToDp(context, 350),
					Util.pxToDp(context, 350));
			break;
		case DisplayMetrics.DENSITY_XXHIGH://480
			params = new RelativeLayout.LayoutParams(Util.pxToDp(context, 550),
					Util.pxToDp(context, 550));
			break;
		case DisplayMetrics.DENSITY_XXXHIGH://640
			params = new RelativeLayout.LayoutParams(Util.pxToDp(context, 600),
					Util.pxToDp(context, 600));
			break;

		default:
			break;
		}

		// params is null only when no case matched, for example at 213 dpi. Such screens get the
		// 350 size.
		if(params==null)
		{
			params = new RelativeLayout.LayoutParams(Util.pxToDp(context, 350),
					Util.pxToDp(context, 350));
		}

		iv = new ImageView(context);
		iv.setImageResource(resourceIdOfImage);

		loaderImage = new ImageView(context);
		loaderImage.setImageResource(R.drawable.loader_img);
		layout.addView(loaderImage, params);
		// Added after loaderImage, so the given image is drawn on top of the loader image.
		layout.addView(iv, params);

		// The same params size both children and the content view.
		addContentView(layout, params);

	}

	@Override
	public void show() {
		super.show();
		try {
			// Turns from 0 to 360 degrees about the centre of the parent, one turn every 1500 ms,
			// at constant speed and repeating without end.
			RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
					Animation.RELATIVE_TO_PARENT, .5f, Animation.RELATIVE_TO_PARENT,
					.5f);
			LinearInterpolator interpolator = new LinearInterpolator();
			anim.setInterpolator(interpolator);
			anim.setRepeatCount(Animation.INFINITE);
			anim.setDuration(1500);

			// Start animating the image
			iv.setAnimation(anim);
			iv.startAnimation(anim);
		} catch (Exception e) {
			// If setting up the animation fails, the dialog stays shown without rotation.
			e.printStackTrace();
		}

	}

}
