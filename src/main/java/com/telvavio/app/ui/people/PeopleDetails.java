/*
 * Shows one person's profile and lets the signed-in user follow, unfollow, send a friend request
 * or view mutual friends. onCreate reads the person's id from the vendor_id extra and calls
 * loadData, whose reply (code 1) fills vendorDetail and the views. Follow (3), unfollow (4) and
 * add friend (2) each send their own request code; getOnResponce shows the returned message and
 * calls loadData again, so the buttons show the server's new state. Clicks are ignored until the
 * first successful load has set vendorDetail.
 */
package com.telvavio.app.ui.people;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.VendorDetails;
import com.telvavio.app.ui.BaseTabActivity;
import com.telvavio.app.ui.fragment.MutualFriendDialog;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleDetails extends BaseTabActivity implements OnResponce,View.OnClickListener{

	private SharedPreferences prefs;
	private String userId;
	private TextView tvActionBarTitle;
	private TextView ivPeopleDetailMutualFriend,	ivPeopleDetailFollow,	ivPeopleDetailUnfollow,	ivPeopleDetailAddFriend;
	private TextView 	tvVendorDetailsFirstName,	tvVendorDetailsLastName,	tvVendorDetailsCompany,	tvVendorDetailsAddress,	
		tvVendorDetailsCountry,	tvVendorDetailsEmail,	tvVendorDetailsPhone,	tvVendorDetailsWebsite;
	/**
	 * Null until a code 1 reply succeeds; onClick checks it before sending any action.
	 */
	private VendorDetails vendorDetail;
	/**
	 * Id of the person shown; it is sent with every detail load.
	 */
	private String vendorId;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState,"Seller Details");
	
		showBackButton(true);
		inflater = LayoutInflater.from(this);
    	View contents = inflater.inflate(R.layout.activity_people_details, null);
    	RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The inflated layout fills mainView, the container from the base activity; the views
		// below are looked up inside it.
		mainView.addView(contents, accParams);
		
		
		tvActionBarTitle=(TextView)findViewById(R.id.tvActionBarTitle);
    	setActionBarTitle(tvActionBarTitle,"Seller Details");
		
		prefs = getSharedPreferences("com.telvavio.app",
				Context.MODE_PRIVATE);
		// If no id is stored, userId is null and String.format writes the text "null" into the
		// URLs.
		userId = prefs.getString("com.telvavio.app.user_id", null);
		
		
		ivPeopleDetailMutualFriend=(TextView)contents.findViewById(R.id.ivPeopleDetailMutualFriend);
		ivPeopleDetailFollow=(TextView)contents.findViewById(R.id.ivPeopleDetailFollow);
		ivPeopleDetailUnfollow=(TextView)contents.findViewById(R.id.ivPeopleDetailUnfollow);
		ivPeopleDetailAddFriend=(TextView)contents.findViewById(R.id.ivPeopleDetailAddFriend);
		tvVendorDetailsFirstName=(TextView)contents.findViewById(R.id.tvVendorDetailsFirstName);
		tvVendorDetailsLastName=(TextView)contents.findViewById(R.id.tvVendorDetailsLastName);
		tvVendorDetailsCompany=(TextView)contents.findViewById(R.id.tvVendorDetailsCompany);
		tvVendorDetailsAddress=(TextView)contents.findViewById(R.id.tvVendorDetailsAddress);
		
		tvVendorDetailsCountry=(TextView)contents.findViewById(R.id.tvVendorDetailsCountry);
		tvVendorDetailsEmail=(TextView)contents.findViewById(R.id.tvVendorDetailsEmail);
		tvVendorDetailsPhone=(TextView)contents.findViewById(R.id.tvVendorDetailsPhone);
		tvVendorDetailsWebsite=(TextView)contents.findViewById(R.id.tvVendorDetailsWebsite);
		
		ivPeopleDetailMutualFriend.setOnClickListener(this);
		ivPeopleDetailFollow.setOnClickListener(this);
		ivPeopleDetailUnfollow.setOnClickListener(this);
		ivPeopleDetailAddFriend.setOnClickListener(this);
		// Callers put the person's id under vendor_id; it must be read before loadData, which uses
		// it.
		vendorId = getIntent().getExtras().getString("vendor_id");
		
		loadData();
	}
	

	
	
	/**
	 * Fills vendorDetails with the user id, then the person's id, and sends it as request 1. It is
	 * called again after each action reply to refresh the screen.
	 */
	private void loadData() {
		String url = String.format(Const.vendorDetails, userId, vendorId);
		
		new RequestCall(getContext(), url, 1, true);
	}



	private Context getContext() {
		return this;
	}
	@Override
	public void getOnResponce(JSONObject response, int req) {
		L.v("response-->"+response);
	
		if (req == 1) {
			if (response != null) {
				try {
					if ("ok".equalsIgnoreCase(response
							.getString("status"))) {
						// Only the first element of VendorDetail is read; any missing key throws,
						// and the catch leaves the screen as it was.
						JSONObject jObj = response.getJSONArray(
								"VendorDetail").getJSONObject(0);
						
						vendorDetail=new VendorDetails();
						vendorDetail.setId(jObj.getString("id"));
						vendorDetail.setFirstName(jObj.getString("FirstName"));
						vendorDetail.setLastName(jObj.getString("LastName"));
						vendorDetail.setEmail(jObj.getString("email"));
						vendorDetail.setCompany(jObj.getString("company"));
						vendorDetail.setCountry(jObj.getString("Country"));
						vendorDetail.setAddress(jObj.getString("address"));
						vendorDetail.setPhone(jObj.getString("phone"));
						vendorDetail.setWebsite(jObj.getString("website"));
						vendorDetail.setFreind(jObj.getString("isFriend"));
						vendorDetail.setFollow(jObj.getString("isFollow"));
						
						updateUi();
					} else {
						Toast.makeText(getContext(),
								response.getString("Message"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					L.v("JSONException-->" + e.getMessage());
				}
			}
		}
		if (req == 2) {
			if (response != null) {
				try {
					// The reply to a friend request must carry message; without it getString
					// throws and the screen is not reloaded.
					String msg=response.getString("message");
					Toast.makeText(getContext(),
							""+msg, Toast.LENGTH_LONG).show();
					loadData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
							
			}
		}
		if (req == 3) {
			L.v("response-->"+response);
			if (response != null) {
				try {					
					// Follow replies reload only when message is present and non-empty, so an
					// empty message leaves the buttons unchanged.
					if(!TextUtils.isEmpty(response.getString("message")))
						{
								Toast.makeText(this,
										response.getString("message"), Toast.LENGTH_LONG).show();
								loadData();
						}	
				} catch (JSONException e) {
					L.v("JSONException-->" + e.getMessage());
				}
			}
		}
		if (req == 4) {
			L.v("response-->"+response);
			if (response != null) {
				try {					
					// Same rule as code 3: a reload happens only when the message is not empty.
					if(!TextUtils.isEmpty(response.getString("message")))
					{

						Toast.makeText(this,
								response.getString("message"), Toast.LENGTH_LONG).show();
						loadData();
					}	
				} catch (JSONException e) {
					L.v("JSONException-->" + e.getMessage());
				}
			}
		}
	}
	@Override
	public void getOnResponceError(int req) {
	}
	private void updateUi() {
		// Exactly one of Follow and Unfollow is visible, chosen by the follow flag from the last
		// load.
		if(vendorDetail.isFollow())
		{
			ivPeopleDetailFollow.setVisibility(View.GONE);
			ivPeopleDetailUnfollow.setVisibility(View.VISIBLE);
		}else{
			ivPeopleDetailUnfollow.setVisibility(View.GONE);
			ivPeopleDetailFollow.setVisibility(View.VISIBLE);
		}
		
		// Add Friend stays hidden while the person is already a friend.
		if(vendorDetail.isFreind())
		{
			ivPeopleDetailAddFriend.setVisibility(View.GONE);
							

		}else{
			ivPeopleDetailAddFriend.setVisibility(View.VISIBLE);
		}
		
		tvVendorDetailsFirstName.setText(vendorDetail.getFirstName());
		tvVendorDetailsLastName.setText(vendorDetail.getLastName());
		tvVendorDetailsEmail.setText(vendorDetail.getEmail());
		tvVendorDetailsCompany.setText(vendorDetail.getCompany());
		tvVendorDetailsCountry.setText(vendorDetail.getCountry());
		tvVendorDetailsAddress.setText(vendorDetail.getAddress());
		tvVendorDetailsPhone.setText(vendorDetail.getPhone());
		tvVendorDetailsWebsite.setText(vendorDetail.getWebsite());
	}

	@Override
	public void onClick(View v) {
		// The base activity handles the click first; the ids below belong to this screen's
		// buttons.
		super.onClick(v);
		// Before the first successful load no id is known, so clicks are ignored.
		if (vendorDetail == null) {
			return;
		}
		switch(v.getId())
		{
			case R.id.ivPeopleDetailMutualFriend:
				showMutualFriendDialog(vendorDetail.getId());
				
				break;
			case R.id.ivPeopleDetailFollow:
				followFriend(vendorDetail.getId());
				
				break;
			case R.id.ivPeopleDetailUnfollow:
				unfollowFriend(vendorDetail.getId());
				
				break;
			case R.id.ivPeopleDetailAddFriend:
				showAddFriendDialog(vendorDetail.getId());
				
				break;
		}
		
	}
	private void showMutualFriendDialog(String friendId) {
        // The dialog fragment receives the person's id under friend_id and shows itself with the
        // tag fragment_mutual_friend.
        FragmentManager fm = getSupportFragmentManager();
        MutualFriendDialog fragmentDialog=new MutualFriendDialog();
        Bundle args = new Bundle();
        args.putString("friend_id", friendId);
        fragmentDialog.setArguments(args);
        fragmentDialog.show(fm, "fragment_mutual_friend");
	}
	

	/**
	 * Asks for a message to go with the friend request, then sends it as request 2 when Send is
	 * pressed.
	 */
	private void showAddFriendDialog(final String friendId) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        alertDialog.setTitle("Add Friend");
        alertDialog.setMessage("Enter message to send with friend request.");
        alertDialog.setIcon(R.drawable.ic_collections_labels);
        
        final EditText input = new EditText(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT);
        input.setLayoutParams(lp);
        alertDialog.setView(input);

        alertDialog.setPositiveButton("Send",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	  try {
								// The message is trimmed and URL-encoded as UTF-8. Example: "  hi
								// there " becomes "hi+there". Any exception here is printed and
								// nothing is sent.
								String url = String.format(
										Const.addFriend,
										"" + userId,
										""+friendId,
										""+URLEncoder.encode(input.getText().toString().trim(), "UTF-8"));
									new RequestCall(getContext(),
											url, 2, true);	
                    	  
                    	  } catch (Exception e) {
                              e.printStackTrace();
                          }
                    	  
                    }
                });

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the dialog without sending.
                        dialog.cancel();
                    }
                });

        alertDialog.show();
        
	}
	/**
	 * Sends addFollower as request 3; the reply reloads the details so Unfollow replaces Follow.
	 */
	private void followFriend(String friendId) {
		String requestString = String.format(
				Const.addFollower,
				""+ userId,
				"" + friendId);
	new RequestCall(getContext(), requestString, 3, true);
	}
	/**
	 * Sends unfollowFriend as request 4; the reply reloads the details so Follow comes back.
	 */
	private void unfollowFriend(String friendId) {
		String requestString = String.format(
				Const.unfollowFriend,
				""+ userId,
				"" + friendId);
	new RequestCall(getContext(), requestString, 4, true);
	}
}
