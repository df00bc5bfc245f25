/*
 * Turns a list of image URLs into photo views for a horizontal strip. Each view is inflated once
 * and stretched to the screen width that MainActivity measured. Glide then fills it, showing the
 * placeholder until the picture loads.
 */
package com.TELLAVIA.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.MainActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * A user's photos for MyProfile's horizontal list, each one screen wide.
 */
public class UserprofileAdapter extends BaseAdapter
{
	Context context;
	ArrayList<String> imageUrls;

	public UserprofileAdapter(Context context, ArrayList<String> imageUrls)
	{
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount()
	{
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position)
	{
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.rowuserprofile, parent, false);
			// The width is set only when the view is first inflated. Screenwidth is a static int,
			// so it is still 0 if MainActivity.onCreate has not run yet.
			convertView.getLayoutParams().width = MainActivity.Screenwidth;
		}
		// The root of the inflated row is itself the ImageView, which is why convertView is cast
		// directly.
		Glide.with(context).load(imageUrls.get(position)).placeholder(R.drawable.profile_placeholder).into((ImageView) convertView);
		return convertView;
	}
}
