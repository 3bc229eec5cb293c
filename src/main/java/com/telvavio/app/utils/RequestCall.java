/*
 * Wraps one Volley request whose outcome goes back to the Context, which must implement OnResponce
 * or OnResponceJsonArray depending on the constructor used. Each constructor stores its arguments
 * and starts its call at once. The calls are a GET parsed as a JSON object, a GET parsed as a JSON
 * array, or a POST of form fields whose String reply is parsed as a JSON object. Each call checks
 * connectivity, may show a progress dialog, and adds a request tagged with this instance to the
 * shared MyVolley queue. On failure it shows an alert and calls getOnResponceError with req.
 */
package com.telvavio.app.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telvavio.app.R;
import com.telvavio.app.api.MyVolley;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.listeners.OnResponceJsonArray;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestCall {

	boolean isLoading;	
	protected OnResponce onGet;
	protected OnResponceJsonArray onGetJArray;
	protected Context context;
	protected String url;
	int iParams;
	/**
	 * req is passed back in every success and error callback, so one listener can tell its calls
	 * apart.
	 */
	protected int req;

	protected Map<String, String> params;
	/**
	 * All listeners share this field. It stays null when isLoading is false, which is why each
	 * listener checks it before dismissing.
	 */
	private ProgressDialog pDialog;
	private RequestQueue queue;
	public static final String TAG = "MyTag";
	
	public RequestCall(Context context, String url,int req, boolean isLoading){
		this.context = context;
		this.url=url;
		this.req=req;
		this.isLoading = isLoading;
		onGet = (OnResponce) context;
		apiCallTaskGetJObj();
	}
	
	/**
	 * jsonArray is never read and only sets this overload apart from the first. onGet stays null
	 * here, so only onGetJArray callbacks fire.
	 */
	public RequestCall(Context context, String url,int req, boolean isLoading, String jsonArray){
		this.context = context;
		this.url=url;
		this.req=req;
		this.isLoading = isLoading;
		onGetJArray = (OnResponceJsonArray) context;
		apiCallTaskGetJArray();
	}

	/**
	 * params must be non-null, because its keySet is walked below and it becomes the POST body.
	 */
	public RequestCall(Context context, String url, Map<String, String> params,int req, boolean isLoading) {
		this.context = context;
		this.req=req;
		this.url=url;
		this.isLoading = isLoading;
		this.params = params;
		onGet = (OnResponce) context;
		iParams = 0;
		String requestString = "";
		// A "&" goes after every pair except the last one counted. For example, params {a=1, b=2}
		// gives "a=1&b=2" and then "url?a=1&b=2", with pair order following the map's iteration
		// order.
		for (String key : params.keySet()) {
			iParams++;
			if(iParams ==params.size()){
				requestString = requestString + key+"=" + params.get(key);
				
			}else{
				requestString = requestString + key+"=" + params.get(key)+"&";
			}
			
		}
		requestString = url+"?"+requestString;
		L.v("requestString--> "+requestString);
		apiCallTaskPost();
	}

	/*
	 * This is Volley Library start here
	 */
	public void apiCallTaskPost() {
		if (Utils.checkInternetConnection(context)) {
			if (isLoading) {
				pDialog = new ProgressDialog(context);
				pDialog.setMessage("Loading...");
				pDialog.setCancelable(false);
				pDialog.show();
			}
			// Cancels any earlier request tagged with this instance before a new one is queued.
			if(queue!=null){
				queueCancel();
			}
			queue = MyVolley.getRequestQueue();
			StringRequest myReq = new StringRequest(Method.POST,
					url,
					createMyPostReqSuccessListener(),
					createMyPostReqErrorListener()) {
				// Volley form-encodes the map returned here into the POST body, so params supplies
				// every field sent.
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					return params;
				};
			};
			// Tagging with this instance lets queueCancel remove only this call's requests from
			// the shared queue.
			myReq.setTag(this);
			queue.add(myReq);
		} else {
			showInternetNotAvailDialog();
			onGet.getOnResponceError(req);
			return;
		}
	}

	private Response.Listener<String> createMyPostReqSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (pDialog != null) {
					pDialog.dismiss();
				}
				// A body that does not parse as a JSON object is printed, and the error
				// callback runs for it.
				try {
					L.v("response-->"+response);
					// A null response triggers neither callback.
					if (response != null) {
						onGet.getOnResponce(new JSONObject(response), req);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onGet.getOnResponceError(req);
				}
			}
		};
	}

	private Response.ErrorListener createMyPostReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				L.e("Volley Error-->"+error);
				if (pDialog != null) {
					pDialog.dismiss();
				}
				showJsonFaildNotAvailDialog();
				onGet.getOnResponceError(req);
			}
		};
	}

	/**
	 * The GET sends no body, and Volley parses the reply as a JSONObject. A reply that is not an
	 * object reaches the error listener instead.
	 */
	public void apiCallTaskGetJObj() {
		if (Utils.checkInternetConnection(context)) {
			if (isLoading) {
				pDialog = new ProgressDialog(context);
				pDialog.setMessage("Loading...");
				pDialog.setCancelable(false);
				pDialog.show();
			}
			queue = MyVolley.getRequestQueue();
			L.v("requestString-->"+url);
			JsonObjectRequest myReq = new JsonObjectRequest(
					Method.GET, url,
					null, createMyReqSuccessListener(),
					createMyReqErrorListener());
			myReq.setTag(this);
			queue.add(myReq);
		} else {
			// When offline, the alert is shown and the error callback runs synchronously inside
			// the constructor.
			showInternetNotAvailDialog();
			onGet.getOnResponceError(req);
			return;
		}
	}

	private Response.Listener<JSONObject> createMyReqSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (pDialog != null) {
					pDialog.dismiss();
				}
				L.v("response-->"+response);
				if (response != null) {
					onGet.getOnResponce(response, req);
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
				L.e("requestString error-->"+error);
				showJsonFaildNotAvailDialog();
				onGet.getOnResponceError(req);
			}
		};
	}
		
	/**
	 * This two-argument JsonArrayRequest constructor issues a GET.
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
			L.v("requestString-->"+url);
			JsonArrayRequest myReq = new JsonArrayRequest(url,createMyReqJArraySuccessListener(),
					createMyReqJArrayErrorListener());
			myReq.setTag(this);
			queue.add(myReq);
		} else {
			showInternetNotAvailDialog();
			onGetJArray.getOnResponceError(req);
			return;
		}
	}

	private Response.Listener<JSONArray> createMyReqJArraySuccessListener() {
		return new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				if (pDialog != null) {
					pDialog.dismiss();
				}
				L.v("response-->"+response);
				if (response != null) {
					onGetJArray.getOnResponce(response, req);				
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
				L.e("requestString error-->"+error);
				showJsonFaildNotAvailDialog();
				onGetJArray.getOnResponceError(req);
			}
		};
	}


	
	private void showInternetNotAvailDialog() {
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.no_internet_dialog_title))
				.setMessage(context.getString(R.string.no_internet_dialog_msg))
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).setIcon(R.drawable.ic_alert_dark).show();

	}

	
	/**
	 * This alert is shown for every Volley error, both network failures and replies that fail to
	 * parse.
	 */
	private void showJsonFaildNotAvailDialog() {
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.no_json_failed_title))
				.setMessage(context.getString(R.string.no_json_failed_msg))
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).setIcon(R.drawable.ic_alert_dark).show();
	}
	
	
	/** Cancels this call's own request (tagged with this call), so a late answer is not delivered. */
	public void queueCancel(){
		queue.cancelAll(this);
	}
}
