/*
 * Lists the user's shipping zones and lets them view, add, edit or delete them. Every onResume
 * sends a list request with code 1. A delete is sent with code 2, and its reply starts a new list
 * request, so the list is reloaded after a delete. getOnResponce handles both codes and shares
 * shippingZoneList with the adapter, which is notified after each reload. Row actions from the
 * adapter arrive through the OnAction callbacks getOnClickEdit and getOnClickDelete.
 */
package com.telvavio.app.ui.products;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.adapters.ShippingZoneAdapter;
import com.telvavio.app.listeners.OnAction;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.ShippingZone;
import com.telvavio.app.ui.BaseTabActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.ParsingResponce;
import com.telvavio.app.utils.RequestCall;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingZoneActivity extends BaseTabActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnAction, OnResponce
{
	private static int REQ_CODE_EDIT = 111;
	private static int REQ_CODE_ADD = 222;

	private TextView ivProductShippingZoneAddBtn,tvActionBarTitle,tvZoneName,tvZoneStat,tvZoneCountry,tvProductShippingZoneNoItemFound;
	private ImageView ivCloseDialog;
	private ListView mListView;
	private ShippingZoneAdapter adapter;
	private SharedPreferences prefs;
	private String userId;
	/**
	 * Backing list handed to the adapter; refilled by each list response.
	 */
	private ArrayList<ShippingZone> shippingZoneList = new ArrayList<>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState,"Shipping Zone");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_product_shipping_zone, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);

		tvActionBarTitle=(TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle,"Shipping Zone");
		showBackButton(true);			
		
		mListView = (ListView) contents.findViewById(android.R.id.list);
		ivProductShippingZoneAddBtn = (TextView) contents.findViewById(R.id.ivProductShippingZoneAddBtn);
		tvProductShippingZoneNoItemFound = (TextView) contents.findViewById(R.id.tvProductShippingZoneNoItemFound);
		tvProductShippingZoneNoItemFound.setVisibility(View.GONE);
		ivProductShippingZoneAddBtn.setOnClickListener(this);
		
		prefs = getSharedPreferences("com.telvavio.app", MODE_PRIVATE);
		// The user id comes from shared preferences, not from the intent, and is null if it was
		// never stored.
		userId = prefs.getString("com.telvavio.app.user_id", null);
		
		View listFooter = new View(getContext());
		// A 1-pixel-high footer acts as a divider under the last row.
		listFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
		listFooter.setBackgroundColor(getContext().getResources().getColor(R.color.gray_dark));
		mListView.addFooterView(listFooter);
		// The adapter gets this activity, so the edit and delete actions in each row come back
		// through the OnAction methods.
		adapter = new ShippingZoneAdapter(this, userId, shippingZoneList, userId);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() 
	{
		// Reloading here also refreshes the list after returning from the add screen.
		fetchingShippingZoneList();
		super.onResume();
	}
	
	
	public void fetchingShippingZoneList() 
    {      
        // The URL template is filled with the user id; a null id becomes "null".
        String url=String.format(Const.productShippingZoneList,""+userId);
        new RequestCall(getContext(), url,1, true);
    }
	

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.ivProductShippingZoneAddBtn:
				Intent intent = new Intent(this, ShippingZoneAddActivity.class);
				intent.putExtra("user_id", userId);
				startActivity(intent);
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	private Context getContext()
	{
		return this;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The footer also reports clicks, at index equal to the list size; this check makes footer
		// clicks do nothing.
		if (position < shippingZoneList.size())
		{
			showNameDialog(shippingZoneList.get(position));
		}
	}
	
	private void showNameDialog(ShippingZone shippingZone)
	{
		// A full-screen light-themed dialog with no title and a transparent background, showing
		// the zone's name, states and countries.
		final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Light);
		/**** set Transparent layout ****/
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		dialog.setContentView(R.layout.alert_dialog_zone);
		/**** set the activity window to full screen ****/
		getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		tvZoneName = (TextView) dialog.findViewById(R.id.tvZoneName);
		tvZoneStat = (TextView) dialog.findViewById(R.id.tvZoneStat);
		tvZoneCountry = (TextView) dialog.findViewById(R.id.tvZoneCountry);
		ivCloseDialog=(ImageView) dialog.findViewById(R.id.ivCloseDialog);
		
		tvZoneName.setText(shippingZone.getName().toString());
		tvZoneStat.setText(shippingZone.getStates().toString());
		tvZoneCountry.setText(shippingZone.getCountries().toString());
		
		ivCloseDialog.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}

			
		});
		dialog.show();
	}
	

	@Override
	public void getOnClickDelete(String id,String name)
	{
		showDeleteDialog(id,name);
	}

	@Override
	public void getOnClickEdit(String id,String name)
	{
		Intent intent = new Intent(getContext(), ShippingZoneEditActivity.class);
		intent.putExtra("zone_id", id);
		// The result is handled in onActivityResult, which reloads the list when the edit returns
		// RESULT_OK.
		startActivityForResult(intent, REQ_CODE_EDIT);
	}

	@Override
	public void getOnClickRow(String id,String name)
	{
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a RESULT_OK from the add or edit codes triggers a reload; a cancelled screen
		// changes nothing.
		if ((requestCode == REQ_CODE_EDIT || requestCode == REQ_CODE_ADD) && resultCode == RESULT_OK)
		{
			fetchingShippingZoneList();
		}
	}
	
	private void showDeleteDialog(final String id,String name) 
	{
		// Deletes only after the user confirms; "No" just closes the dialog.
		new AlertDialog.Builder(getContext())
				.setTitle("Delete Shipping Zone")
				.setMessage("Are you sure you want to delete?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteShippingZone(id);
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setIcon(R.drawable.ic_alert_dark).show();
	}
	
	private void deleteShippingZone(String id)
	{
		// The delete URL template takes the user id and then the zone id.
		String url=String.format(Const.productShippingZoneDelete,""+userId,""+id);
		
		new RequestCall(getContext(), url,2, true);
	}
	
	@Override
	public void getOnResponce(JSONObject response, int req)
	{
		if(response!=null)
		{
			if(req==1){
	            try 
	            {
	                if("ok".equalsIgnoreCase(response.getString("status")))
	                {
	                	// On success the empty-state text is hidden, the old entries are cleared,
	                	// and the parsed zones are shown.
	                	tvProductShippingZoneNoItemFound.setVisibility(View.GONE);
	                	mListView.setVisibility(View.VISIBLE);	                	
	                	shippingZoneList.clear();
	                	shippingZoneList = new ParsingResponce(getContext()).shippingzone(shippingZoneList,response);
	                	adapter.notifyDataSetChanged();
	                	mListView.invalidate();
	                }
	                else
	                {
	                	mListView.setVisibility(View.GONE);
	                	tvProductShippingZoneNoItemFound.setVisibility(View.VISIBLE);
	                	// optString returns "" when "Message" is missing, so the screen then falls
	                	// back to "No Items Found !!".
	                	String failMsg=response.optString("Message");
	                	if(TextUtils.isEmpty(failMsg))
	                	{
	                		tvProductShippingZoneNoItemFound.setText("No Items Found !!");
	                	}
	                	else
	                	{
	                		tvProductShippingZoneNoItemFound.setText(failMsg);
	                	}
	                }
            
	            } 
	            catch (JSONException e)
	            {
	                L.v("Error-->" + e.getMessage());
	            }
	        }
			else if(req==2)
			{
				// A delete reply of any kind triggers a list reload, so the list shows what the
				// server now holds.
				String url=String.format(Const.productShippingZoneList,""+userId);
				new RequestCall(getContext(), url,1, true);
			}
		}
	}

	@Override
	public void getOnResponceError(int req) {
	}

}
