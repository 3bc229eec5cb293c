/*
 * Adds one shipping-cost entry: the user picks a zone in a dialog, types a cost and a weight, and
 * posts them to the server. onCreate wires the views and attaches a CustomTextWatcher to each
 * number field, which limits digits before and after the decimal point as the user types. The zone
 * dialog reports back through onFinishSelectShippingZoneDialog, which fills selectedId and
 * selectedShippingZone. The Post button runs isDataValid and then addShippingCost. The reply comes
 * back to onTaskCompleted with request code 1; parseJson then either closes the screen with
 * RESULT_OK or shows the server's message.
 */
package com.telvavio.app.ui.products;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.listeners.AsyncTaskCompleteListener;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.ui.BaseTabActivity;
import com.telvavio.app.ui.fragment.SelectShippingZone;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestApiController;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingCostAddActivity extends BaseTabActivity implements View.OnClickListener, SelectShippingZone.SelectShippingZoneListener, OnResponce, AsyncTaskCompleteListener
{
	private EditText etProductShippingCostAddCost, etProductShippingCostAddWeight;
	private TextView ivProductShippingCostAddPostBtn, ivProductShippingCostAddCancelBtn,etProductShippingCostSelectZone,tvActionBarTitle;
	/**
	 * Zone id sent as zone_id; it is set only by the zone dialog callback, together with
	 * selectedShippingZone.
	 */
	private String selectedId;
	/**
	 * Zone name; isDataValid reads it to tell whether a zone has been picked.
	 */
	private String selectedShippingZone;
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState,"Add Shipping Cost");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_product_shipping_cost_add, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);

		tvActionBarTitle=(TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle,"Add Shipping Cost");
		showBackButton(true);	
				
		userId = getIntent().getStringExtra("user_id");
		etProductShippingCostSelectZone = (TextView) contents.findViewById(R.id.etProductShippingCostSelectZone);
		etProductShippingCostAddCost = (EditText) contents.findViewById(R.id.etProductShippingCostAddCost);
		etProductShippingCostAddWeight = (EditText) contents.findViewById(R.id.etProductShippingCostAddWeight);
		ivProductShippingCostAddPostBtn = (TextView) contents.findViewById(R.id.ivProductShippingCostAddPostBtn);
		ivProductShippingCostAddCancelBtn = (TextView) contents.findViewById(R.id.ivProductShippingCostAddCancelBtn);
		//set onClickListener on the zone selector and the post and cancel buttons
		etProductShippingCostSelectZone.setOnClickListener(this);
		ivProductShippingCostAddPostBtn.setOnClickListener(this);
		ivProductShippingCostAddCancelBtn.setOnClickListener(this);
		
		etProductShippingCostAddCost.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		etProductShippingCostAddCost.setHint("#####.##");
		etProductShippingCostAddWeight.setHint("########.##");
		// Cost allows 5 integer and 2 fraction digits, so its longest text is 8 characters (e.g.
		// 12345.67).
		CustomTextWatcher ct=new CustomTextWatcher(etProductShippingCostAddCost, 5, 2,"Please enter the amount (Eg. 12345.67)");
		etProductShippingCostAddCost.addTextChangedListener(ct);

		// Weight allows 8 integer and 2 fraction digits, so its longest text is 11 characters.
		CustomTextWatcher ct1=new CustomTextWatcher(etProductShippingCostAddWeight, 8, 2,"Please enter the amount (Eg. 12345678.67)");
		etProductShippingCostAddWeight.addTextChangedListener(ct1);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.etProductShippingCostSelectZone:
			showSelectShippingZone();
			break;
		case R.id.ivProductShippingCostAddPostBtn:
			if (isDataValid())
			{
				addShippingCost();
			}
			break;
		case R.id.ivProductShippingCostAddCancelBtn:
			finish();
			break;
		default:
			break;
		}
		// The base activity also receives every click after the cases above have run.
		super.onClick(v);
	}
	
	private void showSelectShippingZone()
	{
		FragmentManager fm = getSupportFragmentManager();
		Bundle bundle=new Bundle();
		// The dialog gets the same user id this screen received in its intent.
		bundle.putString("user_id", userId);
		SelectShippingZone selectShippingZone = new SelectShippingZone();
		selectShippingZone.show(fm, "fragment_select_multiple_country");
		selectShippingZone.setArguments(bundle);
	}
	
	@Override
	public void onFinishSelectShippingZoneDialog(String id, String name)
	{
		// Shows the chosen name in the selector and clears any error left on it.
		etProductShippingCostSelectZone.setText(name);
		etProductShippingCostSelectZone.setError(null);
		etProductShippingCostSelectZone.clearFocus();
		selectedId = id;
		selectedShippingZone = name;
		L.v("Selected Shipping Zone ID "+id+"   name-->"+name);
	}
	
	/**
	 * Checks cost, then weight, then zone, and flags only the first one that is missing; returns
	 * true only when all three are present.
	 */
	private boolean isDataValid()
	{
		boolean isValid = false;
		if (TextUtils.isEmpty(etProductShippingCostAddCost.getText().toString().trim()))
		{
			etProductShippingCostAddCost.requestFocus();
			etProductShippingCostAddCost.setError("Enter Shipping Cost");
		}
		else if (TextUtils.isEmpty(etProductShippingCostAddWeight.getText().toString().trim()))
		{
			etProductShippingCostAddWeight.requestFocus();
			etProductShippingCostAddWeight.setError("Enter Shipping Weight");
		}
		else if(TextUtils.isEmpty(selectedShippingZone))
		{
			etProductShippingCostSelectZone.requestFocus();
			Toast.makeText(getContext(), "Select Shipping Zone", Toast.LENGTH_LONG).show();
		}
		else 
			isValid = true;
		
		return isValid;
	}
	
	private void addShippingCost()
	{
			String userId = getIntent().getStringExtra("user_id");
			Map<String, String> params = new HashMap<String, String>();
				params.put("url", Const.productAddShippingCost);				
				// String concatenation turns a missing id into the text "null" instead of
				// throwing.
				params.put("vid", userId+"");
				params.put("zone_id", selectedId+"");
				params.put("weight", etProductShippingCostAddWeight.getText().toString().trim());
				params.put("cost", etProductShippingCostAddCost.getText().toString().trim());
			// Request code 1 is the one onTaskCompleted accepts; the reply arrives there, not in
			// getOnResponce.
			new RequestApiController(getContext(), params, true, 1, "POST");
	}	
	
	/**
	 * Branches on the "status" field: "ok" shows the message and returns RESULT_OK to the caller,
	 * "fail" shows the message and keeps the screen open, and any other value shows a generic
	 * error. A reply with no "status" or "message" key ends in the JSONException branch.
	 */
	public void parseJson(JSONObject response)
	{
		try
		{
			if (response != null)
			{
				if ("ok".equalsIgnoreCase(response.getString("status")))
				{
					Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
					goBack();
				}
				else if ("fail".equalsIgnoreCase(response.getString("status")))
				{
					Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
					L.v("Error in Add Shipping Cost");
				}
				else
				{
					L.v("Problem in Response");
					Toast.makeText(getContext(), "Invalid Response", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				L.v("Resonse Null");
				Toast.makeText(getContext(), "Response null", Toast.LENGTH_SHORT).show();
			}
		}
		catch (JSONException e)
		{
			L.v("JSONException-->"+e.getMessage());
			Toast.makeText(getContext(), "Invalid Json formate", Toast.LENGTH_SHORT).show();
		}
	}	
	
	private ShippingCostAddActivity getContext()
	{
		return this;
	}
	
	/**
	 * Finishing with RESULT_OK lets a caller that started this screen for a result reload its
	 * data.
	 */
	protected void goBack()
	{
		Intent i = new Intent();
		setResult(RESULT_OK, i);
		finish();
	}
	@Override
	public void getOnResponce(JSONObject response, int req) {
	}
	
	@Override
	public void getOnResponceError(int req) {
	}
	
	@Override
	public void onTaskCompleted(String responce, boolean requestLoading, int req)
	{
		// A reply that is not valid JSON is printed and a message is shown; the screen stays open.
		if (req == 1)
		{
			try
			{
				JSONObject obj = new JSONObject(responce);
				parseJson(obj);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Toast.makeText(getContext(), "Invalid Response", Toast.LENGTH_SHORT).show();
			}
		}		
	}
	
	
	@SuppressWarnings("unused")
	class CustomTextWatcher implements TextWatcher {
	        
	        private EditText et;
	        
	        // maximum number of digits before the decimal point
	        private int INTEGER_CONSTRAINT;
	                
	        // maximum number of digits after the decimal point
	        private int FRACTION_CONSTRAINT;
	        
	        // maximum input length (integer digits, decimal point and fraction digits)
	        private int MAX_LENGTH;
	        
	        /**
	         * Caret index worked out in beforeTextChanged and onTextChanged, then clamped in
	         * afterTextChanged.
	         */
	        private int moveCaretTo;
	        /**
	         * Formats accepted input with grouping turned off, so no thousands separators appear;
	         * the US locale keeps '.' as the decimal separator.
	         */
	        private NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
	        /**
	         * Text from before the current edit, restored when the edit is rejected.
	         */
	        private String tmp = "";
	        private String msg="";
	        
	        public CustomTextWatcher(EditText et, int integer_constraint,
	                        int fractional_constraint,String error)
	        {
	                this.et = et;
	                // set formatting options
	                nf.setMaximumIntegerDigits(integer_constraint);
	                nf.setMaximumFractionDigits(fractional_constraint);
	                nf.setGroupingUsed(false);
	                
	                this.INTEGER_CONSTRAINT =  integer_constraint;
	                this.FRACTION_CONSTRAINT = fractional_constraint;
	                // The extra 1 counts the decimal point: 5+2+1 = 8 for cost.
	                this.MAX_LENGTH = INTEGER_CONSTRAINT + FRACTION_CONSTRAINT + 1; 
	                this.msg=error;
	                
	        }
	        public int countOccurrences(String str, char c) {
	            int count = 0;
	            for(int i=0; i < str.length(); i++) {    
	                if(str.charAt(i) == c) {
	                    count++;
	                }
	            }
	            return count;
	        }
	        @Override
	        public void afterTextChanged(Editable s) {
	                // remove listener to avoid recursive calls
	                et.removeTextChangedListener(this);
	                String ss = s.toString();
	                int len = ss.length();
	                int dots = countOccurrences(ss,'.');
	                // check if this sequence of digits is valid
	                boolean shouldParse = dots > 1 ? false :
	                        dots == 0 ? len <= INTEGER_CONSTRAINT : len < MAX_LENGTH+1;
	                if (shouldParse)
	                {
	                    // still valid and ready to parse?
	                    if (len > 1 && ss.lastIndexOf(".") != len - 1 && !(dots == 1 && ss.endsWith("0"))) // ignore trailing point or trailing fraction zero
	                    {
	                        try {
	                                // parse and format
	                                Double d = Double.parseDouble(ss);
	                                if (d != null)
	                                        et.setText(nf.format(d));
	                        } catch (NumberFormatException n){
	                        }
	                    }
	                }
	                else {
	                    // throw away the last change
	                    et.setText(tmp);
	                    // After the revert, the error shows only when the restored text is already
	                    // at full length: 8 characters for cost, 11 for weight.
	                    if(et.getId()==R.id.etProductShippingCostAddCost){
	                            if(et.getText().length()==8)
	                                    et.setError(msg);
	                    }else if(et.getId()==R.id.etProductShippingCostAddWeight){
	                            if(et.getText().length()==11)
	                                    et.setError(msg);
	                        }
	                }
	          
	                // Added back only after every setText call above, so the watcher never sees
	                // its own changes.
	                et.addTextChangedListener(this);
	                // keep the caret at the end of the text
	                if(et.getText().toString().length()>0){
		                if (dots == 0 && len>=INTEGER_CONSTRAINT && moveCaretTo > INTEGER_CONSTRAINT)
		                    moveCaretTo = INTEGER_CONSTRAINT;
		                else if (dots > 0 && len>=MAX_LENGTH && moveCaretTo > MAX_LENGTH)
		                        moveCaretTo = MAX_LENGTH;
		                try{
		                	// The caret is always placed at the end of the current text, whatever
		                	// value moveCaretTo holds.
		                	et.setSelection(et.getText().toString().length());
		            	}
		            	catch(Exception e)
		            	{ 
		            		
		            	}
	                }
	                 

	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start,
	                        int count, int after) {
	                moveCaretTo = et.getSelectionEnd();
	                // Saves the text before the edit so afterTextChanged can restore it.
	                tmp=s.toString();
	        }

	        @Override
	        public void onTextChanged(CharSequence s, int start, int before,
	                        int count) 
	        {
	        	int length = et.getText().toString().length();
	            if(length > 0){
	                moveCaretTo = start + count - before;
	            }
	        }
	        
	}
}
