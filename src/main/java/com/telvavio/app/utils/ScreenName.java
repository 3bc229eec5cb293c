/*
 * Holds string constants, one per screen or screen state, each mostly a readable label such as
 * "Add Category". The class has no methods or state. All fields are public static final Strings
 * initialised from literals, so they are compile-time constants and are copied into each class
 * that uses them. A changed value therefore takes effect in those classes only after they are
 * recompiled.
 */
package com.telvavio.app.utils;

/**
 * The values, not the constant names, are what any comparison or display sees. Several names
 * differ from their values, so check the value before reusing a constant.
 */
public class ScreenName {

	public static final String LOGINACTIVITY="Login";
	public static final String CONTACTUSACTIVITY="Contact Us";
	public static final String HELPACTIVITY="Help";
	public static final String PRODUCTLISTACTIVITY="Product List";
	public static final String STOREPRODUCTLISTBYCATEGOR="Store Product List";
	/**
	 * The value is "Seller Product List", whatever the constant name suggests.
	 */
	public static final String VEDORPRODUCTLISTACTIVITY="Seller Product List";
	public static final String CREATESTOREACTIVITY="Create Store";
	public static final String CATEGORYACTIVITY="Category";
	public static final String CATEGORYADD="Add Category";
	public static final String CATEGORYEDIT="Edit Category";
	public static final String TAXESACTIVITY="Taxes";				
	public static final String TAXESADDACTIVITY="Add Taxes";
	public static final String ALLPRODUCTACTIVITY="All Product";
	public static final String ALLPRODUCTADDACTIVITY="Add Product";
	public static final String ALLPRODUCTEDITACTIVITY="Edit Product";
	public static final String SHIPPINGZONEACTIVITY="Shipping Zone";
	public static final String SHIPPINGZONEADDACTIVITY="Add Shipping Zone";
	public static final String SHIPPINGZONEEDITACTIVITY="Edit Shipping Zone";
	public static final String SHIPPINGCOSTADDACTIVITY="Add Shipping Cost";
	/**
	 * Unlike most entries, this value is a joined mixed-case word with no spaces.
	 */
	public static final String CONTAINFRAGMENTTAB="ContainFragmentTab";
	public static final String SHIPPINGCOSTACTIVITY="Shipping Cost";
	public static final String CHANGEPASSWORDACTIVITY="Change Password";
	public static final String REVIEWACTIVITY="Review";
	public static final String PROFILEACTIVITY="Profile";					
	public static final String ORDERPOINTS="Order Points";
	public static final String ORDERPOINTSEDIT="Edit Order Points";
	public static final String ORDERSTATISTICS="Order Statistics";
	public static final String ORDERAPPROVED="Order Approved";
	/**
	 * This value and the one under PEOPLEVENDOR refer to sellers, not people in general.
	 */
	public static final String PEOPLEDETAILS="Seller Details";
	public static final String BUYERDETAILS="Buyer Details";
	public static final String SHIPPINGDETAILS="Shipping Details";
	public static final String ORDERDETAILS="Order Details";
	public static final String PEOPLEVENDOR="Seller List";
	public static final String ORDERCUSTOMER="Order Customer";
	public static final String COMMUNICATIONPRODUCTLIST="My Products";
	public static final String COMMUNICATIONUSERLIST="Customer List";
	public static final String CREATETHREAD="Create Thread";
	public static final String CREATECOMMUNICATIONTHREAD="Communication Thread";
	public static final String CREATECOMMUNICATIONTHREADLIST="Customer Topics";
	/**
	 * This value is also written without a space, so code matching on text must use "PaymentList"
	 * exactly.
	 */
	public static final String PAYMENTLIST="PaymentList";	
	public static final String ALLADPACKAGES = "Banner Ad Packages";
	/**
	 * The value is used exactly as spelled. Changing a letter changes the string every user of
	 * this constant receives.
	 */
	public static final String MYADPACKAGES = "My Adverties Packages";
	public static final String SELECTPACKAGEACTIVITY = "Select Package";
	/**
	 * This value is a full phrase rather than a short title.
	 */
	public static final String SELECTIMAGEBANNERACTIVITY = "Select image to create banner";
	public static final String FORGOTPASSWORDACTIVITY = "Forgot Password";
	public static final String FEATUREDPRODUCTS = "Featured Products";
	public static final String FEATUREDPRODUCTSLIST = "Featured Products List";
	public static final String ADVERTIESDETAILBANNERLIST = "Adverties Detail Banner";
	public static final String TERMSOFSERVICEACTIVITY = "Terms Of Service";
	public static final String BUYSHIPPINGPREVIEWACTIVITY = "Shipping Preview";
	public static final String CREATECUSTOMERACTIVITY = "Create Customer";
	public static final String CAMERAPREVIEWACTIVITY = "Camera Preview";
	/**
	 * This and PRODUCTDETAILSACTIVITY both hold "Product Details", so their values cannot tell the
	 * two screens apart.
	 */
	public static final String PRODUCTDETAILSAFTERLOGINACTIVITY = "Product Details";
	public static final String BUYADDSHIPPINGDETAILSACTIVITY = "Add Shipping Details";
	public static final String SELECTCATEGORYACTIVITY = "Select Category";
	public static final String PRODUCTREVIEWSACTIVITY = "Product Reviews";
	public static final String PRODUCTADDREVIEWACTIVITY = "Rate The Product";
	public static final String STORELOCATOR = "Store Locator";
	public static final String PRODUCTDETAILSACTIVITY = "Product Details";
	public static final String CUSTOMERPROFILEACTIVITY = "Customer Profile";
	public static final String MYORDERLISTCUSTOMER = "My Orders";
	public static final String POINTSCUSTOMER = "Points Customer";
}
