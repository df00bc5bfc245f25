/*
 * Lets one pointer drag a card view, tilting it and fading the like and dislike overlays by
 * horizontal position, then on release either flings the card off screen or springs it back.
 * onTouch moves the card on each move event by the offset from the press point. On release it
 * calls checkCardForEvent, which tests the card's centre against the quarter lines of the parent
 * width. A swipe animates the card away, reports cardSwipedLeft or cardSwipedRight at once and
 * cardOffScreen when the animation ends, and sets deactivated so later touches are ignored.
 * cardActionDown and cardActionUp frame each gesture.
 */
package com.TELLAVIA.swipecard;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;

import com.TELLAVIA.MainActivity;

@SuppressLint("ClickableViewAccessibility")
public class SwipeListener implements View.OnTouchListener
{
	// The current amount to rotate the card
	private float ROTATION_DEGREES = 15.f;
	/**
	 * Fraction of parentWidth over which the overlay alpha climbs from 0 to 1, measured from the
	 * parent's left padding.
	 */
	float OPACITY_END = 0.33f;
	private int mActivePointerId;
	private boolean click = true;
	private ViewGroup parent;
	private View card, dislikeBtn, likeBtn, leftView, rightView;
	/**
	 * Rest position that the card springs back to when a drag ends short of either border.
	 */
	private float initialX;
	private float initialY;
	/**
	 * Touch point at the press, in the touched view's own coordinates.
	 */
	private float initialXPress, initialYPress;
	private float parentWidth;
	SwipeCallback callback;
	/**
	 * Set once a swipe is accepted. After that onTouch returns false for every event, and nothing
	 * here clears it.
	 */
	private boolean deactivated;
	private int paddingLeft;

	public interface SwipeCallback
	{
		 void cardOffScreen();

		 void cardSwipedLeft();

		 void cardSwipedRight();

		 void cardActionDown();

		 void cardActionUp();
	}

	public SwipeListener(View card, SwipeCallback callback,float initialX, float initialY, float rotation, float opacity, int screenWidth, View likeBtn, View dislikeBtn)
	{
		this.card = card;
		this.initialX = initialX;
		this.initialY = initialY;
		this.callback = callback;
		// The card must already be attached to a ViewGroup, because a null parent makes the
		// padding read throw.
		this.parent = (ViewGroup) card.getParent();
		// The width comes from the caller here, so this constructor works before the parent has
		// been laid out.
		this.parentWidth = screenWidth;
		this.ROTATION_DEGREES = rotation;
		this.OPACITY_END = opacity;
		this.paddingLeft = ((ViewGroup) card.getParent()).getPaddingLeft();
		this.likeBtn = likeBtn;
		this.dislikeBtn = dislikeBtn;
		rightView = likeBtn;
		leftView = dislikeBtn;
	}

	public SwipeListener(View card, SwipeCallback callback,float initialX, float initialY, float rotation, float opacity, View likeBtn, View dislikeBtn)
	{
		this.card = card;
		this.rightView = likeBtn;
		this. leftView = dislikeBtn;
		this.initialX = initialX;
		this.initialY = initialY;
		this.callback = callback;
		this.parent = (ViewGroup) card.getParent();
		// The width is read now, so the parent must already be laid out. A width of 0 makes the
		// rotation and alpha divisions give infinity or NaN.
		this.parentWidth = parent.getWidth();
		this.ROTATION_DEGREES = rotation;
		this.OPACITY_END = opacity;
		this.paddingLeft = ((ViewGroup) card.getParent()).getPaddingLeft();
		this.likeBtn = likeBtn;
		this.dislikeBtn = dislikeBtn;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(deactivated)
			return false;
		// Masking drops the pointer index bits, so the multi-touch variants of the same action
		// match these cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
			{
				click = true;
				v.clearAnimation();
				mActivePointerId = event.getPointerId(0);
				final float x = event.getX();
				final float y = event.getY();
				final int pointerIndex = event.findPointerIndex(mActivePointerId);
				if (pointerIndex == 0)
				{
					callback. cardActionDown();
				}
				initialXPress = x;
				initialYPress = y;
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				final int pointerIndex = event.findPointerIndex(mActivePointerId);
				// Only the pointer at index 0 drags the card. An index of -1 means its ID is no
				// longer in the event.
				if (pointerIndex < 0 || pointerIndex > 0)
				{
					break;
				}
				final float x = event.getX(pointerIndex);
				final float y = event.getY(pointerIndex);
				final float dx = x - initialXPress;
				final float dy = y - initialYPress;
				// A press that truncates to (0,0) is treated as having no start point, and the
				// move is ignored.
				if ((int) initialXPress == 0 && (int) initialYPress == 0)
				{
					break;
				}
				// When the listener sits on the card itself, each setX brings the local touch
				// point back to the press point. So dx is the step since the last move, and the
				// card follows the finger.
				final float posX = card.getX() + dx;
				final float posY = card.getY() + dy;
				// A move of more than 5 px along either axis ends the click.
				if (Math.abs(dx) > 5 || Math.abs(dy) > 5)
				{
					click = false;
				}
				card.setX(posX);
				card.setY(posY);
				float distanceX = posX - initialX;
				// Rotation is linear in the offset. With width 1000, ROTATION_DEGREES 15 and a 500 px
				// move, 2*15*500/1000 = 15 degrees.
				float rotation = 2 * ROTATION_DEGREES * distanceX / parentWidth;
				card.setRotation(rotation);
				if (rightView == null || leftView == null)
				{
					return true;
				}
				// With left padding 0, parentWidth 1000 and OPACITY_END 0.33, posX 165 gives
				// 165/330 = 0.5. The right overlay gets 0.5 and the left one gets the negated
				// value.
				float alpha = (posX - paddingLeft) / (parentWidth * OPACITY_END);
				rightView.setAlpha(alpha);
				leftView.setAlpha(-alpha);
				return true;
			}
			case MotionEvent.ACTION_UP:
			{
				// Runs before cardActionUp, so by the time that callback fires, a swipe has
				// already reported its direction and deactivated the listener.
				checkCardForEvent();
				final int pointerIndex = event.findPointerIndex(mActivePointerId);
				if (pointerIndex == 0)
				{
					callback.cardActionUp();
				}
				// A drag of more than 5 px along either axis produces no click.
				if (click)
				{
					v.performClick();
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			{
				// The parent took the touch: the card goes back to its place.
				resetCardPosition();
				break;
			}
			default:
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Tells the card what to do after being released. Checks if
	 * "the card has been swiped far enough, then..." or "After swiping x percent of the screen, ....."
	 */
	public void checkCardForEvent()
	{
		// The test compares the card's horizontal centre with the outer quarter lines, and
		// card.getWidth() / 2 is integer division. With parentWidth 1000 and a 600 px card, x
		// below -50 counts as left and x above 450 counts as right.
		if (cardBeyondLeftBorder())
		{
			animateOffScreenLeft(160).setListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					// cardOffScreen fires only when the animation ends normally. A cancelled
					// animation never reports it.
					callback.cardOffScreen();
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{

				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{

				}
			});
			// Reported right away, before the 160 ms animation finishes.
			callback.cardSwipedLeft();
			deactivated = true;
		}
		else if (cardBeyondRightBorder())
		{
			animateOffScreenRight(160).setListener(new Animator.AnimatorListener()
			{

				@Override
				public void onAnimationStart(Animator animation)
				{

				}
				@Override
				public void onAnimationEnd(Animator animation)
				{
					callback.cardOffScreen();
				}
				@Override
				public void onAnimationCancel(Animator animation)
				{

				}
				@Override
				public void onAnimationRepeat(Animator animation)
				{

				}
			});
			callback.cardSwipedRight();
			deactivated = true;
		}
		else
		{
			resetCardPosition();
		}
	}

	private boolean cardBeyondLeftBorder()
	{
		return card.getX() + card.getWidth() / 2 < parentWidth / 4f;
	}

	private boolean cardBeyondRightBorder()
	{
		return card.getX() + card.getWidth() / 2 > parentWidth / 4f * 3;
	}

	/**
	 * Hides both overlays and animates the card back over 200 ms, overshooting slightly, to
	 * initialX and initialY with no rotation. It returns the animator so a caller can attach a
	 * listener.
	 */
	private ViewPropertyAnimator resetCardPosition()
	{
		if (rightView != null)
		{
			rightView.setAlpha(0);
		}
		if (leftView != null)
		{
			leftView.setAlpha(0);
		}
		return card.animate().setDuration(200).setInterpolator(new OvershootInterpolator(1.5f)).x(initialX).y(initialY).rotation(0);
	}

	public ViewPropertyAnimator animateOffScreenLeft(int speed)
	{
		// Ends with the card's left edge one full parent width left of the origin, at the top,
		// tilted -30 degrees.
		return card.animate().setDuration(speed).x(-parentWidth).y(0).rotation(-30);
	}

	public ViewPropertyAnimator animateOffScreenRight(int speed)
	{
		// Sends the left edge to twice the parent width, well past the right edge.
		return card.animate().setDuration(speed).x(parentWidth * 2).y(0).rotation(30);
	}

	public ViewPropertyAnimator animateOffScreenRightBack(int speed)
	{
		// Moves relative to the current translation, four parent widths to the left.
		return card.animate().setDuration(speed).translationXBy(-parentWidth * 4).y(0).rotation(-30);
	}

	/**
	 * Replaces the view that fades in on rightward drags. Passing null stops that fading.
	 */
	public void setRightView(View image)
	{
		rightView = image;
	}

	public void setLeftView(View image)
	{
		leftView = image;
	}

	/**
	 * Returns the animation shared statically by MainActivity, and nothing here configures it.
	 */
	public Animation inFromRightAnimation()
	{
		return MainActivity.rightIn;
	}
}
