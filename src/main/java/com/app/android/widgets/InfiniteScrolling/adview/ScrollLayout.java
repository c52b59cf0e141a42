/*
 * Horizontal strip of equal-width cells that scrolls without end. It keeps a fixed row of views
 * and lets the real scroll offset drift only about half a cell from a centred rest position; when
 * the offset passes that point, values are shifted between neighbouring cells and the labeler
 * supplies new ones at the edges. The labeler class is named in XML and built by reflection. Drags
 * and flings feed a Scroller, computeScroll turns its position into wrapped scrolls, and a posted
 * runnable keeps restarting a slow scroll so the strip also moves on its own.
 */
package com.app.android.widgets.InfiniteScrolling.adview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.mitator.followersplus.R;

import java.lang.reflect.Constructor;

/**
 * It works based on having a single center element around which we use a
 * scroller to keep track of elements which show on each side. The labeler
 * creates the views and supplies their values.
 */
public class ScrollLayout extends LinearLayout
{

	private static String TAG = "SCROLLLAYOUT";
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private boolean mDragMode;
	/**
	 * Unbounded logical scroll position driven by touch and the Scroller; the real view scroll is
	 * kept wrapped near mInitialOffset.
	 */
	private int mScrollX;
	/**
	 * Logical position at the previous reScrollTo, used to turn each new position into a delta.
	 */
	private int mLastScroll;
	private int mLastX;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private int objWidth;
	private int objHeight;
	private int childrenWidth;
	/**
	 * Scroll offset that centres the row of cells in the view, set in onSizeChanged.
	 */
	private int mInitialOffset;
	private Drawable leftShadow;
	private Drawable rightShadow;
	private AddView mCenterView;
	private AddLabeler mLabeler;

	private long currentTime = System.currentTimeMillis();

	private long minTime = -1;
	private long maxTime = -1;

	private int minuteInterval = 1;

	Handler handler = new Handler();
	private Runnable runnable = null;
	/**
	 * Set by fling and cleared once the logical position reaches finalX, which then restarts the
	 * automatic scroll.
	 */
	private boolean startScrolling = false;
	private int finalX = 0;

	public ScrollLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setWillNotDraw(false);

		mScroller = new Scroller(getContext());
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);

		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();

		// Meaningful maximum velocity depends on screen density
		float density = getContext().getResources().getDisplayMetrics().density;
		mMaximumVelocity = (int) (2000.0F * density);
		// Styleable indexes 0 to 3 are read as labeler class, format string, cell width and cell
		// height.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollLayout, 0, 0);
		String labelerClassPath = a.getNonResourceString(0);
		if (labelerClassPath == null)
		{
			throw new RuntimeException("Must specify labeler class at "
					+ a.getPositionDescription());
		}
		String labelerFormat = a.getString(1);
		if (labelerFormat == null)
		{
			throw new RuntimeException("Must specify labelerFormat at " + a.getPositionDescription());
		}
		try
		{
			// Guestimate that we've got a Labeler subclass whose constructor
			// takes a format string.
			Class<?> cls = Class.forName(labelerClassPath);
			@SuppressWarnings("unchecked")
			Constructor<AddLabeler> c = (Constructor<AddLabeler>) cls.getConstructor(String.class);
			mLabeler = c.newInstance(labelerFormat);
		}
		catch (Exception e)
		{
			throw new RuntimeException("Failed to construct labeler at " + a.getPositionDescription(), e);
		}
		// Cell size falls back to the labeler's preferred width and height when the attributes are
		// absent.
		objWidth = a.getDimensionPixelSize(2, mLabeler.getPreferredViewWidth(context));
		objHeight = a.getDimensionPixelSize(3, mLabeler.getPreferredViewHeight(context));
		a.recycle();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		WindowManager mgr = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = mgr.getDefaultDisplay();
		int width = display.getWidth();

		// Enough cells to cover the screen width plus one partial cell, rounded up to an odd count
		// so there is a middle cell. Example: width 1080 and objWidth 180 give 6, which becomes 7,
		// with center 3.
		int perPage = width / objWidth;
		if (width % objWidth != 0)
			++perPage;

		if (perPage % 2 == 0)
			++perPage;
		final int center = perPage / 2;

		removeAllViews();

		for (int i = 0; i < perPage; i++)
		{
			final LinearLayout.LayoutParams lp = new LayoutParams(objWidth, objHeight);
			AddView ttv = mLabeler.createView(getContext(), i == center);
			addView((View) ttv, lp);

		}

		mCenterView = (AddView) getChildAt(center);
		// Each cell then gets the element whose number equals its child position.
		mCenterView.setVals(mLabeler.getElem(center));

		for (int i = center + 1; i < perPage; ++i)
		{
			final View prev = getChildAt(i - 1);
			final AddView thisView = (AddView) getChildAt(i);
			thisView.setVals(mLabeler.add(i));

		}
		for (int i = center - 1; i >= 0; --i)
		{
			final View prev = getChildAt(i + 1);
			final AddView thisView = (AddView) getChildAt(i);
			thisView.setVals(mLabeler.add(i));

		}

		// Total row width, used in onSizeChanged to centre the row.
		childrenWidth = perPage * objWidth;

		createSliderRunnable();
		// Starts the automatic scroll 10 ms after inflation.
		invalidScroll(true);

	}

	private void invalidScroll(boolean visible)
	{
		if (visible)
		{
			handler.postDelayed(runnable, 10);

		}
		else if (!visible)
		{
			handler.removeCallbacks(runnable);

		}

	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		invalidScroll(false);
	}

	private void createSliderRunnable()
	{
		runnable = new Runnable()
		{

			@Override
			public void run()
			{
				// Reschedules itself every 100 ms and each time restarts a 500 px, 4000 ms scroll
				// from the current logical position, so the strip keeps drifting right until a
				// touch removes the callbacks.
				handler.postDelayed(this, 100);
				mScroller.startScroll(mScrollX, 0, 500, 0, 4000);
			}

		};
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Example: 7 cells of 180 px (1260) in a 1080 px view give an offset of 90, which centres
		// the middle cell.
		mInitialOffset = (childrenWidth - w) / 2;
		super.scrollTo(mInitialOffset, 0);
		mScrollX = mInitialOffset;
		mLastScroll = mInitialOffset;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
	}

	public void setMinuteInterval(int _minutesInter)
	{
		minuteInterval = _minutesInter;

		// With an interval above 1, every cell except the center is filled again from the labeler
		// using its child position.
		if (_minutesInter > 1)
		{

			final int center = getChildCount() / 2;
			for (int i = center + 1; i < getChildCount(); ++i)
			{
				final View prev = getChildAt(i - 1);
				final AddView thisView = (AddView) getChildAt(i);
				thisView.setVals(mLabeler.add(i));
			}
			for (int i = center - 1; i >= 0; --i)
			{
				final View next = getChildAt(i + 1);
				final AddView thisView = (AddView) getChildAt(i);
				thisView.setVals(mLabeler.add(i));
			}
		}
	}

	@Override
	public void computeScroll()
	{
		if (mScroller.computeScrollOffset())
		{
			mScrollX = mScroller.getCurrX();
			// Scroller positions go through the wrapping path, so animated scrolls also shift
			// values between cells.
			reScrollTo(mScrollX, 0, true);
			postInvalidate();
		}
	}

	@Override
	public void scrollTo(int x, int y)
	{
		// External scroll requests cancel any fling or automatic scroll that is running.
		if (!mScroller.isFinished())
		{
			mScroller.abortAnimation();
		}
		reScrollTo(x, y, true);
	}

	protected void reScrollTo(int X, int Y, boolean changeElements)
	{
		int scrollx = getScrollX();
		// Works from the change in logical position, so the real scroll stays bounded while the
		// logical value grows freely.
		int diff = X - mLastScroll;
		if (getChildCount() > 0)
		{
			int newx = scrollx + diff;
			// Past half an element: shift the values and wrap the scroll position
			if (newx - mInitialOffset > objWidth / 2)
			{
				int positiveX = newx - mInitialOffset;
				// Example with objWidth 180 and offset 90: newx 200 gives positiveX 110 and elems
				// 1, so values move one cell left and newx becomes 20, about half a cell before
				// the rest position.
				int elems = (objWidth / 2 + positiveX) / objWidth;
				moveElements(-elems);
				newx = ((positiveX - objWidth / 2) % objWidth) + mInitialOffset - objWidth / 2;
			}
			else if (mInitialOffset - newx > objWidth / 2)
			{
				int positiveX = mInitialOffset - newx;
				int elems = (objWidth / 2 + positiveX) / objWidth;
				moveElements(elems);
				// Mirror case: newx -10 gives positiveX 100 and elems 1, so values move one cell
				// right and newx becomes 170.
				newx = mInitialOffset + objWidth / 2
						- ((mInitialOffset + objWidth / 2 - newx) % objWidth);
			}
			scrollx = newx;
		}
		super.scrollTo(scrollx, Y);
		// Stores the requested logical position rather than the wrapped one, so the next delta is
		// not thrown off by the wrap.
		mLastScroll = X;
	}

	protected void moveElements(int elements)
	{
		if (elements == 0)
		{
			return;
		}

		int i = 0;
		int stop = 0;
		int incr = 1;
		// Copies run in the direction that reads each source cell before it is overwritten: from
		// the left when values move left, from the right otherwise.
		if (elements < 0)
		{
			i = 0;
			stop = getChildCount();
			incr = 1;
		}
		else
		{
			i = getChildCount() - 1;
			stop = -1;
			incr = -1;

		}
		for (; i != stop; i += incr)
		{
			final AddView tv = (AddView) getChildAt(i);
			int toIndex = i - elements;

			if (toIndex >= 0 && toIndex < getChildCount())
			{
				final AddView fromTv = (AddView) getChildAt(toIndex);
				tv.setVals(fromTv);

			}
			else
			{
				// Cells with no source inside the row ask the labeler for the element their own
				// index would reach; for example, shifting by -1 makes a cell with index 6 request
				// element 7.
				tv.setVals(mLabeler.add(tv.getIndex() - elements));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean result = true;

		final int action = ev.getAction();
		final int x = (int) ev.getX();
		if (action == MotionEvent.ACTION_DOWN)
		{
			// A touch stops any running fling and enters drag mode; the ACTION_DOWN case below
			// also removes the automatic scroll callbacks.
			mDragMode = true;
			if (!mScroller.isFinished())
			{
				mScroller.abortAnimation();
			}
		}

		if (!mDragMode)
		{
			result = super.onTouchEvent(ev);
		}
		else
		{
			if (mVelocityTracker == null)
			{
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(ev);

			switch (action)
			{
			case MotionEvent.ACTION_DOWN:
				invalidScroll(false);
				break;

			case MotionEvent.ACTION_MOVE:
			{
				// Moving the finger left raises the logical scroll, which moves the content left.
				int deltaX = mLastX - x;
				mScrollX += deltaX;
				reScrollTo(mScrollX, 0, true);
				break;

			}
			case MotionEvent.ACTION_UP:
			{
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(1000);
				// Velocity in pixels per second, capped above at mMaximumVelocity.
				int velX = (int) Math.min(velocityTracker.getXVelocity(), mMaximumVelocity);

				// Flings go opposite to the finger's velocity because scroll X grows as content
				// moves left. A zero or small velocity still flings at 100 px/s, while larger ones
				// are used in full; leftward velocities are halved. Example: velX -800 flings at
				// 400, and velX 600 flings at -600.
				if (velX == 0)
				{
					fling(100);
					mDragMode = false;
				}
				else if (velX >= -100 && velX <= 100)
				{
					if (velX < 0)
					{
						fling(100);
						mDragMode = false;
					}
					else
					{
						fling(-100);
						mDragMode = false;
					}
				}
				else if (velX < 0)
				{
					fling(-velX / 2);
					mDragMode = false;
				}
				else
				{
					fling(-velX);
					mDragMode = false;
				}

				break;

			}

			default:

				// Any other action, such as a cancel, ends drag mode without a fling.
				mDragMode = false;
				break;

			}

			mLastX = x;
		}

		return result;
	}

	private void fling(int velocityX)
	{
		if (getChildCount() > 0)
		{
			// Unbounded fling limits let the logical position grow freely; finalX records where it
			// will stop.
			mScroller.fling(mScrollX, 0, velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
			invalidate();
			startScrolling = true;
			finalX = mScroller.getFinalX();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		// Restarts the automatic scroll when a fling has reached its end position, checked on
		// every scroll change.
		if ((startScrolling) && (mScrollX == finalX))
		{
			invalidScroll(true);
			startScrolling = false;
		}
	}

}
