/*
 * Hosts two sub-tabs for received and sent friend requests by swapping a ReceivedRequest or
 * SentRequest fragment into the ContainRequestFragment frame. onCreateView picks the first tab
 * from the "isFromSync" argument, and onClick switches tabs on tap. selectedTab (1 received, 2
 * sent) is set before each swap and checked on each tap, so tapping the tab already shown changes
 * nothing.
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

public class PeopleTabRequest extends Fragment implements View.OnClickListener
{
	private int selectedTab;

	public TextView ivReceivedRequest, ivSentRequest;

	public FrameLayout ContainRequestFragment;

	public PeopleTabRequest()
	{
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_request, container, false);

		ivReceivedRequest = (TextView) rootView.findViewById(R.id.ivReceivedRequest);
		ivSentRequest = (TextView) rootView.findViewById(R.id.ivSentRequest);
		ContainRequestFragment = (FrameLayout) rootView.findViewById(R.id.ContainRequestFragment);
		ivReceivedRequest.setOnClickListener(this);
		ivSentRequest.setOnClickListener(this);
		// Arguments must be set when the fragment is created, or this call throws. "isFromSync"
		// true (after a contact sync) opens the sent tab first.
		if (getArguments().getBoolean("isFromSync", false))
		{
			selectedTab = 2;
			selectTab();
			// The two branches differ only in selectedTab and the fragment class. Each replace
			// leaves a single sub-tab fragment in the frame.
			FragmentManager manager = getFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			Fragment sentRequest = new SentRequest();
			ft.replace(R.id.ContainRequestFragment, sentRequest);
			ft.commit();
		}
		else
		{
			selectedTab = 1;
			selectTab();
			FragmentManager manager = getFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			Fragment receivedRequest = new ReceivedRequest();
			ft.replace(R.id.ContainRequestFragment, receivedRequest);
			ft.commit();
		}
		return rootView;
	}

	private Context getContext()
	{
		return getActivity();
	}

	@Override
	public void onClick(View v)
	{
		// A transaction is begun on every click but committed only when the tapped tab differs
		// from selectedTab. Otherwise it is dropped unused.
		FragmentManager manager = getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		switch (v.getId())
		{
		case R.id.ivReceivedRequest:
			if (selectedTab != 1)
			{
				selectedTab = 1;
				selectTab();
				Fragment receivedRequest = new ReceivedRequest();
				ft.replace(R.id.ContainRequestFragment, receivedRequest);
				ft.commit();
			}
			break;
		case R.id.ivSentRequest:
			if (selectedTab != 2)
			{
				selectedTab = 2;
				selectTab();
				Fragment sentRequest = new SentRequest();
				ft.replace(R.id.ContainRequestFragment, sentRequest);
				ft.commit();
			}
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

}
