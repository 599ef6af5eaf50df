/*
 * Stand-in for SlidingMenu of the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no
 * package registry serves. This is not that library: a small replacement written for this app with only
 * the members MainActivity calls. It holds the content and the menu (the "behind" view): when the menu
 * shows, it takes the width less the behind offset on its side and the content moves aside; when it
 * hides, the menu is GONE. There is no sliding animation.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	/**
	 * The library also has LEFT_RIGHT, with a menu on each side; this stub has one menu only, on
	 * the side setMode picks.
	 */
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private FrameLayout flContent;
	private FrameLayout flBehind;
	private int iMode = LEFT;
	private int iTouchMode = TOUCHMODE_MARGIN;
	private int iBehindOffset = 0;
	private Drawable dShadow;
	private int iShadowWidth = 0;
	private int iTouchMargin;
	private int iTouchSlop;

	private float fDownX;
	private boolean bSwipe;
	private boolean bCloseOnUp;

	public SlidingMenu(Context context) {
		super(context);
		flContent = new FrameLayout(context);
		addView(flContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		flBehind = new FrameLayout(context);
		// Touches on the menu stay with the menu.
		flBehind.setClickable(true);
		flBehind.setVisibility(View.GONE);
		addView(flBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));

		iTouchMargin = (int) (48 * context.getResources().getDisplayMetrics().density);
		iTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View view) {
		flContent.removeAllViews();
		flContent.addView(view);
	}

	public void setMenu(View view) {
		flBehind.removeAllViews();
		flBehind.addView(view);
	}

	public void setMode(int iMode) {
		this.iMode = iMode;
		((LayoutParams) flBehind.getLayoutParams()).gravity = iMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		requestLayout();
	}

	public void setTouchModeAbove(int iTouchMode) {
		this.iTouchMode = iTouchMode;
	}

	public void setBehindOffsetRes(int iResId) {
		iBehindOffset = getResources().getDimensionPixelSize(iResId);
		requestLayout();
	}

	public void setShadowDrawable(int iResId) {
		dShadow = getResources().getDrawable(iResId);
		invalidate();
	}

	public void setShadowWidthRes(int iResId) {
		iShadowWidth = getResources().getDimensionPixelSize(iResId);
		invalidate();
	}

	public void setFadeDegree(float fDegree) {
		// The menu shows at once, fully open, so there is no partly open state to fade.
	}

	public boolean isMenuShowing() {
		return flBehind.getVisibility() == View.VISIBLE;
	}

	// With the menu on the right, it is the secondary menu.
	public boolean isSecondaryMenuShowing() {
		return iMode == RIGHT && isMenuShowing();
	}

	public void showSecondaryMenu() {
		if (iMode == RIGHT) {
			setMenuShowing(true);
		}
	}

	public void showContent() {
		setMenuShowing(false);
	}

	public void toggle() {
		setMenuShowing(!isMenuShowing());
	}

	private void setMenuShowing(boolean bShow) {
		flBehind.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		flBehind.getLayoutParams().width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - iBehindOffset);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The content moves aside by the menu's width, so the two lie side by side.
		int iShift = isMenuShowing() ? flBehind.getWidth() : 0;
		flContent.setTranslationX(iMode == RIGHT ? -iShift : iShift);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow lies on the content's edge beside the open menu.
		if (dShadow != null && isMenuShowing()) {
			if (iMode == RIGHT) {
				dShadow.setBounds(flBehind.getLeft() - iShadowWidth, 0, flBehind.getLeft(), getHeight());
			} else {
				dShadow.setBounds(flBehind.getRight(), 0, flBehind.getRight() + iShadowWidth, getHeight());
			}
			dShadow.draw(canvas);
		}
	}

	// Closed: a swipe from the menu's side (from the edge, or from anywhere in full-screen mode)
	// opens the menu. Open: a tap on the content beside the menu closes it.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			fDownX = ev.getX();
			boolean bOnMenu = fDownX >= flBehind.getLeft() && fDownX < flBehind.getRight();
			bCloseOnUp = isMenuShowing() && !bOnMenu;
			bSwipe = !isMenuShowing() && (iTouchMode == TOUCHMODE_FULLSCREEN
					|| (iMode == RIGHT ? fDownX > getWidth() - iTouchMargin : fDownX < iTouchMargin));
		}
		return bCloseOnUp || openOnSwipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		openOnSwipe(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && bCloseOnUp) {
			bCloseOnUp = false;
			showContent();
		}
		return bSwipe || bCloseOnUp;
	}

	/**
	 * The menu opens at once when the finger has moved past the touch slop toward the content,
	 * whereas in the library the menu follows the finger and, on release, opens or springs back.
	 */
	private boolean openOnSwipe(MotionEvent ev) {
		float fDx = ev.getX() - fDownX;
		if (bSwipe && (iMode == RIGHT ? -fDx : fDx) > iTouchSlop) {
			bSwipe = false;
			setMenuShowing(true);
			return true;
		}
		return false;
	}
}
