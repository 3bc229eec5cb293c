/*
 * Shows a no-title dialog listing one user's products and returns the tapped product's id and name
 * to the host activity. onCreateView inflates the shared list layout, reads userId from the
 * arguments and queues a Volley request tagged with this dialog. The success listener hands the
 * JSON to parseJson, which fills two parallel lists and binds the names to the ListView. Unlike
 * the plain product dialog, no "All" entry is added, so row positions map straight to the server's
 * order. onDestroyView cancels any request still carrying this dialog's tag.
 */
package com.telvavio.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.api.MyVolley;
import com.telvavio.app.model.Product;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectProductForImageDialog extends DialogFragment implements OnItemClickListener {
	
	private ListView lvCategory;
	private ArrayAdapter<String> adapter;
	private TextView tvDF;
	private RequestQueue queue;
	private ArrayList<String> productNameList;
	/**
	 * Product objects kept parallel to productNameList; row position pos maps directly to
	 * productList.get(pos) because no extra entry is inserted.
	 */
	private ArrayList<Product> productList;
	private String userId;
	/**
     * Interface for communication between Activity and this dialog.
     */
    public interface SelectProductForImageDialogListener {
        /**
         * Receives the pid and name of the tapped product as they came from the server.
         */
        void onFinishSelectProductDialog(String productId, String productName);
    }
	
    public SelectProductForImageDialog() {
        // Empty constructor required for DialogFragment
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {        
        // Window features must be requested before the dialog's content is installed, so this
        // comes first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        View view = inflater.inflate(R.layout.fragment_select_country, container);
        lvCategory = (ListView)view.findViewById(R.id.list);
        lvCategory.setOnItemClickListener(this);
        
        tvDF=(TextView)view.findViewById(R.id.tvDF);        
        tvDF.setText("Loading Product List...");
        
        queue = MyVolley.getRequestQueue();
        Bundle bundle = this.getArguments();
		if (bundle != null) {
			// With no arguments userId stays null and the concatenation below yields the text
			// "null"; a bundle without the key gives an empty string instead.
			userId  = bundle.getString("userId","");
		}
		String requestString = String.format(Const.productListCombo, ""+userId);

		JsonObjectRequest myReq = new JsonObjectRequest(requestString, null,
				createMyReqSuccessListener(), createMyReqErrorListener());
		// Tagging with this fragment lets onDestroyView cancel only this dialog's pending request.
		myReq.setTag(this);
		queue.add(myReq);
		return view;
	}
	private Listener<JSONObject> createMyReqSuccessListener() {
		return new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.v("response-->"+response);
				parseJson(response);
			}
		};
	}
	private ErrorListener createMyReqErrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getActivity(), "Internet not connected!",Toast.LENGTH_SHORT).show();
			}
		};
	}
	public void parseJson(JSONObject response) {
		try 
		{
			if (response!=null) {
				// A missing "status" key throws JSONException, skipping all list setup and leaving
				// the loading text on screen.
				if ("ok".equalsIgnoreCase(response.getString("status"))) {
					productList = new ArrayList<Product>();
					productNameList = new ArrayList<String>();

					// getJSONArray throws when "ProductList" is missing, and any entry lacking
					// "pid" or "name" also throws, so the adapter is only set after every entry
					// parsed.
					JSONArray jArray = response.getJSONArray("ProductList");

					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObj = jArray.getJSONObject(i);
						Product pr = new Product();

						pr.setId(jObj.getString("pid"));
						pr.setName(jObj.getString("name"));
						productList.add(pr);
						productNameList.add(jObj.getString("name"));
					}
					tvDF.setText("Select Product");
					adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1, android.R.id.text1, productNameList);
					lvCategory.setAdapter(adapter);
				}else {
					// Non-ok responses show the server's Message; a missing Message key throws and
					// is only logged.
					Toast.makeText(getActivity(), response.getString("Message"), Toast.LENGTH_LONG).show();
				}
			}else {
				L.v("Response Null");
			}
		} catch (JSONException e) {
			L.v("JSONException-->"+e.getMessage());
		}
	}
	
	private void getSubCategory(JSONArray subCatArray) {
		L.v("-cat lenght-->" + subCatArray.length());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Return selected product to activity
		SelectProductForImageDialogListener activity = (SelectProductForImageDialogListener) getActivity();
		// The host activity must implement SelectProductForImageDialogListener, or the cast above
		// throws ClassCastException.
		activity.onFinishSelectProductDialog(productList.get(pos).getId(), productList.get(pos).getName());
		this.dismiss();
	}

	@Override
	public void onDestroyView() {
		if (queue != null) {
			// Cancelling by tag prevents the response from reaching parseJson after the views are
			// gone.
			queue.cancelAll(this);
		}
		super.onDestroyView();
	}

}
