/*
 * Main screen with five tabs on a FragmentTabHost, placed inside the base tab layout. Each tab's
 * indicator is styled from the parallel ICONS and LABEL arrays by its index. Tab tags are the
 * strings "0" to "4". onTabChanged parses the tag back to that index and then does four things: it
 * restyles every indicator, switches the ad views, calls showAll with flags and a caption, and,
 * for two tabs, replaces the left menu. The screen opens on tab 4, or on tab 1 when launched or
 * re-delivered with is_notify true. On tablets a configuration change rebuilds all indicators, and
 * switchContent passes a category choice to the SearchFragment in the tab content.
 */
package com.telvavio.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.ui.fragment.LeftHomeListFragment;
import com.telvavio.app.ui.fragment.ProductsLeftListFragment;
import com.telvavio.app.ui.tabfragment.CaptureFragment;
import com.telvavio.app.ui.tabfragment.HomeFragment;
import com.telvavio.app.ui.tabfragment.OrderFragment;
import com.telvavio.app.ui.tabfragment.PeopleHome;
import com.telvavio.app.ui.tabfragment.SearchFragment;
import com.telvavio.app.utils.CompatibilityUtil;
import com.telvavio.app.utils.L;
import com.google.android.gms.ads.AdView;

public class ContainFragmentTab extends BaseTabActivity implements
		TabHost.OnTabChangeListener {

	/**
	 * Each tab's tag, "0" to "4", doubles as its index into ICONS and LABEL.
	 */
	private FragmentTabHost mTabHost;
	
	public WebView adWebView;
	protected LinearLayout adMobLayout;
	private AdView adView;
	/**
	 * Written only in onConfigurationChanged, to hold the selected index while the indicators are
	 * rebuilt.
	 */
	int currentTab;	
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * ICONS and LABEL are parallel arrays indexed by tab position. A new tab needs an entry in
	 * both, or indicator styling throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] ICONS = new int[] { R.drawable.group_product,
			R.drawable.group_people, R.drawable.group_camera,
             R.drawable.group_orders,R.drawable.group_search };
	
	private static final String[] LABEL = new String[] { "My Store", "People",
		"Camera","Order","Products"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passes this screen's name to the base onCreate, which must run first so that mainView
		// exists for the layout added below.
		super.onCreate(savedInstanceState,"ContainFragmentTab");
		L.v("ContainFragmentTab");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_main, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);
		
		adWebView = (WebView)contents.findViewById(R.id.adWebViewTab);
		adMobLayout = (LinearLayout)contents.findViewById(R.id.lladverties);
	
		// The listener is registered before setup so that every selection change, including the
		// setCurrentTab calls below, reaches onTabChanged.
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setOnTabChangedListener(this);		
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// The widget divider is removed because each indicator layout carries its own viewDivider.
		mTabHost.getTabWidget().setDividerDrawable(null);
		// create tabs
		spec = mTabHost.newTabSpec("0");
		// The same digit string is the TabHost tag and the key createTabView uses to choose the
		// icon and label.
		View tabview = createTabView(mTabHost.getContext(), "0");
		spec.setIndicator(tabview);
		mTabHost.addTab(spec, HomeFragment.class, null);

		spec = mTabHost.newTabSpec("1");

		tabview = createTabView(mTabHost.getContext(), "1");
		spec.setIndicator(tabview);
		mTabHost.addTab(spec, PeopleHome.class, null);

		spec = mTabHost.newTabSpec("2");

		tabview = createTabView(mTabHost.getContext(), "2");
		spec.setIndicator(tabview);
		mTabHost.addTab(spec, CaptureFragment.class, null);
		spec = mTabHost.newTabSpec("3");

		tabview = createTabView(mTabHost.getContext(), "3");
		spec.setIndicator(tabview);
		mTabHost.addTab(spec, OrderFragment.class, null);
		
		spec = mTabHost.newTabSpec("4");

		tabview = createTabView(mTabHost.getContext(), "4");
		spec.setIndicator(tabview);		
		mTabHost.addTab(spec, SearchFragment.class, null);
		
		// Selecting tab 4 fires onTabChanged("4"), which shows the ad views and puts
		// LeftHomeListFragment in the left menu.
		mTabHost.setCurrentTab(4);
		// A notification about people opens the People tab, which shows the view it names.
		if (getIntent().getBooleanExtra("is_notify", false)) {
			mTabHost.setCurrentTab(1);
		}
		adMob(adMobLayout, adView);
		
	}

	/** A notification tapped while the screen exists (CLEAR_TOP|SINGLE_TOP) comes here. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that later getIntent calls, as in onResume, see the new extras and not the
		// launch intent.
		setIntent(intent);
		if (intent.getBooleanExtra("is_notify", false)) {
			mTabHost.setCurrentTab(1);
		}
	}
	


	@Override
	protected void onResume() {
		super.onResume();
		// The ad page is reloaded on every resume, not only on the first start.
		loadHTML(adWebView);
		L.v("");
		if (getIntent().hasExtra("is_notify")
				&& getIntent().getExtras().getBoolean("is_notify")) {
			L.v("");
		}
		
	}
		
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// The selected index is saved before the indicators are replaced, so the rebuilt one at
		// that index can be marked selected.
		currentTab=mTabHost.getCurrentTab();
		// Only tablets on API 9 and up rebuild indicators. Tablets below 9 are set to portrait and
		// return early, and other devices do nothing beyond the superclass call.
		if (CompatibilityUtil.isTablet(this)) {

			if (Build.VERSION.SDK_INT >= 9) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				
				// Rebuild every tab indicator for the new configuration
				for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
					L.v("childe ::"+i);
					
					// Each indicator's contents are thrown away and replaced with a freshly
					// inflated tabs_bg, styled as in onTabChanged. Inflating again picks up layout
					// resources for the new configuration.
					ViewGroup rootView =  ((ViewGroup) mTabHost.getTabWidget().getChildAt(i));
								
					LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
				    LinearLayout.LayoutParams accParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				            LinearLayout.LayoutParams.MATCH_PARENT);
				    View newView = inflater.inflate(R.layout.tabs_bg, null);
				    ImageView imgTab = (ImageView) newView.findViewById(R.id.imgTab);
				    TextView ivTitle = (TextView) newView.findViewById(R.id.tvTabTitle);
				    ImageView ivDevider = (ImageView) newView.findViewById(R.id.viewDivider);
					LinearLayout llBg = (LinearLayout) newView.findViewById(R.id.llBg);
					
					if (i == currentTab) {
						
						imgTab.setSelected(true);
						ivTitle.setSelected(true);
						llBg.setSelected(true);
					} else {
						
						imgTab.setSelected(false);
						ivTitle.setSelected(false);
						llBg.setSelected(false);
					}				
					imgTab.setBackgroundResource(ICONS[i]);				

					// The text colour list is parsed from XML each time. A parse failure is
					// swallowed and leaves the default colour, and the parser is closed in finally
					// either way.
					XmlResourceParser xrp = getResources().getXml(R.drawable.group_text_selector);
					try {
					    ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
					    ivTitle.setTextColor(csl);
					} catch (Exception e) {
					} finally {
					    xrp.close();
					}
					ivTitle.setGravity(Gravity.CENTER);
					ivTitle.setText(LABEL[i]);	
					llBg.setBackgroundResource(R.drawable.group_tab_bg);
					
					// Only the last tab, index 4, hides its divider.
					if (i == 4) {
						ivDevider.setVisibility(View.GONE);
					} else {
						ivDevider.setVisibility(View.VISIBLE);
					}
					// Clearing first leaves each tab holding exactly one indicator view.
					rootView.removeAllViews();
					
					rootView.addView(newView, accParams);
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				L.v("Potrait");
				return;
			}
			// For tablets on API 9 and up, these orientation checks only log.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				L.v("Lanscape");
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				L.v("Potraite");
			}
		}
	
	}
	
	@Override
	public void onPause() {
		showContent();
		super.onPause();		

	}

	/**
	 * Builds the indicator for one tag from "0" to "4". The branches differ only in the icon and
	 * label index and in tag "4" hiding the divider. For example, "3" gives ICONS[3], LABEL[3] =
	 * "Order" and a visible divider. A tag outside these five returns an unstyled tabs_bg view.
	 */
	public View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		LinearLayout llBg = (LinearLayout) view.findViewById(R.id.llBg);
		ImageView imgTab = (ImageView) view.findViewById(R.id.imgTab);
		TextView ivTitle = (TextView) view.findViewById(R.id.tvTabTitle);
		ImageView ivDevider = (ImageView) view.findViewById(R.id.viewDivider);
		if (text.equals("0")) {
			
			imgTab.setBackgroundResource(ICONS[0]);				

			XmlResourceParser xrp = getResources().getXml(R.drawable.group_text_selector);
			try {
			    ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
			    ivTitle.setTextColor(csl);
			} catch (Exception e) {
			} finally {
			    xrp.close();
			}
			ivTitle.setGravity(Gravity.CENTER);
			ivTitle.setText(LABEL[Integer.parseInt(text)]);	
			llBg.setBackgroundResource(R.drawable.group_tab_bg);				
			ivDevider.setVisibility(View.VISIBLE);
		} else if (text.equals("1")) {
			
			imgTab.setBackgroundResource(ICONS[1]);				

			XmlResourceParser xrp = getResources().getXml(R.drawable.group_text_selector);
			try {
			    ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
			    ivTitle.setTextColor(csl);
			} catch (Exception e) {
			} finally {
			    xrp.close();
			}
			ivTitle.setGravity(Gravity.CENTER);
			ivTitle.setText(LABEL[Integer.parseInt(text)]);			
			llBg.setBackgroundResource(R.drawable.group_tab_bg);	
			ivDevider.setVisibility(View.VISIBLE);
		} else if (text.equals("2")) {
			
			imgTab.setBackgroundResource(ICONS[2]);				

			XmlResourceParser xrp = getResources().getXml(R.drawable.group_text_selector);
			try {
			    ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
			    ivTitle.setTextColor(csl);
			} catch (Exception e) {
			} finally {
			    xrp.close();
			}
			ivTitle.setGravity(Gravity.CENTER);
			ivTitle.setText(LABEL[Integer.parseInt(text)]);
			ivDevider.setVisibility(View.VISIBLE);
			llBg.setBackgroundResource(R.drawable.group_tab_bg);
		} else if (text.equals("3")) {
			
			imgTab.setBackgroundResource(ICONS[3]);				

			XmlResourceParser xrp = getResources().getXml(R.drawable.group_text_selector);
			try {
			    ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
			    ivTitle.setTextColor(csl);
			} catch (Exception e) {
			} finally {
			    xrp.close();
			}
			ivTitle.setGravity(Gravity.CENTER);
			ivTitle.setText(LABEL[Integer.parseInt(text)]);			
			llBg.setBackgroundResource(R.drawable.group_tab_bg);	
			ivDevider.setVisibility(View.VISIBLE);
						
		} else if (text.equals("4")) {
			
			imgTab.setBackgroundResource(ICONS[4]);				

			XmlResourceParser xrp = getResources().getXml(R.drawable.group_text_selector);
			try {
			    ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
			    ivTitle.setTextColor(csl);
			} catch (Exception e) {
			} finally {
			    xrp.close();
			}
			ivTitle.setGravity(Gravity.CENTER);
			ivTitle.setText(LABEL[Integer.parseInt(text)]);			
			llBg.setBackgroundResource(R.drawable.group_tab_bg);	
			ivDevider.setVisibility(View.GONE);
		
		}
		
		return view;
	}

	public void setFocus(Rect tfocusRect, MotionEvent event,
			Camera.Parameters para) {
	}

	private Context getContext() {
		return this;
	}


	private TabHost.TabSpec spec;

	@Override
	public void onTabChanged(String page) {
		// The tag is parsed as the tab index. A non-numeric tag would throw NumberFormatException,
		// but every tag added in onCreate is a digit.
		int pos = Integer.parseInt(page);
		// Every indicator is restyled, and only the one at pos is selected. The loop runs over the
		// widget's child count, so ICONS and LABEL need at least that many entries.
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			ViewGroup rootView =  ((ViewGroup) mTabHost.getTabWidget().getChildAt(i));
			ImageView imgTab = (ImageView) rootView.findViewById(R.id.imgTab);
			TextView ivTitle = (TextView) rootView.findViewById(R.id.tvTabTitle);
			ImageView ivDevider = (ImageView) rootView.findViewById(R.id.viewDivider);
			LinearLayout llBg = (LinearLayout) rootView.findViewById(R.id.llBg);
			if (i == pos) {
				
				imgTab.setSelected(true);
				ivTitle.setSelected(true);
				llBg.setSelected(true);
			} else {
				
				imgTab.setSelected(false);
				ivTitle.setSelected(false);
				llBg.setSelected(false);
			}				
			imgTab.setBackgroundResource(ICONS[i]);				

			XmlResourceParser xrp = getResources().getXml(R.drawable.group_text_selector);
			try {
			    ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
			    ivTitle.setTextColor(csl);
			} catch (Exception e) {
			} finally {
			    xrp.close();
			}
			ivTitle.setGravity(Gravity.CENTER);
			ivTitle.setText(LABEL[i]);	
			llBg.setBackgroundResource(R.drawable.group_tab_bg);
			
			if (i == 4) {
				ivDevider.setVisibility(View.GONE);
			} else {
				ivDevider.setVisibility(View.VISIBLE);
			}
		}
		// Tab 0 shows the ads and swaps in ProductsLeftListFragment. Tabs 1 and 3 show the ads
		// only. Tab 2 hides both ad views. Tab 4 shows the ads and swaps in LeftHomeListFragment.
		// The left menu swaps take effect only when the activity was not restored, as the
		// BaseTabActivity setters decide.
		if(pos==0){
			showAll(true, false,"Featured Product");
			adWebView.setVisibility(View.VISIBLE);
			adMobLayout.setVisibility(View.VISIBLE);
			setLeftListFragment(new ProductsLeftListFragment());
		}else if(pos==1){
			showAll(false, true,"People");
			adWebView.setVisibility(View.VISIBLE);
			adMobLayout.setVisibility(View.VISIBLE);
		}else if(pos==2){	
			adWebView.setVisibility(View.GONE);
			adMobLayout.setVisibility(View.GONE);
			showAll(false, false,"Camera");			
		}else if(pos==3){
			showAll(false, false,"Orders");
			adWebView.setVisibility(View.VISIBLE);
			adMobLayout.setVisibility(View.VISIBLE);
		}else if(pos==4){
			showAll(true, false,"Home");
			// The home menu is stored through setLeftFragment into mFrag, while tab 0's menu goes
			// through setLeftListFragment into mListFrag.
			setLeftFragment(new LeftHomeListFragment());
			adWebView.setVisibility(View.VISIBLE);
			adMobLayout.setVisibility(View.VISIBLE);
			
		}
		
	}
	
	/**
	 * Shows the content, then casts the fragment in realtabcontent to SearchFragment and passes
	 * the category id and name to it. It therefore needs tab 4 to be the current tab when called.
	 */
	public void switchContent(String catid,String name) {

        getSlidingMenu().showContent();
        
        SearchFragment frag = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        frag.switchContent(catid,name);
        
        
    }
	

}
