/*
 * Holds the web service endpoints and fixed tokens that the app reads, as public static fields of
 * one holder class. Each endpoint is built while the class initializes, by appending a page name,
 * and often a query template, to baseUrl. All of them therefore share one host and path prefix.
 * Templates mark their values with indexed specifiers such as %1$s, which String.format fills in
 * index order. Endpoints with no specifier are used unchanged. The remaining fields are plain
 * status, action and request-method strings.
 */
package com.telvavio.app.utils;

public class Const {
	public static String baseUrl = System.getProperty("telvavio.baseUrl", "https://www.shop.example/API/");

	/**
	 * Filled as String.format(productListUrl, 2, 20), which gives
	 * ...listproduct.php?cpage=2&PerPageRec=20. Arguments are inserted as their toString text with
	 * no URL encoding, so values holding spaces or & must be encoded by the caller first.
	 */
	public static String productListUrl = baseUrl + "listproduct.php"+ "?cpage=%1$s" +"&PerPageRec=%2$s";
	
	
	
	/**
	 * Both search endpoints hold the same string and carry no query, so they are used as they
	 * stand.
	 */
	public static String productSerchListUrl = baseUrl + "search_product.php";
	public static String productSerchListCatWiseUrl = baseUrl + "search_product.php";

	/**
	 * Takes category id, page number and page size, in that order; this page names its page
	 * parameter page, not cpage as productListUrl does.
	 */
	public static String productListCatWiseUrl = baseUrl + "listproduct_cat_wise.php"+ "?cat_id=%1$s" +"&page=%2$s"+"&PerPageRec=%3$s";

	/**
	 * Same page as productListUrl but selected by vendor id alone; listProductPoints further down
	 * adds paging to it.
	 */
	public static String productListPerUser = baseUrl + "listproduct.php"+ "?vid=%1$s";
	public static String productListCombo = baseUrl + "listproduct_vendor_combo.php"+ "?vid=%1$s";

	public static String productDetailUrl = baseUrl + "product_detail.php"+ "?pid=%1$s";
	 
	public static String globalCategoryUrl = baseUrl + "global-category.php";
	public static String globalCategoryComboUrl = baseUrl + "global-category-combo.php";
	public static String globalCategoryDropUrl = baseUrl + "global-category-drop.php";

	/**
	 * Argument order is product id, page, page size.
	 */
	public static String productReviewsList = baseUrl + "listreview.php" + "?pid=%1$s" + "&cpage=%2$s" + "&PerPageRec=%3$s";
	public static String productAddReview = baseUrl + "add_review.php";

	public static String loginUrl = baseUrl + "login.php";
   	public static String customerLoginUrl = baseUrl + "customer_login.php";
	public static String settingPayment = baseUrl + "api_set_vendor_payment_setting.php";
	
	public static String forgotPasswordUrl = baseUrl + "forgotpass.php";

	public static String contactUs = baseUrl + "contact_us.php";

	public static String createStoreUrl = baseUrl + "create_store.php";
	public static String createCustomerUrl = baseUrl + "customer_profile.php";
   	/**
   	 * Selects by user name through action=select, while createCustomerUrl and
   	 * customerProfielEditUrl target the same page with no query.
   	 */
   	public static String customerProfielUrl = baseUrl + "customer_profile.php"+"?action=select&UserName=%1$s";
   	public static String customerProfielEditUrl = baseUrl + "customer_profile.php";

	public static String vendorList = baseUrl + "list_all_vendors.php"+"?cpage=%1$s"+"&PerPageRec=%2$s";
	public static String userProfielUrl = baseUrl + "edit_vendor_profile.php"+"?vid=%1$s";
	public static String userProfielEditUrl = baseUrl + "edit_vendor_profile.php";
	
	public static String countryList = baseUrl + "countries_list.php";
	public static String paymentList = baseUrl + "api_list_vendor_active_paymentgateway_itempurchase.php"+"?product_id=%1$s";
	public static String currencyList = baseUrl + "currencies_list.php";


	/**
	 * Takes vendor id first and country second.
	 */
	public static String vendorListByCountry = baseUrl + "search_country.php" + "?vid=%1$s" + "&country=%2$s";

	public static String stateList = baseUrl + "state_list_combo.php";

	public static String changePasswordUrl = baseUrl + "change_password.php";
	
	public static String productListFeaturedUrl = baseUrl + "list_featured_product.php"+ "?vid=%1$s" + "&cpage=%2$s" + "&PerPageRec=%3$s";
	
	public static final String SENDER_ID = "YOUR_SENDER_ID";

	public static final String DISPLAY_ACTION = "com.telvavio.app.DISPLAY_MESSAGE";
	
	/**
	 * Needs three values: vendor id, device type, device id; deleteDevice takes only the device
	 * id.
	 */
	public static String registerDevice = baseUrl + "register_device.php" + "?Vendor_Id=%1$s" + "&Device_Type=%2$s" + "&Device_Id=%3$s";

	public static String deleteDevice = baseUrl + "delete_device.php" + "?Device_Id=%1$s";

	
	

	public static String productCategoryMain = baseUrl + "listprodcut_category_new.php"+ "?vid=%1$s";
	/**
	 * Same page as productCategoryMain; cat_id is the second argument and narrows the result.
	 */
	public static String productCategorySub = baseUrl + "listprodcut_category_new.php"+ "?vid=%1$s"+ "&cat_id=%2$s";
	
	public static String storeProductCategoryMain = baseUrl + "listprodcut_store.php"+ "?vid=%1$s";
	public static String storeProductCategorySub = baseUrl + "listprodcut_store.php"+ "?vid=%1$s"+ "&cat_id=%2$s";


	public static String productEdit = baseUrl + "edit_product.php"+ "?id=%1$s";
	public static String productEditSave = baseUrl + "edit_product.php";
	public static String productDelete = baseUrl + "delete_product.php"+ "?vid=%1$s" + "&pid=%2$s";

	public static String productFeatureSet = baseUrl + "featured_product_set_unset.php"+ "?pid=%1$s" + "&is_featured=%2$s";
	public static String productAdd = baseUrl + "add_product.php";
	public static String productReview = baseUrl + "listreview_vendor.php"+ "?vid=%1$s" + "&cpage=%2$s" + "&PerPageRec=%3$s";
	public static String productReviewFilter = baseUrl + "listreview_vendor.php"+ "?vid=%1$s" + "&cpage=%2$s" + "&PerPageRec=%3$s"+ "&product_id=%4$s";
	/**
	 * Deleting shares the review listing page, chosen by action=delete; the second argument is the
	 * review id, not a page number.
	 */
	public static String productReviewFilterDelete = baseUrl + "listreview_vendor.php"+ "?vid=%1$s" + "&action=delete" + "&id=%2$s";

	public static String CategoryMain = baseUrl + "listcategory.php"+ "?vid=%1$s";
	public static String CategorySub = baseUrl + "listcategory.php"+ "?vid=%1$s"+ "&cid=%2$s";

	public static String DeletCat = baseUrl + "delete_category.php"+ "?vid=%1$s"+ "&cid=%2$s";
	public static String AddCategory = baseUrl + "add_category.php";

	public static String categoryDetails = baseUrl + "edit_category.php"+ "?id=%1$s";
	public static String EditCategory = baseUrl + "edit_category.php";

	public static String listPackage = baseUrl + "list_package.php";
	public static String listEditPackage = baseUrl + "edit_package.php"+ "?vid=%1$s";
	public static String updatePackage = baseUrl + "edit_package.php"+"?action=update" +"&vid=%1$s" + "&Package_Id=%2$s";

	/**
	 * Unlike productListUrl, page size comes before page number here: String.format(friendList, 7,
	 * 10, 3) gives ...?vid=7&PerPageRec=10&cpage=3.
	 */
	public static String friendList = baseUrl + "list_friend.php"+ "?vid=%1$s"+ "&PerPageRec=%2$s"+ "&cpage=%3$s";
	/**
	 * The invite text goes into the query raw, so it must be URL-encoded before formatting.
	 */
	public static String addFriend = baseUrl + "send_request.php"+ "?Sender_User_ID=%1$s"+ "&Receiver_User_ID=%2$s"+ "&Invite_Text=%3$s";

	/**
	 * The third argument is the new invite status, such as inviteStatusAccepted or
	 * inviteStatusCanceled below.
	 */
	public static String friendRequest = baseUrl + "request_approve.php"+ "?Sender_User_ID=%1$s"+ "&Receiver_User_ID=%2$s"+ "&Invite_status=%3$s";
	public static String cancelSentRequest = baseUrl + "cancel_sent_request.php"+ "?vid=%1$s"+ "&fid=%2$s";
	public static String friendRequestSent = baseUrl + "list_sent_request.php"+ "?vid=%1$s"+ "&PerPageRec=%2$s"+ "&cpage=%3$s";
	public static String friendRequestReceived = baseUrl + "list_receive_request.php"+ "?vid=%1$s"+ "&PerPageRec=%2$s"+ "&cpage=%3$s";

	public static String vendorDetails = baseUrl + "vendor_detail.php"+ "?vid=%1$s"+ "&id=%2$s";
	public static String addFollower = baseUrl + "add_follower.php"+ "?Sender_User_ID=%1$s"+ "&Receiver_User_ID=%2$s";

	public static String unfollowFriend = baseUrl + "unfollow.php"+ "?vid=%1$s"+ "&id=%2$s";
	
	
	public static String friendFollowing = baseUrl + "list_following.php"+ "?vid=%1$s"+ "&PerPageRec=%2$s"+ "&cpage=%3$s";
	public static String friendFollowers = baseUrl + "list_followers.php"+ "?vid=%1$s"+ "&PerPageRec=%2$s"+ "&cpage=%3$s";
	
	public static String peopleSearchFirstTime = baseUrl + "list_vendor_by_country.php"+ "?vid=%1$s"+ "&PerPageRec=%2$s"+ "&cpage=%3$s";

	/**
	 * Has no query of its own, whereas peopleSearchWithoutName below fills the same page with four
	 * values, country last.
	 */
	public static String peopleSearch = baseUrl + "list_vendor_by_country.php";
	public static String peopleSearchWithoutName = baseUrl + "list_vendor_by_country.php"+ "?vid=%1$s"+ "&PerPageRec=%2$s"+ "&cpage=%3$s"+ "&country=%4$s";
	
	
	public static String mutualFriends = baseUrl + "mutual_friends.php"+ "?vid=%1$s"+ "&fid=%2$s";
	public static String unFriends = baseUrl + "unfriend.php"+ "?vid=%1$s"+ "&id=%2$s";

	
	public static String productShippingZoneList = baseUrl + "list_shipping_zone.php"+ "?vid=%1$s";
	/**
	 * Delete shares the zone listing page through action=delete, with vendor id first and zone id
	 * second; the cost and tax deletes below follow the same pattern.
	 */
	public static String productShippingZoneDelete = baseUrl + "list_shipping_zone.php"+ "?action=delete"+ "&vid=%1$s"+ "&id=%2$s";

	public static String productAddShippingZone = baseUrl + "add_shipping_zone.php";

	public static String productShippingZoneEdit = baseUrl + "edit_shipping_zone.php"+ "?vid=%1$s"+ "&zone_id=%2$s";
	
	public static String productShippingZoneEditSave = baseUrl + "edit_shipping_zone.php";

	public static String productShippingCostList = baseUrl + "list_shipping_cost.php"+"?vid=%1$s";
	public static String productShippingCostDelete = baseUrl + "list_shipping_cost.php"+"?action=delete"+"&vid=%1$s"+"&id=%2$s";

	
	public static String createThread = baseUrl + "api_create_thread.php";
	
	public static String lisThreadMessage = baseUrl + "api_list_vender_thread_message.php"+"?username=%1$s"+"&product_id=%2$s";
	
	
	public static String apilistvenderproductthread = baseUrl + "api_list_vender_product_thread.php"+"?username=%1$s";
	public static String apilistvenderusersthreadcount = baseUrl + "api_list_vender_users_thread_count.php"+"?product_id=%1$s";
	
	
	//paypal
	public static final int payPalEnv = 1;
    
	public static final String PAYPAL_APP_ID = "YOUR_PAYPAL_APP_ID";
	
	public static String paymentMethodList = baseUrl + "api_list_vendor_paymentgateway.php"+"?username=%1$s";

	public static String productAddShippingCost = baseUrl + "add_shipping_costs.php";
	
	/**
	 * Four arguments: product id, user name, page size (named pagesize here) and page number;
	 * apilistcustmessage takes the same order.
	 */
	public static String apilistvendormessage = baseUrl + "api_list_vender_message.php"+"?product_id=%1$s"+"&username=%2$s"+"&pagesize=%3$s"+"&cpage=%4$s";
	public static String apilistcustmessage = baseUrl + "api_list_customer_message.php"+"?product_id=%1$s"+"&username=%2$s"+"&pagesize=%3$s"+"&cpage=%4$s";
 
	public static String apiposttothread =  baseUrl + "api_post_to_thread_new.php";
	
	public static String shippingZoneList = baseUrl + "shipping_cost_combo.php"+"?vid=%1$s";


	public static String productShippingTaxList = baseUrl + "list_tax.php"+"?vid=%1$s";
	public static String productAddShippingTax = baseUrl + "add_tax.php";
	public static String productAddShippingTaxCategories = baseUrl + "categories_list_vendor_combo.php"+"?vid=%1$s";
	public static String productAddListCategory = baseUrl + "categories_list_product_combo.php"+"?vid=%1$s";
	public static String productShippingTaxDelete = baseUrl + "list_tax.php"+ "?action=delete"+ "&vid=%1$s"+ "&id=%2$s";

	// order
	
	public static String ordersList = baseUrl + "list_orders.php"+"?status=%1$s"+"&vid=%2$s"+"&cpage=%3$s"+"&PerPageRec=%4$s";
	/**
	 * Customer id, page, page size, in that order.
	 */
	public static String myOrderListCustomer = baseUrl + "list_customer_orders.php"+"?cid=%1$s"+"&cpage=%2$s"+"&PerPageRec=%3$s";
	
	public static String orderBuyerDetails = baseUrl + "order_buyer_detail.php"+"?OrderNumber=%1$s";
	public static String orderShippingDetails = baseUrl + "order_shipping_detail.php"+"?OrderNumber=%1$s";
	/**
	 * Order number first, then page and page size.
	 */
	public static String orderDetails = baseUrl + "order_detail.php"+"?OrderNumber=%1$s" + "&cpage=%2$s" + "&PerPageRec=%3$s";
	/**
	 * action=select reads points; orderUpdatePoints targets the same page with no query, and
	 * orderDeletePoints takes the customer first, then the vendor id.
	 */
	public static String orderPoints = baseUrl + "list_orders_customers_points.php" + "?action=select" + "&vid=%1$s" + "&PerPageRec=%2$s" + "&cpage=%3$s";
	public static String orderUpdatePoints = baseUrl + "list_orders_customers_points.php";
	public static String orderDeletePoints = baseUrl + "list_orders_customers_points.php" + "?action=delete" + "&customer=%1$s" + "&vid=%2$s";

	/**
	 * Page size is the first argument and the vendor id the last, the reverse of the orderPoints
	 * order.
	 */
	public static String orderCustomerPoints = baseUrl + "list_orders_customers.php" + "?PerPageRec=%1$s" + "&cpage=%2$s" + "&vid=%3$s";


	public static String orderStatistics= baseUrl + "orders_statistics.php" + "?vid=%1$s";
	
	public static String buyProduct= baseUrl + "buy_now.php";

	
	/**
	 * Unlike the invite statuses below, these status strings are not final, so any code can
	 * reassign them.
	 */
	public static String orderStatusApprove = "approve";
	
	public static String orderStatusPointsRedemption = "points_redemption";
	
	public static final String inviteStatusAccepted = "Accepted";
   
	public static final String inviteStatusCanceled = "Canceled";

	
	public static String orderPaymentOptionPoints = "Points";
	
	
	// global information like help, terms of service

	
	public static String helpUrl = baseUrl + "help.php";
	
	public static String termsOfServiceUrl = baseUrl + "terms_of_service.php";


	
	//advertise banner
	
	public static String AdPackages = baseUrl + "advertisement_package_list.php"+"?vid=%1$s"+"&isAll=%2$s";
	public static String listProductImage = baseUrl + "list_product_images.php"+"?pid=%1$s";
	/**
	 * Four arguments: vendor id, package order id, product id, banner image id.
	 */
	public static String addMyPackageBanner = baseUrl + "add_advertisement_banner.php"+"?vid=%1$s"+"&Package_Order_ID=%2$s"+"&Product_ID=%3$s"+"&Banner_Image_ID=%4$s";
	public static String removeBanner= baseUrl + "remove_advertisement_banner.php"+"?Banner_ID=%1$s";



	public static String listMyPackageBanner= baseUrl + "list_advertisement_package_order_banners.php"+"?Package_Order_ID=%1$s";
	/**
	 * Vendor id, package id, then purchase time.
	 */
	public static String purchagePackage = baseUrl + "purchase_advertisement_package.php"+"?vid=%1$s" + "&Package_ID=%2$s" + "&PurchaseTime=%3$s";



	// for front end advertises banner
	public static String frontEndAdverties = baseUrl + "banner_html.php"+"?vid=%1$s"+"&cid=%2$s";

	
	/**
	 * Five arguments in order: item id, quantity, shipping country, shipping state, vendor user
	 * name.
	 */
	public static String shippingCharge = baseUrl + "get_order_charges.php"+"?ItemID=%1$s"+"&ItemQuantity=%2$s"+"&shipping_Country=%3$s"+"&shipping_State=%4$s"+"&username_vendor=%5$s";
	

	public static String storeLocatorDefault = baseUrl + "browse_stores.php"+"?cpage=%1$s"+"&PerPageRec=%2$s";
	/**
	 * Zip code, distance, then zip type.
	 */
	public static String storeLocatorZip = baseUrl + "store_locator.php" + "?zip=%1$s" + "&zip_distance=%2$s" + "&zip_type=%3$s";
 
	
	public static String listCustomersPoints = baseUrl + "list_customers_points.php" + "?cid=%1$s" + "&cpage=%2$s" + "&PerPageRec=%3$s";
	
	/**
	 * Same page as productListUrl, with vendor id added as the first argument.
	 */
	public static String listProductPoints = baseUrl + "listproduct.php" + "?vid=%1$s" + "&cpage=%2$s" + "&PerPageRec=%3$s";
	
	
	public static String sync = baseUrl + "api_add_device_contact_as_friend.php";
   
	public static String api_create_thread = baseUrl + "api_create_thread_new.php";


	/**
	 * All three action names hold the same text, update, so equals cannot tell them apart; only
	 * their names differ.
	 */
	public static final String ACTION_UPDATE_CAT = "update";
	public static final String ACTION_UPDATE_ORDER = "update";
	public static final String ACTION_UPDATE_ZONE = "update";
	public static final String CATEGORY = "category";

	/**
	 * Only M_GET and M_POST are HTTP method names; M_POST_WITH_IMAGE is a tag of its own and is
	 * not one.
	 */
	public static final String M_GET = "GET";
	public static final String M_POST_WITH_IMAGE = "POST_IMAGE";
	public static final String M_POST = "POST";
	
	public static final String SUPER_ADMIN_EMAIL = "info@shop.example";
	public static final String SUPER_ADMIN_MERCHANT = "JOHN SAMPLE";

	
}
