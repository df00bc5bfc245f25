package com.TELLAVIA.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.utils.Country;

import java.util.ArrayList;

/**
 * Rows of the ethnicity dialog: flag and name; a row's position is its index in the list.
 */
public class CountryAdapter extends BaseAdapter
{
	Context context;
	ArrayList<Country> countries;

	public CountryAdapter(Context context, ArrayList<Country> countries)
	{
		this.context = context;
		this.countries = countries;
	}

	@Override
	public int getCount()
	{
		return countries.size();
	}

	@Override
	public Object getItem(int position)
	{
		return countries.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.rowcountry, parent, false);
		Country country = countries.get(position);
		((TextView) convertView.findViewById(R.id.countryname)).setText(country.getName());
		// The flag drawable is named as the image file without ".png", as SignUp looks it up.
		int flag = context.getResources().getIdentifier(country.getImage().toLowerCase().replace(".png", "").trim(), "drawable", context.getPackageName());
		((ImageView) convertView.findViewById(R.id.countryflag)).setImageResource(flag);
		return convertView;
	}
}
