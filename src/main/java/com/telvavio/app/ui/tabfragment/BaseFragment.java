/*
 * Base for fragments that load data with Volley and let the user pick a country. onCreate copies
 * the stored user name, user id and customer flag from the app's private preferences. Constructing
 * a RequestCall sends its request at once; the constructor chosen decides between a form POST
 * answered by a JSON object, a GET for a JSON object and a GET for a JSON array. Answers return
 * through the abstract getOnResponce overloads or getOnResponceError with the caller's req code,
 * so one fragment can tell several calls apart. SelectCountryDialog hands its pick to
 * onSelectCountry on its target fragment.
 */
package com.telvavio.app.ui.tabfragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.api.MyVolley;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public abstract class BaseFragment extends Fragment {
	
	protected SharedPreferences prefs;
	protected String userId, username;
	protected boolean isCustomer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fields are read once here, so they are null, null and false before onCreate runs and
		// do not follow later changes to the preferences; a missing key also leaves null or false.
		prefs = getActivity().getSharedPreferences("com.telvavio.app",
				Context.MODE_PRIVATE);
		username = prefs.getString("com.telvavio.app.user_name", null);
		userId = prefs.getString("com.telvavio.app.user_id", null);
		isCustomer = prefs.getBoolean("com.telvavio.app.is_user_customer", false);
	}
	/* ------------ Listener --------------- */
	protected abstract void getOnResponce(JSONArray obj, int req);
	/**
	 * Receives a JSON object from a GET, or from a POST whose text parsed as one, along with the
	 * req given to that RequestCall.
	 */
	protected abstract void getOnResponce(JSONObject obj, int req);
	/**
	 * Called after the no-connection dialog, after a Volley error and its alert, or when a POST
	 * reply fails to parse; a null success answer reaches neither this nor getOnResponce.
	 */
	protected abstract void getOnResponceError(int req);
	
	/**
	 * Inner, not static, so its listeners call the abstract methods of the enclosing fragment.
	 * Each instance sends one request from its constructor and keeps req to label the answer.
	 */
	public class RequestCall {
		private ProgressDialog pDialog;
		private RequestQueue queue;
		protected Map<String, String> params;
		int iParams;
		protected Context context;
		protected String url;
		protected int req;
		boolean isLoading;

		/**
		 * Form POST: params travel as the request body through getParams, and the query string
		 * built below only goes to the log. For params {a=1, b=2} the logged text is url +
		 * "?a=1&b=2", in the map's iteration order without URL encoding; an empty map logs url +
		 * "?", and a null map throws NullPointerException at keySet.
		 */
		public RequestCall(Context context, String url, Map<String, String> params,int req, boolean isLoading) {
			this.context = context;
			this.req = req;
			this.url = url;
			this.isLoading = isLoading;
			this.params = params;
			String urlGenrateParm = "";
			iParams = 0;
			for (String key : params.keySet()) {
				iParams++;
				// iParams counts keys so the last pair is written without a trailing "&".
				if (iParams == params.size()) {
					urlGenrateParm += key + "=" + params.get(key);
				} else {
					urlGenrateParm += key + "=" + params.get(key) + "&";
				}
			}
			String urlMain = url + "?" + urlGenrateParm;
			
			L.v("requestString-->" + urlMain);
			apiCallTaskPost();
		}

		
		
		
		/**
		 * Get JSON Object
		 */
		public RequestCall(Context context, String url, int req,boolean isLoading) {
			// Sends a GET at once; its JSON object answer goes to getOnResponce(JSONObject, int).
			this.context = context;
			this.url = url;
			this.req = req;
			this.isLoading = isLoading;
			apiCallTaskJObj();
		}
		/**
		 * Sends a GET expecting a JSON array, answered through getOnResponce(JSONArray, int).
		 */
		public RequestCall(Context context, String url, int req,boolean isLoading,String jsonArray) {
			this.context = context;
			this.url = url;
			this.req = req;
			this.isLoading = isLoading;
			apiCallTaskGetJArray();
		}
		
		
		/**
		 * With no connection this shows a dialog and calls getOnResponceError at once, so it runs
		 * inside the constructor, before the caller holds the RequestCall.
		 */
		public void apiCallTaskJObj() {
			if (Utils.checkInternetConnection(context)) {
				if (isLoading) {
					pDialog = new ProgressDialog(context);
					pDialog.setMessage("Loading...");
					// Not cancelable, so the dialog stays up until a listener dismisses it.
					pDialog.setCancelable(false);
					pDialog.show();
				}
				// queue is set only when a request is sent; after the offline path it stays null
				// and queueCancel would throw NullPointerException.
				queue = MyVolley.getRequestQueue();
				L.v("requestString-->" + url);
				JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.GET, url, null, createMyReqSuccessListener(), createMyReqErrorListener());
				myReq.setTag(this);
				queue.add(myReq);
			} else {
				showInternetNotAvailDialog();
				getOnResponceError(req);
			}
		}
		private Response.Listener<JSONObject> createMyReqSuccessListener() {
			return new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if (pDialog != null) {
						pDialog.dismiss();
					}
					L.v("response-->" + response);
					if (response != null) {
						getOnResponce(response, req);
					}
				}
			};
		}
		private Response.ErrorListener createMyReqErrorListener() {
			return new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (pDialog != null) {
						pDialog.dismiss();
					}
					L.e("requestString error-->" + error);
					// Each Volley error shows the failure alert before getOnResponceError runs,
					// whatever the subclass then does.
					showJsonFaildNotAvailDialog();
					getOnResponceError(req);
				}
			};
		}

		/**
		 * Post Method Use
		 */
		public void apiCallTaskPost() {
			if (Utils.checkInternetConnection(context)) {
				
				if(isLoading){
				pDialog = new ProgressDialog(context);
				pDialog.setMessage("Loading...");
				pDialog.setCancelable(false);
				pDialog.show();
				}
				queue = MyVolley.getRequestQueue();
				// Overriding getParams makes Volley send params as a form-encoded body; the answer
				// arrives as plain text and is parsed in the success listener.
				StringRequest myReq = new StringRequest(Request.Method.POST, url, createMyPostReqSuccessListener(), createMyPostReqErrorListener())
				{
				    @Override
				    protected Map<String, String> getParams() throws AuthFailureError 
				    {
				        return params;
				    }
				};
				myReq.setTag(this);
				queue.add(myReq);
			} else {
				showInternetNotAvailDialog();
				getOnResponceError(req);
			}
		}
		private Response.Listener<String> createMyPostReqSuccessListener() {	
			return new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (pDialog != null) {
						pDialog.dismiss();
					}
					// If the reply is not a JSON object, the exception is printed and
					// getOnResponceError is called.
					try {
						L.v("response-->" + response);
						if (response != null) {
							// The try covers getOnResponce too, so an exception thrown inside the
							// subclass's handler also ends in getOnResponceError after part of the
							// handling has run.
							JSONObject jobj = new JSONObject(response);
							getOnResponce(jobj, req);
						}
					} catch (Exception e) {
						e.printStackTrace();
						getOnResponceError(req);
					}

				}
			};
		}
		private Response.ErrorListener createMyPostReqErrorListener() {
			return new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					L.e("Volley Error-->" + error);
					if (pDialog != null) {
						pDialog.dismiss();
					}
					showJsonFaildNotAvailDialog();
					getOnResponceError(req);
				}
			};
		}

		
		
		/**
		 * Get JSON Array
		 */
		public void apiCallTaskGetJArray() {
			if (Utils.checkInternetConnection(context)) {
				if (isLoading) {
					pDialog = new ProgressDialog(context);
					pDialog.setMessage("Loading...");
					pDialog.setCancelable(false);
					pDialog.show();
				}
				queue = MyVolley.getRequestQueue();
				L.v("requestString-->" + url);
				JsonArrayRequest myReq = new JsonArrayRequest(url, createMyReqJArraySuccessListener(), createMyReqJArrayErrorListener());
				myReq.setTag(this);
				queue.add(myReq);
			} else {
				showInternetNotAvailDialog();
				getOnResponceError(req);
			}
		}
		private Response.Listener<JSONArray> createMyReqJArraySuccessListener() {
			return new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {
					if (pDialog != null) {
						pDialog.dismiss();
					}
					L.v("response-->" + response);
					if (response != null) {
						getOnResponce(response,req);
					}
				}
			};
		}
		private Response.ErrorListener createMyReqJArrayErrorListener() {
			return new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (pDialog != null) {
						pDialog.dismiss();
					}
					L.e("requestString error-->" + error);
					showJsonFaildNotAvailDialog();
					getOnResponceError(req);
				}
			};
		}
		
		/**
		 * Its OK button has an empty handler, so pressing it only closes the alert.
		 */
		private void showInternetNotAvailDialog() {
			new AlertDialog.Builder(context)
					.setTitle(context.getString(R.string.no_internet_dialog_title))
					.setMessage(context.getString(R.string.no_internet_dialog_msg))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
								}
							}).setIcon(R.drawable.ic_alert_dark).show();
		}
		
		private void showJsonFaildNotAvailDialog() {
			new AlertDialog.Builder(context)
					.setTitle(context.getString(R.string.no_json_failed_title))
					.setMessage(context.getString(R.string.no_json_failed_msg))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).setIcon(R.drawable.ic_alert_dark).show();
		}
		
		/** Cancels this call's own request (tagged with this call), so a late answer is not delivered. */
		public void queueCancel() {
			queue.cancelAll(this);
		}
		
	}

	
	
	/**
	 * Country picker. The list is fetched only while countryList is null, and later views of the
	 * same instance reuse it. The fragment that shows it sets itself as the target fragment, so
	 * a dialog recreated after a rotation still reaches it.
	 */
	public static class SelectCountryDialog extends DialogFragment implements
			AdapterView.OnItemClickListener {
		private ListView lvCountry;
		private ArrayList<String> countryList;
		private ArrayAdapter<String> adapter;
		private TextView tvDF;
		/**
		 * The country request is added without a tag, so nothing here cancels it when the dialog
		 * closes; the listeners check getActivity instead.
		 */
		private RequestQueue queue;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
			View view = inflater.inflate(R.layout.fragment_select_country,	container);
			lvCountry = (ListView) view.findViewById(R.id.list);
			lvCountry.setOnItemClickListener(this);
			tvDF = (TextView) view.findViewById(R.id.tvDF);
			if (countryList == null) {
				tvDF.setText("Loading Country List...");
				queue = MyVolley.getRequestQueue();
				JsonArrayRequest myReq = new JsonArrayRequest(Const.countryList, createMyReqSuccessListener(), createMyReqErrorListener());
				queue.add(myReq);
			} else {
				tvDF.setText("Select Country");
				adapter = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_list_item_1,
						android.R.id.text1, countryList);
				lvCountry.setAdapter(adapter);
			}
			return view;
		}
		private Response.Listener<JSONArray> createMyReqSuccessListener() {
			return new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {
					parseJson(response);
				}
			};
		}
		private Response.ErrorListener createMyReqErrorListener() {
			return new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// The answer can arrive after the dialog is detached, when getActivity is null
					// and no toast can be built.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "Internet not connected!", Toast.LENGTH_SHORT).show();
					}
				}
			};
		}
		
		public void parseJson(JSONArray response) {
			try {
				if (response != null) {
					// countryList is filled before the getActivity check, so an answer that
					// arrives while detached is still kept and reused by the next onCreateView of
					// this instance.
					countryList = new ArrayList<String>();
					for (int i = 0; i < response.length(); i++) {
						countryList.add(""+ response.getString(i));
					}
					if (getActivity() == null) {
						return;
					}
					tvDF.setText("Select Country");
					adapter = new ArrayAdapter<String>(getActivity(),
							android.R.layout.simple_list_item_1,
							android.R.id.text1, countryList);
					lvCountry.setAdapter(adapter);
				} else {
					// A null array leaves countryList null, so the next onCreateView fetches
					// again.
					L.v("Resonse Null");
				}

			} catch (JSONException e) {
				// A JSONException leaves countryList with only the entries read before it, which
				// later views then show, while this view keeps its loading text.
				L.v("JSONException-->" + e.getMessage());
			}
		}

		/**
		 * The opener must set a BaseFragment as target fragment before showing the dialog: a
		 * different type gives ClassCastException and no target gives NullPointerException. The
		 * pick is delivered before dismiss.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			((BaseFragment) getTargetFragment()).onSelectCountry(countryList.get(pos));
			dismiss();
		}
		
	}


	/**
	 * Called by SelectCountryDialog with the text of the tapped row.
	 */
	protected abstract void onSelectCountry(String country);
	
}
