// Stand-in for the SlidingMenu library: a layout that slides its menu ("behind") view out beside its content ("above") view and back.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.mitator.followersplus.R;

public class SlidingMenu extends ViewGroup {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	private View mViewAbove;
	private View mViewBehind;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private int mBehindWidth = -1;
	private boolean mFadeEnabled = true;
	private float mFadeDegree = 0.33f;
	private boolean mMenuShowing;
	private boolean mTracking;
	private float mDownX;
	private final int mTouchSlop;
	private final int mMarginWidth;
	private final Paint mFadePaint = new Paint();
	private OnOpenListener mOpenListener;
	private OnOpenedListener mOpenedListener;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		mMode = a.getInt(R.styleable.SlidingMenu_mode, LEFT);
		mTouchModeAbove = a.getInt(R.styleable.SlidingMenu_touchModeAbove, TOUCHMODE_MARGIN);
		mBehindOffset = a.getDimensionPixelSize(R.styleable.SlidingMenu_behindOffset, 0);
		mBehindWidth = a.getDimensionPixelSize(R.styleable.SlidingMenu_behindWidth, -1);
		mFadeEnabled = a.getBoolean(R.styleable.SlidingMenu_fadeEnabled, true);
		mFadeDegree = a.getFloat(R.styleable.SlidingMenu_fadeDegree, 0.33f);
		int behind = a.getResourceId(R.styleable.SlidingMenu_viewBehind, 0);
		int above = a.getResourceId(R.styleable.SlidingMenu_viewAbove, 0);
		a.recycle();
		LayoutInflater inflater = LayoutInflater.from(context);
		if (behind != 0) {
			mViewBehind = inflater.inflate(behind, this, false);
			mViewBehind.setVisibility(View.INVISIBLE);
			addView(mViewBehind);
		}
		if (above != 0) {
			mViewAbove = inflater.inflate(above, this, false);
			addView(mViewAbove);
		}
	}

	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		invalidate();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/**
	 * Opens at once with no slide animation, and calls OnOpenedListener right after
	 * OnOpenListener. The SlidingMenu library animates the slide and calls onOpened only when it
	 * ends.
	 */
	public void showMenu() {
		if (mMenuShowing || mViewBehind == null)
			return;
		if (mOpenListener != null)
			mOpenListener.onOpen();
		mMenuShowing = true;
		mViewBehind.setVisibility(View.VISIBLE);
		requestLayout();
		invalidate();
		if (mOpenedListener != null)
			mOpenedListener.onOpened();
	}

	/**
	 * No close listener is called here, while the library offers OnCloseListener and
	 * OnClosedListener for this.
	 */
	public void showContent() {
		if (!mMenuShowing)
			return;
		mMenuShowing = false;
		mViewBehind.setVisibility(View.INVISIBLE);
		requestLayout();
		invalidate();
	}

	private int menuWidth(int width) {
		return mBehindWidth >= 0 ? Math.min(mBehindWidth, width) : Math.max(0, width - mBehindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mViewAbove != null)
			mViewAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		if (mViewBehind != null)
			mViewBehind.measure(MeasureSpec.makeMeasureSpec(menuWidth(width), MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menu = menuWidth(width);
		if (mViewBehind != null) {
			int left = mMode == LEFT ? 0 : width - menu;
			mViewBehind.layout(left, 0, left + menu, height);
		}
		if (mViewAbove != null) {
			int shift = !mMenuShowing ? 0 : mMode == LEFT ? menu : -menu;
			mViewAbove.layout(shift, 0, shift + width, height);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The part of the content left beside the open menu is dimmed by the fade degree.
		if (mMenuShowing && mFadeEnabled && mViewAbove != null) {
			// The library fades the menu instead: darkest while closed and clear once fully open.
			// Here the content is dimmed by a fixed amount whenever the menu is open.
			mFadePaint.setColor(Color.argb((int) (mFadeDegree * 255), 0, 0, 0));
			canvas.drawRect(mViewAbove.getLeft(), mViewAbove.getTop(), mViewAbove.getRight(),
					mViewAbove.getBottom(), mFadePaint);
		}
	}

	private float openDistance(float x) {
		return mMode == LEFT ? x - mDownX : mDownX - x;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			if (mMenuShowing) {
				// A touch on the content beside the open menu closes the menu.
				mTracking = mViewAbove != null && mDownX >= mViewAbove.getLeft() && mDownX < mViewAbove.getRight();
				return mTracking;
			}
			mTracking = mViewBehind != null && (mTouchModeAbove == TOUCHMODE_FULLSCREEN
					|| (mMode == LEFT ? mDownX < mMarginWidth : mDownX > getWidth() - mMarginWidth));
			return false;
		case MotionEvent.ACTION_MOVE:
			return mTracking && !mMenuShowing && openDistance(ev.getX()) > mTouchSlop;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking)
			return false;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			// A drag past the touch slop opens the menu in one step. The library instead moves the
			// content with the finger and settles open or closed on release.
			if (!mMenuShowing && openDistance(ev.getX()) > mTouchSlop) {
				mTracking = false;
				showMenu();
			}
			break;
		case MotionEvent.ACTION_UP:
			mTracking = false;
			showContent();
			break;
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			break;
		}
		return true;
	}
}
