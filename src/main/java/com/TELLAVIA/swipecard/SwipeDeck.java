package com.TELLAVIA.swipecard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Adapter;
import android.widget.FrameLayout;

import ca.brinenix.shukaansi.R;

import java.util.ArrayList;

/**
 * A stack of the adapter's views, the top card being the current adapter position. The top card
 * is dragged with a SwipeListener; a card swiped off reports its position and the next one comes
 * up. Cards flying off stay above the stack until their animation ends.
 */
public class SwipeDeck extends FrameLayout
{
	/** Cards laid in the stack at once: the top card and the one seen while it is dragged. */
	private static final int NUMBER_OF_CARDS = 2;
	private static final float ROTATION_DEGREES = 15f;
	private static final float OPACITY_END = 0.33f;
	private Adapter adapter;
	private int currentPosition;
	/** The stacked cards, top card first. */
	private ArrayList<View> cards = new ArrayList<>();
	private SwipeListener topListener;
	private SwipeEventCallback eventCallback;
	private final DataSetObserver observer = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			renderCards();
		}

		@Override
		public void onInvalidated()
		{
			renderCards();
		}
	};

	public interface SwipeEventCallback
	{
		void cardSwipedLeft(int position);

		void cardSwipedRight(int position, boolean superlike);

		void cardsDepleted();

		void cardActionDown();

		void cardActionUp();
	}

	public SwipeDeck(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter)
	{
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		currentPosition = 0;
		renderCards();
	}

	public void setEventCallback(SwipeEventCallback eventCallback)
	{
		this.eventCallback = eventCallback;
	}

	public void setHardwareAccelerationEnabled(boolean enabled)
	{
		setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
	}

	/** Shows the stack again from that adapter position. */
	public void setSelection(int position)
	{
		currentPosition = position;
		renderCards();
	}

	public void swipeTopCardLeft(int duration, boolean superlike)
	{
		if (cards.isEmpty())
			return;
		View card = cards.get(0);
		removeWhenDone(card, listener().animateOffScreenLeft(duration));
		cardSwiped(card, false, superlike);
	}

	public void swipeTopCardRight(int duration, boolean superlike)
	{
		if (cards.isEmpty())
			return;
		View card = cards.get(0);
		removeWhenDone(card, listener().animateOffScreenRight(duration));
		cardSwiped(card, true, superlike);
	}

	/** Lays the cards from currentPosition; the last one added is the top card. */
	private void renderCards()
	{
		for (View card : cards)
			removeView(card);
		cards.clear();
		topListener = null;
		int last = Math.min(adapter.getCount(), currentPosition + NUMBER_OF_CARDS) - 1;
		for (int position = last; position >= currentPosition; position--)
		{
			View card = adapter.getView(position, null, this);
			// Below the cards still flying off.
			addView(card, last - position);
			cards.add(0, card);
		}
		if (!cards.isEmpty())
			cards.get(0).setOnTouchListener(new OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					return listener().onTouch(v, event);
				}
			});
	}

	/** The top card's SwipeListener, made once the card is laid out so that its place is known. */
	private SwipeListener listener()
	{
		if (topListener == null)
		{
			final View card = cards.get(0);
			topListener = new SwipeListener(card, new SwipeListener.SwipeCallback()
			{
				@Override
				public void cardOffScreen()
				{
					removeView(card);
				}

				@Override
				public void cardSwipedLeft()
				{
					cardSwiped(card, false, false);
				}

				@Override
				public void cardSwipedRight()
				{
					cardSwiped(card, true, false);
				}

				@Override
				public void cardActionDown()
				{
					if (eventCallback != null)
						eventCallback.cardActionDown();
				}

				@Override
				public void cardActionUp()
				{
					if (eventCallback != null)
						eventCallback.cardActionUp();
				}
			}, card.getX(), card.getY(), ROTATION_DEGREES, OPACITY_END, getResources().getDisplayMetrics().widthPixels,
					card.findViewById(R.id.likebtn), card.findViewById(R.id.dislikebtn));
		}
		return topListener;
	}

	private void removeWhenDone(final View card, ViewPropertyAnimator animator)
	{
		animator.setListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				removeView(card);
			}
		});
	}

	/** The top card left the stack: the next card comes up and the callback hears of it. */
	private void cardSwiped(View card, boolean right, boolean superlike)
	{
		int position = currentPosition;
		cards.remove(card);
		currentPosition++;
		renderCards();
		if (eventCallback == null)
			return;
		if (right)
			eventCallback.cardSwipedRight(position, superlike);
		else
			eventCallback.cardSwipedLeft(position);
		if (currentPosition >= adapter.getCount())
			eventCallback.cardsDepleted();
	}
}
