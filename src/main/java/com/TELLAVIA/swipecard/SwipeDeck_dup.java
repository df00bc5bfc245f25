package com.TELLAVIA.swipecard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Second deck over the same adapter, shown only while MainFragment animates a rewound card back in.
 */
public class SwipeDeck_dup extends SwipeDeck
{
	public SwipeDeck_dup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
