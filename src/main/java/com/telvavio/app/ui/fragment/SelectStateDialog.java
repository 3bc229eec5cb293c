/*
 * Shows a no-title dialog of state names and returns the tapped name to the host activity. The
 * names come from a JSON array of strings fetched once and kept in a static list shared by every
 * instance, so later openings fill the ListView straight from that cache without any request.
 * parseJson rebuilds the cache and binds it to the list only while the dialog is still attached.
 * onItemClick reads the same static list by position.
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
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectStateDialog extends DialogFragment implements OnItemClickListener {

	private ListView lvState;
	/**
	 * Static, so it outlives each dialog instance; null means no parse has run yet, and each parse
	 * replaces it whole rather than appending.
	 */
	private static ArrayList<String> stateList;
	private ArrayAdapter<String> adapter;
	private TextView tvDF;
	private RequestQueue queue;
	
	/**
     * Interface for communication between Activity and this dialog.
     */
    public interface SelectStateDialogListener {
        /**
         * Receives only the state name, since the list holds no ids.
         */
        void onFinishSelectStateDialog(String stateName);
    }
    
    public SelectStateDialog() {
        // Empty constructor required for DialogFragment
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {        
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_select_country, container);
        lvState = (ListView) view.findViewById(R.id.list);
        lvState.setOnItemClickListener(this);
        
        tvDF=(TextView)view.findViewById(R.id.tvDF);
        
        // The state list is cached statically after the first successful load
        if (stateList == null) {
        	tvDF.setText("Loading State List...");
        	
        	queue = MyVolley.getRequestQueue();
        	
        	// This request carries no tag; the listeners instead guard against a detached fragment
        	// by checking getActivity.
        	JsonArrayRequest myReq = new JsonArrayRequest(Const.stateList,
                    createMyReqSuccessListener(),
                    createMyReqErrorListener());
            queue.add(myReq);
            
        } else {
        	tvDF.setText("Select State");
        	adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1, android.R.id.text1, stateList);
            lvState.setAdapter(adapter);
		}
        return view;
    }
    
    private Listener<JSONArray> createMyReqSuccessListener() {
        return new Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
              parseJson(response);
            }
        };
    }
    private ErrorListener createMyReqErrorListener() {
        return new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	// The error can arrive after the dialog is detached, when getActivity returns null
            	// and no Toast can be built.
            	if (getActivity() != null) {
            		Toast.makeText(getActivity(), "Internet not connected!",Toast.LENGTH_SHORT).show();
            	}
            }
        };
    }
    public void parseJson(JSONArray response) {
       try 
       {
    	   if (response!=null) {
    		   // The cache is filled before the attachment check, so a response arriving after the
    		   // dialog closed still serves the next opening.
    		   stateList = new ArrayList<String>();
        	   for (int i = 0; i < response.length(); i++) {
				// A JSONException part-way leaves stateList holding only the names read so far,
				// and that partial list stays cached.
				stateList.add(""+response.getString(i));
			}
        	   if (getActivity() == null) {
        		   return;
        	   }
        	   // Reached only while attached, so getActivity below is non-null for the adapter.
        	   tvDF.setText("Select State");
        	   adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1, android.R.id.text1, stateList);
               lvState.setAdapter(adapter);            
		}else {
			L.v("Resonse Null");
		}
	} catch (JSONException e) {
		L.v("JSONException-->"+e.getMessage());
	}
}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Return selected state to activity
		SelectStateDialogListener activity = (SelectStateDialogListener) getActivity();
		// The position indexes the static list directly, which is the same list backing the
		// adapter.
		activity.onFinishSelectStateDialog(stateList.get(pos));
		this.dismiss();
	}

}
