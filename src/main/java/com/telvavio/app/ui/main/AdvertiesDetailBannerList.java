/*
 * Lists the banners attached to one purchased package order and lets the user delete them. The
 * order id comes from the launching intent, and every resume refetches the list with a request
 * tagged 1. Deleting starts from the adapter's OnBannerDelete callback, asks for confirmation, and
 * sends a request tagged 2. An "ok" reply triggers a fresh fetch. getOnResponce receives both
 * replies and tells them apart by that tag, and it switches between the list and the "no item"
 * label.
 */
package com.telvavio.app.ui.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.adapters.PackageBannerAdapter;
import com.telvavio.app.listeners.OnBannerDelete;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.PackageBanner;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.ParsingResponce;
import com.telvavio.app.utils.RequestCall;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdvertiesDetailBannerList extends BaseActivity implements OnResponce , OnBannerDelete
{
	private TextView tvNoItemFound,tvActionBarTitle;
	private ListView lstBannerImages;
	private PackageBannerAdapter adapter;
	
	/**
	 * The adapter is built over this list. Every fetch clears it before the reply refills it.
	 */
	private ArrayList<PackageBanner> packageBannerList = new ArrayList<PackageBanner>();
	private String selectedPackageOderdID;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, "Adverties Detail Banner");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_adverties_banner_detail_list, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);
		tvActionBarTitle=(TextView)findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle,"Adverties Detail Banner");
		
		lstBannerImages = (ListView)contents.findViewById(R.id.lstBannerImages);
		tvNoItemFound=(TextView)contents.findViewById(R.id.tvNoItemFound);
		
		showBackButton(true);
		
		if(getIntent().hasExtra("selectedPackageOderdID"))
		{
			selectedPackageOderdID=getIntent().getStringExtra("selectedPackageOderdID");
		}
		
		// A 1-pixel gray footer draws a divider under the last row. It is added before setAdapter
		// because older platforms reject footers added afterwards.
		@SuppressWarnings("deprecation")
		View mListViewFooter = 	new View(getContext());
		mListViewFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
		mListViewFooter.setBackgroundColor(getContext().getResources().getColor(R.color.gray_dark));
		lstBannerImages.addFooterView(mListViewFooter);
		adapter = new PackageBannerAdapter(getContext(), packageBannerList);
		lstBannerImages.setAdapter(adapter);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Clearing on every resume means returning to this screen always reloads the banners from
		// the server.
		if (packageBannerList != null)
		{
			packageBannerList.clear();
		}
		fetchMyPackageList();
	}

	public void fetchMyPackageList()
	{
		// Emptying the adapter before the request keeps stale rows off screen while the reply is
		// pending.
		packageBannerList.clear();
		adapter.notifyDataSetChanged();
		// ""+ turns a missing order id into the text "null" in the URL.
		String url = String.format(Const.listMyPackageBanner,""+selectedPackageOderdID);
		new RequestCall(getContext(), url, 1, true);
	}
	
	
	public void removeBanner(String bannerId){
		
		String url = String.format(Const.removeBanner,""+bannerId);
		// Request code 2 routes the reply to the delete branch of getOnResponce.
		new RequestCall(getContext(), url, 2, true);
		
	}
	
	@Override
	public void getOnResponce(JSONObject response, int req)
	{
		if (req == 1 && response != null)
		{
			try
			{
				// The parser is given the list to fill, and its result is stored back in the
				// field.
				packageBannerList = new ParsingResponce(getContext()).packageBanners(packageBannerList, response);
				if(packageBannerList != null && packageBannerList.size() > 0)
				{
					recordFound();
					adapter.notifyDataSetChanged();
				}
				else
				{
					// getString throws if the reply has no "message" field. The catch below then
					// hides the list without setting the label text.
					tvNoItemFound.setText(response.getString("message"));
					recordNotFound();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				recordNotFound();
			}
		}
		else if (req == 2 && response != null)
		{
			try{
				// "ok" shows the server message and reloads the list, and "fail" only shows the
				// message. Any other status changes nothing.
				if("ok".equalsIgnoreCase(response.getString("status"))){
					Toast.makeText(getContext(), ""+response.getString("message"),
							  Toast.LENGTH_SHORT).show();
					fetchMyPackageList();
				}
				else if("fail".equalsIgnoreCase(response.getString("status")))
				{
					Toast.makeText(getContext(), ""+response.getString("message"),
							  Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				e.printStackTrace();
				L.v("JSONException-->"+e.getMessage());
			}
		}
		else
		{
			// Reached for a null reply to either request, or for any other request code.
			recordNotFound();
		}
	}
	
	
	public void recordNotFound() {
		lstBannerImages.setVisibility(View.GONE);
		tvNoItemFound.setVisibility(View.VISIBLE);
	}
	public void recordFound() {
		lstBannerImages.setVisibility(View.VISIBLE);
		tvNoItemFound.setVisibility(View.GONE);
	}
	/**
	 * Network errors are ignored, so the screen stays as it was.
	 */
	@Override
	public void getOnResponceError(int req) {}

	private Context getContext()
	{
		return this;
	}

	/**
	 * Called from the adapter when a row's delete control is used.
	 */
	@Override
	public void getOnClickDelete(final PackageBanner pb) {
		 
		showDeleteDialog(pb);
	}
	
	private void showDeleteDialog(final PackageBanner pb){
		
		 AlertDialog.Builder adb=new AlertDialog.Builder(getContext());
		  adb.setTitle("Delete Banner");
		  adb.setMessage("Are you sure you want to delete banner?");
		  adb.setPositiveButton("Yes", new AlertDialog.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {
			   // Only "Yes" sends the removal. The list refreshes later, when the delete reply
			   // reports "ok".
			   removeBanner(pb.getBanner_id());
		   } });
		  adb.setNegativeButton("No", new AlertDialog.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {
		    dialog.dismiss();
		   }
		  });
		  adb.setIcon(R.drawable.ic_alert_dark);
		  adb.show();
		
	}
}
