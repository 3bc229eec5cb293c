/*
 * Lists the signed-in user's ad packages and starts banner creation for one of them. Each resume
 * clears adPackageList, which the adapter shares, and refetches it with request code 1;
 * getOnResponce then fills the list or shows the server message. Tapping add-banner on a package
 * keeps it in selectAdPackageBean and opens a product picker. When a product is chosen, the
 * package and product ids go to SelectImageBannerActivity. The package ids are saved across
 * activity recreation, because the picker can report back after the bean itself is gone.
 */
package com.telvavio.app.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.adapters.MyAdPackageListAdapter;
import com.telvavio.app.listeners.OnMyAdvertise;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.AdPackageBean;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.ui.fragment.SelectProductForImageDialog;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.ParsingResponce;
import com.telvavio.app.utils.RequestCall;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyAdPackages extends BaseActivity implements OnResponce, OnMyAdvertise,SelectProductForImageDialog.SelectProductForImageDialogListener {

    private TextView tvActionBarTitle = null;	 
    private ListView lstMyAdPackages = null;
    private TextView tvNoItemFound = null;
    /**
     * Shared with the adapter, so changes here followed by notifyDataSetChanged update the list
     * view.
     */
    private ArrayList<AdPackageBean> adPackageList = new ArrayList<AdPackageBean>();
    private MyAdPackageListAdapter adapter = null;
    private AdPackageBean selectAdPackageBean;
    /**
     * Package ids restored from saved state; they are used only when selectAdPackageBean is null
     * after recreation.
     */
    private Bundle selectedPackageExtras;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "My Adverties Packages");        
        if (savedInstanceState != null) {
            // Restores the ids saved by onSaveInstanceState, so a picker result after recreation
            // still carries a package.
            selectedPackageExtras = savedInstanceState.getBundle("selectedPackage");
        }
        inflater = LayoutInflater.from(this);
        View contents = inflater.inflate(R.layout.activity_my_ad_packages, null);
        RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainView.addView(contents, accParams);
        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        setActionBarTitle(tvActionBarTitle, "My Adverties Packages");
        lstMyAdPackages = (ListView) contents.findViewById(R.id.lstMyAdPackages);
        tvNoItemFound = (TextView) contents.findViewById(R.id.tvNoItemFound);
        showBackButton(true);
        adapter = new MyAdPackageListAdapter(getContext(), adPackageList);
        lstMyAdPackages.setAdapter(adapter);
       
    }
    @Override
    protected void onPause() {
        showContent();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Prefers the live selection; otherwise it re-saves the restored ids so they survive
        // repeated recreation. The keys match the extra names onFinishSelectProductDialog sends,
        // so putExtras passes them on unchanged.
        if (selectAdPackageBean != null) {
            Bundle ids = new Bundle();
            ids.putString("selectedPackageID", selectAdPackageBean.getPackageId());
            ids.putString("selectedPackageOderdID", selectAdPackageBean.getPackageOrderId());
            outState.putBundle("selectedPackage", ids);
        } else if (selectedPackageExtras != null) {
            outState.putBundle("selectedPackage", selectedPackageExtras);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if(adPackageList!=null){
            // Cleared and redrawn so the old rows are gone before the new fetch fills the list
            // again.
            adPackageList.clear();
            adapter.notifyDataSetChanged();
        }
        fetchMyPackageList();
    }
    
    public void fetchMyPackageList(){
        // Formats Const.AdPackages with userId and "0". Request code 1 is the only one
        // getOnResponce accepts.
        String url = String.format(Const.AdPackages, ""+userId, "0");
        new RequestCall(getContext(), url ,1 ,true);
    }

    @Override
    public void getOnResponce(JSONObject response,int req) {

       try{
           if(req==1 && response !=null){
               // The parser receives the existing list, and its return value replaces it. An empty
               // result shows the reply's message text instead of the list. Any exception, such as
               // a missing message key, also shows the empty view.
               adPackageList = new ParsingResponce(getContext()).adPackages(adPackageList, response);
               if(adPackageList!=null && adPackageList.size() >0){
                   recordFound();
                   adapter.notifyDataSetChanged();
               }else{
                   tvNoItemFound.setText(response.getString("message"));
                   recordNotFound();
               }
           }else{
               recordNotFound();
           }
           
       }catch(Exception e){
           e.printStackTrace();
           recordNotFound();
       }
        
    }
    public void recordNotFound(){
        lstMyAdPackages.setVisibility(View.GONE);
        tvNoItemFound.setVisibility(View.VISIBLE);
    }
    public void recordFound(){
        lstMyAdPackages.setVisibility(View.VISIBLE);
        tvNoItemFound.setVisibility(View.GONE);
    }
    @Override
    public void getOnResponceError(int req) {
        
        
    }

	@Override
	public void getOnClickAddBanner(AdPackageBean ad) {
		selectAdPackageBean =ad;
		showSelectProduct();
	}
	
	private void showSelectProduct(){
        FragmentManager fm = getSupportFragmentManager();
		SelectProductForImageDialog selecteProductDialog = new SelectProductForImageDialog();
		Bundle args = new Bundle();
		// The dialog gets userId and reports the chosen product through
		// onFinishSelectProductDialog.
		args.putString("userId", userId);
		selecteProductDialog.setArguments(args); 
		selecteProductDialog.show(fm, "fragment_select_product");
	}

	@Override
	public void onFinishSelectProductDialog(String id, String name) {
		Intent intent = new Intent(getContext(), SelectImageBannerActivity.class);
		intent.putExtra("selectedProID", id);
		// Uses the live selection first and falls back to the restored ids; with neither, only the
		// product id is sent.
		if (selectAdPackageBean != null) {
			intent.putExtra("selectedPackageID", selectAdPackageBean.getPackageId());
			intent.putExtra("selectedPackageOderdID", selectAdPackageBean.getPackageOrderId());
		} else if (selectedPackageExtras != null) {
			intent.putExtras(selectedPackageExtras);
		}
		startActivity(intent);
		
	}

	@Override
	public void getOnClickDetail(AdPackageBean ad) {

		// The detail screen is given only the package order id.
		Intent intent =new Intent(getContext(), AdvertiesDetailBannerList.class);
		intent.putExtra("selectedPackageOderdID", ad.getPackageOrderId());
		startActivity(intent);
	}

 
    private Context getContext() {
        return this;
    }
    
}
