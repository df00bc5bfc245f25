package com.TELLAVIA.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.TELLAVIA.MainActivity;
import com.TELLAVIA.utils.Constant;

/**
 * Base fragment of the app: click wiring like CustomActivity, and the signed-in user's app theme
 * (1 = white, 2 = gray, 3 = red, the default).
 */
public class CustomFragment extends Fragment implements View.OnClickListener
{
	/** Sets this fragment as click listener of the view and returns it. */
	public View setTouchNClick(View v)
	{
		v.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v)
	{
	}

	public int getAppTheme()
	{
		return getAppTheme(getActivity());
	}

	/** Stores the theme for the signed-in user and shows it on the host's tab bar. */
	public void saveAppTheme(int theme)
	{
		getActivity().getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE).edit()
				.putInt(themeKey(), theme).commit();
		if (getActivity() instanceof MainActivity)
			((MainActivity) getActivity()).applyAppTheme(theme);
	}

	/** The theme saved for the signed-in user, 3 (red) when none is saved. */
	public static int getAppTheme(Context context)
	{
		return context.getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE).getInt(themeKey(), 3);
	}

	private static String themeKey()
	{
		return Constant.getFirebaseAuth().getCurrentUser().getUid() + "apptheme";
	}
}
