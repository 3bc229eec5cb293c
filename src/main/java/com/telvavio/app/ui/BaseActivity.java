/*
 * Builds a screen with side menus on top of Main. onCreate adds the base layout to the inherited
 * container, sets the orientation and puts a fragment in the left menu frame. setRightFragment
 * then picks the right menu from stored login preferences. The home action toggles the menu. A
 * broadcast receiver logs an incoming title and releases the wake lock.
 */
package com.telvavio.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.MenuItem;
import com.telvavio.app.R;
import com.telvavio.app.ui.fragment.CustomerRightListFragment;
import com.telvavio.app.ui.fragment.LeftListFragment;
import com.telvavio.app.ui.fragment.RightListFragment;
import com.telvavio.app.ui.fragment.VendorRightListFragment;
import com.telvavio.app.utils.CompatibilityUtil;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.WakeLocker;

public class BaseActivity extends Main {
	/**
	 * The fragment in menu_frame: new on a fresh start, or the one the fragment manager put back
	 * after a restore.
	 */
	protected Fragment mFrag;	
	protected RelativeLayout mainView;
	protected LayoutInflater inflater;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState,String screen) {
		super.onCreate(savedInstanceState,screen);

		// inflaterMain and view are not declared in this class. The base layout fills view, and
		// mainView is the place where subclasses add their own content.
		inflaterMain = LayoutInflater.from(this);
		View contents = inflaterMain.inflate(R.layout.activity_base, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		view.addView(contents,accParams);
		mainView = (RelativeLayout)contents.findViewById(R.id.mainBaseView);

		L.v("username-->"+username);

		// Tablets on API 9 and up follow the sensor, tablets below 9 keep whatever orientation is
		// already set, and all other devices are fixed to portrait.
		if (CompatibilityUtil.isTablet(this)) {

			if (Build.VERSION.SDK_INT >= 9) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			} 
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setBehindContentView(R.layout.menu_frame);
		// A new left fragment is committed only on a fresh start. After a restore the manager has
		// already re-added it to menu_frame, so looking it up avoids a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			if(screen.equalsIgnoreCase("Product List"))
				mFrag = new LeftListFragment();
			else
				mFrag = new LeftListFragment();	
			
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}

		// Runs on every create, including restores, so the right frame always matches the stored
		// login state.
		setRightFragment();
	}	


	/**
	 * Reloads username, userId and isCustomer from prefs and overwrites the fields on each call.
	 * No stored user name gives RightListFragment, a customer flag of true gives
	 * CustomerRightListFragment, and anything else gives VendorRightListFragment.
	 * commitAllowingStateLoss lets it run even after state has been saved, without an exception.
	 */
	public void setRightFragment(){

		username = prefs.getString("com.telvavio.app.user_name",null);
		userId = prefs.getString("com.telvavio.app.user_id",null);
		isCustomer= prefs.getBoolean("com.telvavio.app.is_user_customer", false);
		L.v("zzz isCustomer-->"+isCustomer);
		if(username==null){
			L.v("zzz username == null");
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, new RightListFragment())
			.commitAllowingStateLoss();
		}else if(isCustomer){
			L.v("zzz username NOT null");
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, new CustomerRightListFragment())
			.commitAllowingStateLoss();
		}
		else {
			L.v("zzz username NOT null");
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, new VendorRightListFragment())
			.commitAllowingStateLoss();
		}

	}
	/**
	 * The home item toggles the side menu and consumes the event. Every other item goes to the
	 * superclass.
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
	/**
	 * On each intent it logs the "title" extra and then releases WakeLocker, whatever the title
	 * is.
	 */
	protected final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("title");
			Log.d("New Message: ", newMessage);

			WakeLocker.release();
		}
	};
}
