/*
 * Base for tabbed screens. onCreate adds the tab base layout to the inherited container, sets the
 * orientation in the same way as BaseActivity and always puts VendorRightListFragment in the right
 * frame. Subclasses then place the left menu with setLeftListFragment or setLeftFragment. Both
 * setters read the saved state stored by onCreate, so they must run only after it.
 */
package com.telvavio.app.ui;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.MenuItem;
import com.telvavio.app.R;
import com.telvavio.app.ui.fragment.VendorRightListFragment;
import com.telvavio.app.utils.CompatibilityUtil;
import com.telvavio.app.utils.L;

public class BaseTabActivity extends Main {

	protected ListFragment mListFrag;
	protected Fragment mFrag;
	
	/**
	 * Kept from onCreate so the setters can later tell a fresh start from a restore.
	 */
	private Bundle mSavedInstanceState;
	protected RelativeLayout mainView;
	protected LayoutInflater inflater;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState,String screen) {
		super.onCreate(savedInstanceState,screen);
		mSavedInstanceState = savedInstanceState;

		inflaterMain = LayoutInflater.from(this);
		View contents = inflaterMain.inflate(R.layout.activity_tab_base, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		view.addView(contents, accParams);
		mainView = (RelativeLayout) contents.findViewById(R.id.mainView);

		if (CompatibilityUtil.isTablet(this)) {

			if (Build.VERSION.SDK_INT >= 9) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			} 
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setBehindContentView(R.layout.menu_frame);
		// On a restore, mListFrag points to the recreated menu fragment. On a fresh start it stays
		// null until a setter runs.
		if (savedInstanceState != null)
			mListFrag = (ListFragment) this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
		// Replaced on every create, restores included, so the right menu is always a new
		// VendorRightListFragment.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.menu_frame_two, new VendorRightListFragment())
		.commit();
	}

	/**
	 * On a fresh start, the given fragment replaces menu_frame and is recorded. After a restore
	 * the argument is only logged, and mListFrag is re-read from menu_frame.
	 */
	public void setLeftListFragment(ListFragment menuListFrag) {
		L.v("Setting dynamic left fragment.. Fragment name-->"
				+ menuListFrag.getClass().getName());
		if (mSavedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mListFrag = menuListFrag;
			t.replace(R.id.menu_frame, menuListFrag);
			t.commit();
		} else {
			mListFrag = (ListFragment) this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
		}
	}
	
	/**
	 * Same flow as setLeftListFragment but for any Fragment, recorded in mFrag. After a restore
	 * the current menu_frame fragment is read back as a ListFragment.
	 */
	public void setLeftFragment(Fragment menuListFrag) {
		L.v("Setting dynamic left fragment.. Fragment name-->"
				+ menuListFrag.getClass().getName());
		if (mSavedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mFrag = menuListFrag;
			t.replace(R.id.menu_frame, menuListFrag);
			t.commit();
		} else {
			mFrag = (ListFragment) this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
		}
	}

	/**
	 * The home item toggles the side menu. Other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			b = true;
			break;
		default:
			b = super.onOptionsItemSelected(item);
			break;
		}
		return b;
	}

}
