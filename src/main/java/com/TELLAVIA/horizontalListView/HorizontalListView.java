/*
 * Keeps a LinearLayout inside the scroll view with one child per adapter item. The row is rebuilt
 * when the adapter is set and whenever the adapter reports a change. Views are never recycled:
 * every item's view is created again on each rebuild.
 */
package com.TELLAVIA.horizontalListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows every view of a ListAdapter in one horizontally scrolling row, rebuilt when the adapter's
 * data change.
 */
public class HorizontalListView extends HorizontalScrollView
{
	private final LinearLayout row;
	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			fill();
		}

		@Override
		public void onInvalidated()
		{
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		row = new LinearLayout(context);
		// The row wraps its content, so it can grow wider than the screen and scroll.
		addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter)
	{
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	private void fill()
	{
		row.removeAllViews();
		// convertView is always passed as null, so getView builds a new view for every item.
		for (int i = 0; i < adapter.getCount(); i++)
			row.addView(adapter.getView(i, null, row));
	}
}
