/*
 * Hosts two sub-tabs, following and followers, by swapping a Following or Followers fragment into
 * the ContainFollowFragment frame. selectedTab records which one is shown, and showFollowing and
 * showFollowers replace the fragment only when that value changes, so repeated taps do not rebuild
 * it. The following tab opens on creation, and onResume switches to followers when the activity
 * was started from a "follow" notification.
 */
package com.telvavio.app.ui.people;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.utils.L;

public class PeopleTabFollow extends Fragment implements View.OnClickListener
{
	/**
	 * 0 until the first show call, then 1 for following and 2 for followers. Starting at 0 means
	 * the default showFollowing in onCreateView always commits.
	 */
	private int selectedTab;

	public TextView ivFollowers, ivFollowing;

	public FrameLayout ContainFollowFragment;

	public PeopleTabFollow()
	{
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_follow, container, false);

		ivFollowing = (TextView) rootView.findViewById(R.id.ivFollowing);
		ivFollowers = (TextView) rootView.findViewById(R.id.ivFollowers);

		ContainFollowFragment = (FrameLayout) rootView.findViewById(R.id.ContainFollowFragment);

		ivFollowing.setOnClickListener(this);
		ivFollowers.setOnClickListener(this);
		// Select by default
		
		
		
		showFollowing();
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		boolean isNotify = false;
		// isNotify stays false unless the launching intent carries "is_notify".
		if (getActivity().getIntent().hasExtra("is_notify"))
		{
			L.v("");
			isNotify = getActivity().getIntent().getBooleanExtra("is_notify", false);
		}

		if (isNotify)
		{
			L.v("");
			if (getActivity().getIntent().getStringExtra("notification_type").equalsIgnoreCase("follow"))
			{
				L.v("");
				L.v("NOTIF TYPE follow");
				// Clearing the flag on the activity's intent keeps later resumes from forcing the
				// followers tab again after the user moves to following. Only this branch clears
				// it: other notification types call showFollowing on each resume, which does
				// nothing while selectedTab is already 1.
				getActivity().getIntent().putExtra("is_notify", false);
				showFollowers();
			}
			else
			{
				L.v("");
				showFollowing();
			}
		}
		else
		{
			L.v("");
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ivFollowing:
			showFollowing();
			break;
		case R.id.ivFollowers:
			showFollowers();
			break;
		default:
			break;
		}
	}

	private void selectTab()
	{
		switch (selectedTab)
		{
		}
	}

	private void showFollowing()
	{
		if (selectedTab != 1)
		{
			selectedTab = 1;
			selectTab();

			L.v("");

			FragmentManager manager = getFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			Fragment following = new Following();
			// replace removes whatever fragment sits in the frame, so only one sub-tab fragment is
			// shown at a time.
			ft.replace(R.id.ContainFollowFragment, following);
			ft.commit();
		}
	}

	private void showFollowers()
	{
		if (selectedTab != 2)
		{
			selectedTab = 2;
			selectTab();

			L.v("");

			FragmentManager manager = getFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			Fragment followers = new Followers();
			ft.replace(R.id.ContainFollowFragment, followers);
			ft.commit();
		}
	}

	private Context getContext()
	{
		return getActivity();
	}

}
