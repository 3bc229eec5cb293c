/*
 * Hosts the people screen: a row of five text tabs that swaps one child fragment into the
 * ContainFragment frame, plus the host activity's share and contact-sync buttons. The int
 * selectedTab (1 all, 2 friends, 3 follow, 4 requests, 5 search) is the shared state. Every switch
 * path sets it, calls selectTab to restyle the tabs, then replaces the child fragment, and skips
 * the work when that tab is already current. onCreateView opens tab 1, onResume jumps to a tab
 * chosen by a notification flag on the activity's intent, and a successful sync reply (request
 * code 1) jumps to the request tab.
 */
package com.telvavio.app.ui.tabfragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.ui.Main;
import com.telvavio.app.ui.SyncContact;
import com.telvavio.app.ui.people.PeopleTabAll;
import com.telvavio.app.ui.people.PeopleTabFollow;
import com.telvavio.app.ui.people.PeopleTabFriend;
import com.telvavio.app.ui.people.PeopleTabRequest;
import com.telvavio.app.ui.people.PeopleTabSearch;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleHome extends BaseFragment implements View.OnClickListener {

	/**
	 * Tab labels; selectTab rewrites their backgrounds and text colours together.
	 */
	public TextView ivAll, ivFriends,ivRequest, ivFollow, ivSearch;
	public FrameLayout containFragment;
	/**
	 * Number of the shown tab, compared before every switch so the current child fragment is not
	 * rebuilt.
	 */
	private int selectedTab;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View rootView = inflater.inflate(R.layout.fragment_people, container,
				false);

		// Each lookup must find a view in fragment_people; a missing id leaves null and the
		// setOnClickListener calls below throw.
		ivAll = (TextView) rootView.findViewById(R.id.ivAll);
		ivFriends = (TextView) rootView.findViewById(R.id.ivFriends);
		ivRequest = (TextView) rootView.findViewById(R.id.ivRequest);
		ivFollow = (TextView) rootView.findViewById(R.id.ivFollow);
		ivSearch = (TextView) rootView.findViewById(R.id.ivSearch);
		containFragment = (FrameLayout) rootView.findViewById(R.id.ContainFragment);

		// This fragment handles every click, including the two action buttons of Main registered
		// next, and routes them by view id in onClick; the cast requires the host activity to be
		// Main.
		ivAll.setOnClickListener(this);
		ivFriends.setOnClickListener(this);
		ivRequest.setOnClickListener(this);
		ivFollow.setOnClickListener(this);
		ivSearch.setOnClickListener(this);

		((Main) getActivity()).ivActionBtnLeftShare.setOnClickListener(this);
		((Main) getActivity()).ivActionBtnLeftSync.setOnClickListener(this);
		
		// Display all people
		FragmentManager manager = getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		
		// Set to 1 on every view creation, so coming back to this fragment always shows All rather
		// than the last tab used.
		selectedTab = 1;
		selectTab();
		Fragment all = new PeopleTabAll();
		ft.replace(R.id.ContainFragment, all);
		ft.commit();

		return rootView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		FragmentManager manager = getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		
		// Defaults to false when the extra is absent, so an ordinary launch leaves the tab chosen
		// in onCreateView alone.
		boolean isNotify = getActivity().getIntent().getBooleanExtra("is_notify", false);
		
		if(isNotify) {
			String notif_type =getActivity().getIntent().getStringExtra("notification_type");
			
			// Notification types map to tabs: friend to requests (4), follow to follow (3),
			// accept_friend_request to friends (2); any other type changes nothing.
			if(notif_type.equalsIgnoreCase("friend")) {
				L.v("NOTIF TYPE FRIEND");
				// The flag is cleared only when a switch happens; if this tab is already shown the
				// flag stays set and later resumes find nothing to do.
				if(selectedTab !=4) {
					// Display tab friend request
					selectedTab =4;
					selectTab();
					Fragment request = new PeopleTabRequest();
					Bundle b = new Bundle();
					// false marks an open from a notification or tab click; the sync reply in
					// getOnResponce passes true.
					b.putBoolean("isFromSync", false);
					request.setArguments(b);
					ft.replace(R.id.ContainFragment, request);
					ft.commit();
					
					// Clearing the flag on the activity's intent keeps the next onResume, for
					// example after returning from another screen, from forcing this tab again.
					getActivity().getIntent().putExtra("is_notify", false);
				}
				
			}
			else if (notif_type.equalsIgnoreCase("follow")) {
				L.v("NOTIF TYPE follow");
				if(selectedTab !=3) {
					// Display tab follow
					selectedTab =3;
					selectTab();
					Fragment request = new PeopleTabFollow();
					ft.replace(R.id.ContainFragment, request);
					ft.commit();
					getActivity().getIntent().putExtra("is_notify", false);
				}
				
				
			}
			else if (notif_type.equalsIgnoreCase("accept_friend_request")) {
				L.v("NOTIF TYPE accept friend request");
				
				if(selectedTab !=2) {
					// Display tab friend list
					selectedTab =2;
					selectTab();
					Fragment request = new PeopleTabFriend();
					ft.replace(R.id.ContainFragment, request);
					ft.commit();
					// Cleared as for "friend", so that a follow pane still shown does not act on it
					// while it is being replaced.
					getActivity().getIntent().putExtra("is_notify", false);
				}
				
			}
		}
		
	}
	

	/**
	 * Supplies the host activity as the context for reading contacts, starting requests and
	 * showing toasts.
	 */
	private Context getContext() {
		return getActivity();
	}

	@Override
	public void onClick(View v) {
		
		
		// Begun on every click but committed only by the tab cases that actually change the shown
		// fragment.
		FragmentManager manager = getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		
		switch (v.getId()) {

		case R.id.ivActionBtnLeftSync:
			L.v("button sync ");
			try {
				//sync contact
				String contacts = SyncContact.readContacts(getContext());
				Map<String, String> params = new HashMap<String, String>();
	    		// userId is not declared in this class, so it comes from the superclass.
	    		params.put("vid", ""+userId);
	    		params.put("Contacts", "{\"contacts\":"+contacts+"}");

	    		L.v("Lin contacts " + contacts);
	    		
	    		// Request code 1 ties the reply to the sync branch of getOnResponce(JSONObject,
	    		// int); an empty contact string sends nothing.
	    		if(!TextUtils.isEmpty(contacts)) new RequestCall(getContext(), Const.sync, params, 1, true);
	    		
			} catch (Exception e) {
				// A failure while reading contacts or starting the request is only printed; the
				// user sees no message.
				e.printStackTrace();
			}
			break;

		case R.id.ivActionBtnLeftShare:
			L.v("button share ");
			share();
			break;
		
		case R.id.ivAll:
			// Tapping the tab that is already shown does nothing, so its list is not reloaded.
			if(selectedTab != 1) {
				// Display all people
				selectedTab =1;
				selectTab();
				Fragment all = new PeopleTabAll();
				ft.replace(R.id.ContainFragment, all);
				ft.commit();
			}
			
			break;
		case R.id.ivFriends:
			if(selectedTab !=2) {
				// Display tab friend list
				selectedTab =2;
				selectTab();
				Fragment friend = new PeopleTabFriend();
				ft.replace(R.id.ContainFragment, friend);
				ft.commit();
			}
			
			break;
		case R.id.ivFollow:
			if(selectedTab !=3) {
				// Display tab follow
				selectedTab =3;
				selectTab();
				Fragment follow = new PeopleTabFollow();
				ft.replace(R.id.ContainFragment, follow);
				ft.commit();
			}
			
			break;
		case R.id.ivRequest:
			if(selectedTab !=4) {
				// Display tab request
				selectedTab =4;
				selectTab();
				Fragment request = new PeopleTabRequest();
				Bundle b = new Bundle();
				b.putBoolean("isFromSync", false);
				request.setArguments(b);
				ft.replace(R.id.ContainFragment, request);
				ft.commit();
			}
			
			break;
		
		case R.id.ivSearch:
			if(selectedTab !=5) {
				// Display tab search friend
				selectedTab =5;
				selectTab();
				Fragment search = new PeopleTabSearch();
				ft.replace(R.id.ContainFragment, search);
				ft.commit();
			}
			
			break;
			
		}

	}
	

	public void share() {
		// The second setType replaces the first, so the chooser's base intent is typed
		// message/rfc822 and carries the email subject and the plain share text.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.setType("message/rfc822");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.app_share_email_subject_text));
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				getString(R.string.app_share_text));
		
		PackageManager pm = getActivity().getPackageManager();
		// Used only to ask the package manager which installed activities accept a plain-text
		// send.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		
		Intent openInChooser = Intent.createChooser(shareIntent, "Share using");
		
		List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();        
		// Apps whose package name contains android.email get no entry of their own; the base share
		// intent is pinned to that package instead. Packages matching twitter, facebook, mms or
		// android.gm each get an intent aimed at the exact activity found.
		for (int i = 0; i < resInfo.size(); i++) {
		    ResolveInfo ri = resInfo.get(i);
		    String packageName = ri.activityInfo.packageName;
		    if(packageName.contains("android.email")) {
		        shareIntent.setPackage(packageName);
		    } else if(packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("android.gm")) {
		        Intent intent = new Intent();
		        intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
		        intent.setAction(Intent.ACTION_SEND);
		        intent.setType("text/plain");
		        if(packageName.contains("twitter")) {
		            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share_text));  
		        } else if(packageName.contains("facebook")) {
		        	intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share_text));
		        } else if(packageName.contains("mms")) {
		            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share_text));
		        } else if(packageName.contains("android.gm")) {
		            // Gmail gets the HTML email text rendered as styled text, the email subject,
		            // and the message/rfc822 type.
		            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getString(R.string.app_share_email_text)));
		            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_share_email_subject_text));
		            intent.setType("message/rfc822");
		        } else if(packageName.contains("skype")) {
		           intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getString(R.string.app_share_email_text)));
		        }

		        // LabeledIntent keeps each app's own label and icon in the chooser list.
		        intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
		    }
		}
		LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);

		// EXTRA_INITIAL_INTENTS puts these app-specific entries in the chooser next to the targets
		// it resolves for shareIntent.
		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
		startActivity(openInChooser);

		
	}
	
	
	private void selectTab() {

		// The active tab gets its active drawable and black text, the others their inactive
		// drawable and white text; the first and last tabs use the left and right drawables, the
		// middle three the middel ones.
		switch (selectedTab) {
		case 1:
			ivAll.setBackgroundResource(R.drawable.tab_left_active);
			ivAll.setTextColor(Color.parseColor("#000000"));

			ivFriends.setBackgroundResource(R.drawable.tab_middel_inactive);
			ivFriends.setTextColor(Color.parseColor("#FFFFFF"));
			
			ivFollow.setBackgroundResource(R.drawable.tab_middel_inactive);
			ivFollow.setTextColor(Color.parseColor("#FFFFFF"));
			
			ivRequest.setBackgroundResource(R.drawable.tab_middel_inactive);
			ivRequest.setTextColor(Color.parseColor("#FFFFFF"));
			
			ivSearch.setBackgroundResource(R.drawable.tab_right_inactive);
			ivSearch.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		case 2:
			ivFriends.setBackgroundResource(R.drawable.tab_middel_active);
			ivFriends.setTextColor(Color.parseColor("#000000"));

			ivAll.setBackgroundResource(R.drawable.tab_left_inactive);
			ivAll.setTextColor(Color.parseColor("#FFFFFF"));
			
			ivFollow.setBackgroundResource(R.drawable.tab_middel_inactive);
			ivFollow.setTextColor(Color.parseColor("#FFFFFF"));
			
			ivRequest.setBackgroundResource(R.drawable.tab_middel_inactive);
			ivRequest.setTextColor(Color.parseColor("#FFFFFF"));
			
			ivSearch.setBackgroundResource(R.drawable.tab_right_inactive);
			ivSearch.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		case 3:
			ivFollow.setBackgroundResource(R.drawable.tab_middel_active);
			ivFollow.setTextColor(Color.parseColor("#000000"));

			ivAll.setBackgroundResource(R.drawable.tab_left_inactive);
			ivAll.setTextColor(Color.parseColor("#FFFFFF"));
			
			ivFriends.setBackgroundResource(R.drawable.tab_middel_inactive);
			ivFriends.setTextColor(Color.parseColor("#FFFFFF"));
			
			ivRequest.setBackgroundResource(R.drawable.tab_middel_inactive);
			ivRequest.setTextColor(Color.parseColor("#FFFFFF"));
			
			ivSearch.setBackgroundResource(R.drawable.tab_right_inactive);
			ivSearch.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		case 4:
			ivRequest.setBackgroundResource(R.drawable.tab_middel_active);
			ivRequest.setTextColor(Color.parseColor("#000000"));

			ivAll.setBackgroundResource(R.drawable.tab_left_inactive);
			ivAll.setTextColor(Color.parseColor("#FFFFFF"));
			
			ivFriends.setBackgroundResource(R.drawable.tab_middel_inactive);
			ivFriends.setTextColor(Color.parseColor("#FFFFFF"));
			
			ivFollow.setBackgroundResource(R.drawable.tab_middel_inactive);
			ivFollow.setTextColor(Color.parseColor("#FFFFFF"));
			
			ivSearch.setBackgroundResource(R.drawable.tab_right_inactive);
			ivSearch.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		case 5:
			ivSearch.setBackgroundResource(R.drawable.tab_right_active);
			ivSearch.setTextColor(Color.parseColor("#000000"));

			ivAll.setBackgroundResource(R.drawable.tab_left_inactive);
			ivAll.setTextColor(Color.parseColor("#FFFFFF"));
			
			ivFriends.setBackgroundResource(R.drawable.tab_middel_inactive);
			ivFriends.setTextColor(Color.parseColor("#FFFFFF"));
			
			ivFollow.setBackgroundResource(R.drawable.tab_middel_inactive);
			ivFollow.setTextColor(Color.parseColor("#FFFFFF"));
			
			ivRequest.setBackgroundResource(R.drawable.tab_middel_inactive);
			ivRequest.setTextColor(Color.parseColor("#FFFFFF"));
			break;
			
		// Any value outside 1 to 5 is drawn the same as tab 1.
		default:
			ivAll.setBackgroundResource(R.drawable.tab_left_active);
			ivAll.setTextColor(Color.parseColor("#000000"));

			ivFriends.setBackgroundResource(R.drawable.tab_middel_inactive);
			ivFriends.setTextColor(Color.parseColor("#FFFFFF"));
			
			ivFollow.setBackgroundResource(R.drawable.tab_middel_inactive);
			ivFollow.setTextColor(Color.parseColor("#FFFFFF"));
			
			ivRequest.setBackgroundResource(R.drawable.tab_middel_inactive);
			ivRequest.setTextColor(Color.parseColor("#FFFFFF"));
			
			ivSearch.setBackgroundResource(R.drawable.tab_right_inactive);
			ivSearch.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		
		}

	}
	
	
	/**
	 * Empty override; nothing on this screen reacts to it.
	 */
	@Override
	protected void onSelectCountry(String response) {
	}


	@Override
	protected void getOnResponce(JSONObject response, int req) {
		
		try {
			
			// A null response counts as failure and is ignored.
			boolean success = response!= null;

			// Only request code 1, the contact sync, is handled; & evaluates both sides, which is
			// harmless here because both are plain booleans.
			if(req == 1 & success) {

				String message;
				// status is compared case-insensitively; a missing status or message throws
				// JSONException, which is only logged below, with no toast.
				if("ok".equalsIgnoreCase(response.getString("status"))) {

					message = response.getString("message");
					
					Toast.makeText(getContext(), ""+message, Toast.LENGTH_LONG).show();
					
					// display friend request list
					FragmentManager manager = getFragmentManager();
					FragmentTransaction ft = manager.beginTransaction();
					
					// When the request tab is already shown, the toast is the only visible result.
					if(selectedTab !=4) {
						// Display tab friend request
						selectedTab =4;
						selectTab();
						
						Fragment request = new PeopleTabRequest();
						Bundle b = new Bundle();
						// true tells PeopleTabRequest that it is being opened after a sync, unlike
						// tab clicks and notifications, which pass false.
						b.putBoolean("isFromSync", true);
						request.setArguments(b);
						
						ft.replace(R.id.ContainFragment, request);
						// The reply can arrive after the fragment's state is saved;
						// commitAllowingStateLoss avoids the exception a plain commit throws then,
						// but the switch is lost if that saved state is restored.
						ft.commitAllowingStateLoss();
						
					}
					
				}else{
					message = response.getString("message");
					
					Toast.makeText(getContext(), ""+message, Toast.LENGTH_LONG).show();
				}
				
			}
		} catch (JSONException e) {
			L.v("JSONException-->" +e.getMessage());
		}
		
	}
	
	
	/**
	 * Array replies are ignored; the sync reply is handled only as a JSONObject.
	 */
	@Override
	protected void getOnResponce(JSONArray response, int req) {
	}

	/**
	 * Request errors are ignored, so a failed sync shows the user no message.
	 */
	@Override
	protected void getOnResponceError(int req) {
	}

}
