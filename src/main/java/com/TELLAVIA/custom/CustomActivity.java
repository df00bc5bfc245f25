package com.TELLAVIA.custom;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base activity of the app: wires click handling and keeps a static Context for the singletons.
 */
public class CustomActivity extends FragmentActivity implements View.OnClickListener
{
	/** The activity created last; the singletons use it for the database, broadcasts and starts. */
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
	}

	/** Sets this activity as click listener of the view with the given id and returns that view. */
	public View setTouchNClick(int id)
	{
		View v = findViewById(id);
		v.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v)
	{
	}
}
