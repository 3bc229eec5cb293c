package com.telvavio.app.utils;

/**
 * Interface fields are implicitly public static final. Each key is PrefsKey plus a suffix; for
 * example, userId is "com.telvavio.app.user_id".
 */
public interface SharedPrefKey {
	
	public String PrefsKey="com.telvavio.app";
	
	public String userId=PrefsKey+".user_id";
	public String userName=PrefsKey+".user_name";
	public String userEmail=PrefsKey+".user_email";
	public String userFirstName=PrefsKey+".user_first_name";
	public String userLastName=PrefsKey+".user_last_name";
	public String userPhone=PrefsKey+".user_phone";	
	public String userCountry=PrefsKey+".user_country";
	public String storeVid=PrefsKey+".store_vid";	
	public String customerID=PrefsKey+".customerID";
	public String isUserCustomer=PrefsKey+".is_user_customer";
	
}
