// Stands in for the sliding-menu library (SlidingMenu), which no registry serves. It is not that
// library: a small working replacement without animation or dragging. It holds the activity's
// content, a left menu and a right (secondary) menu in one FrameLayout; an open menu is shown over
// the content (VISIBLE) and a closed one is hidden (GONE). Closed menus stay in the view hierarchy,
// so fragments placed in them are attached as usual.
package slidingmenu;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** Width of the strip of content left visible beside an open menu, in dips. */
	private static final int CONTENT_OFFSET_DIPS = 60;

	private View mContent;
	private View mMenu;
	private View mSecondaryMenu;
	private boolean mSlidingEnabled = true;
	private final int mOffset;

	public SlidingMenu(Context context) {
		super(context);
		mOffset = (int) (CONTENT_OFFSET_DIPS * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Sets the view the menus open over. It is kept below both menus. */
	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(mContent, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Sets the left menu from a layout. */
	public void setMenu(int layoutRes) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, null));
	}

	/** Sets the left menu. It opens at the left edge and leaves a strip of content on the right. */
	public void setMenu(View view) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = view;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT);
		params.rightMargin = mOffset;
		addMenuView(mMenu, params);
	}

	/** Sets the right menu from a layout. */
	public void setSecondaryMenu(int layoutRes) {
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutRes, null));
	}

	/** Sets the right menu. It opens at the right edge and leaves a strip of content on the left. */
	public void setSecondaryMenu(View view) {
		if (mSecondaryMenu != null) {
			removeView(mSecondaryMenu);
		}
		mSecondaryMenu = view;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		params.leftMargin = mOffset;
		addMenuView(mSecondaryMenu, params);
	}

	private void addMenuView(View view, LayoutParams params) {
		// Clickable, so touches on an open menu never reach the content below it.
		view.setClickable(true);
		view.setVisibility(View.GONE);
		addView(view, params);
	}

	/** Opens the left menu, unless sliding is off or there is no left menu. */
	public void showMenu() {
		if (mMenu == null || !mSlidingEnabled) {
			return;
		}
		if (mSecondaryMenu != null) {
			mSecondaryMenu.setVisibility(View.GONE);
		}
		mMenu.setVisibility(View.VISIBLE);
		mMenu.bringToFront();
	}

	/** Opens the right menu. Sliding being off does not stop it. */
	public void showSecondaryMenu() {
		if (mSecondaryMenu == null) {
			return;
		}
		if (mMenu != null) {
			mMenu.setVisibility(View.GONE);
		}
		mSecondaryMenu.setVisibility(View.VISIBLE);
		mSecondaryMenu.bringToFront();
	}

	/** Closes both menus. */
	public void showContent() {
		if (mMenu != null) {
			mMenu.setVisibility(View.GONE);
		}
		if (mSecondaryMenu != null) {
			mSecondaryMenu.setVisibility(View.GONE);
		}
	}

	/** Closes an open menu, or opens the left menu when none is open. */
	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** True when either menu is open. */
	public boolean isMenuShowing() {
		return isShown(mMenu) || isShown(mSecondaryMenu);
	}

	public boolean isSecondaryMenuShowing() {
		return isShown(mSecondaryMenu);
	}

	/** With sliding off the left menu stays closed; it is closed now if open. */
	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
		if (!enabled && isShown(mMenu)) {
			mMenu.setVisibility(View.GONE);
		}
	}

	private static boolean isShown(View menu) {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	/** A touch on the strip of content beside an open menu closes the menu and goes no further. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && isMenuShowing()) {
			View open = isShown(mMenu) ? mMenu : mSecondaryMenu;
			Rect bounds = new Rect();
			open.getHitRect(bounds);
			if (!bounds.contains((int) ev.getX(), (int) ev.getY())) {
				showContent();
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
