// Stands in for the sliding-menu library's SlidingFragmentActivity (the ActionBarSherlock flavour),
// which no registry serves. It is not that library: a small working replacement without animation.
// The activity's content view is wrapped in a SlidingMenu that also holds the left (behind) menu and
// the right (secondary) menu; opening a menu shows it over the content, closing hides it.
package slidingmenu;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu mSlidingMenu;
	private boolean mWrapperSet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSlidingMenu();
	}

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
		}
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The view becomes the sliding menu's content; the sliding menu is the window's content. */
	@Override
	public void setContentView(View view, LayoutParams params) {
		getSlidingMenu().setContent(view);
		if (!mWrapperSet) {
			mWrapperSet = true;
			super.setContentView(getSlidingMenu(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	/** Sets the left menu from a layout. */
	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(layoutResID);
	}

	/** Opens the left menu, or closes the open menu. */
	public void toggle() {
		getSlidingMenu().toggle();
	}

	/** Closes both menus. */
	public void showContent() {
		getSlidingMenu().showContent();
	}

	public void showSecondaryMenu() {
		getSlidingMenu().showSecondaryMenu();
	}

	/** Back closes an open menu before it does anything else. */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isMenuShowing()) {
			showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
