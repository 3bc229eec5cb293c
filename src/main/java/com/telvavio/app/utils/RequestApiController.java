/*
 * Sends one HTTP request per construction to the address stored under the "url" key of the given
 * map, and hands the raw response text to the Activity, which must implement
 * AsyncTaskCompleteListener. The constructor checks connectivity and then either starts the inner
 * AsyncTask or, when offline, reports null straight away. The task can show a blocking progress
 * dialog, then runs a GET or a form-encoded POST on a background thread. Back on the UI thread it
 * closes the dialog and passes the result, requestLoading and requestCode to the listener.
 */
package com.telvavio.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.telvavio.app.R;
import com.telvavio.app.listeners.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class RequestApiController {	
	/**
	 * Only the exact string "GET" selects a GET. Any other value, including "get" or "PUT", sends
	 * a POST.
	 */
	String method;	
	private Activity context;
	private Map<String, String> map ;
	private boolean requestLoading =true;
	private int requestCode = 0;
	private AsyncTaskCompleteListener listener;	
	
	/**
	 * The cast to the listener throws ClassCastException if the activity does not implement it.
	 * When offline, onTaskCompleted runs synchronously, before the constructor returns.
	 */
	public RequestApiController(Activity context,final Map<String, String> map,boolean requestLoading,int requestCode,String method) {	
		this.map=map;
		this.context =context;	
		this.requestLoading  = requestLoading;
		this.requestCode = requestCode;
		this.method=method;
		listener = (AsyncTaskCompleteListener) context;		
		if (Utils.isNetworkAvailable(context)) {										
			new AsyncHttpRequest().execute(map.get("url"));
		} else {		
			if(requestLoading){
				showInternetNotAvailDialog();
			}
			listener.onTaskCompleted(null,requestLoading,requestCode);
			return;
		}									
	}
	
	private void showInternetNotAvailDialog() {
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.no_internet_dialog_title))
				.setMessage(context.getString(R.string.no_internet_dialog_msg))
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
						})
				.setIcon(R.drawable.ic_alert_dark).show();
	}
		
	/**
	 * This is a non-static inner class, so it reads the outer method, map, requestLoading and
	 * listener fields directly.
	 */
	class AsyncHttpRequest extends AsyncTask<String, Void, String> {

		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			if (requestLoading) {
				pDialog = new ProgressDialog(context);
				pDialog.setMessage("Loading...");
				pDialog.setCancelable(false);
				pDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			System.out.println("::urls ::"+urls[0]);
			// Removing the key keeps the address out of the POST form fields, since the URL
			// already arrived as urls[0]. This removal changes the caller's map.
			map.remove("url");
			DefaultHttpClient httpclient = null;
			try {
				StringBuilder response = null;
				HttpResponse httpResponse ;
				HttpEntity httpEntity ;
				// A null method throws here, and the catch below turns that into a null result.
				if(!method.equals("GET")){
					System.out.println("Requested URL >> "+urls[0]);
					HttpPost postRequest = new HttpPost(urls[0]);
					httpclient = new DefaultHttpClient();
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					for(String key:map.keySet()){
						// Only the name: values such as passwords and payment keys stay out of the log.
						System.out.println(key+"====>");
						nameValuePairs.add(new BasicNameValuePair(key, map.get(key)));
					}
					postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					httpResponse = httpclient.execute(postRequest);
					httpEntity=httpResponse.getEntity();
					// EntityUtils.toString reads the whole body into one String using the entity's
					// charset.
					response=new StringBuilder(EntityUtils.toString(httpEntity));
				}else{
					 httpclient = new DefaultHttpClient();
					 HttpGet httpGet = new HttpGet(urls[0]);
					 httpResponse = httpclient.execute(httpGet);
					 httpEntity=httpResponse.getEntity();
					 response =new StringBuilder(EntityUtils.toString(httpEntity));
				}				
				
				return response.toString();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// A new client is made per request, so shutting down its connection manager here
				// frees the connection after both success and failure.
				if (httpclient != null)
					httpclient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// pDialog is created only when requestLoading is true, so with requestLoading false
			// there is nothing to dismiss.
			if (requestLoading&&pDialog!=null) {
				if(pDialog.isShowing())
					pDialog.dismiss();
			}

			// A null result means the request threw; the listener then gets null, as when offline.
			try{
				System.out.println("Responce ---> " +result );
				listener.onTaskCompleted(result,requestLoading,requestCode);
			}catch(Exception e){
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	
	}
	
	
	
		
}
