/*
 * Turns JSON server responses into the app's model objects: product details, shipping zones, taxes
 * and costs, forum threads and messages, reviews, packages, banners and product images. Most
 * methods read "status" case-insensitively: on "ok" they copy fields from a named array into new
 * models; on "fail" several show the response's message in a Toast; any other status changes
 * nothing. The list methods append to the caller's list and return that same list on every path,
 * so a parse error mid-loop leaves the items added before it. The only shared state is the Context
 * used for Toasts.
 */
package com.telvavio.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.telvavio.app.model.AdPackageBean;
import com.telvavio.app.model.AdditionalFields;
import com.telvavio.app.model.AllProductReview;
import com.telvavio.app.model.CommProdModel;
import com.telvavio.app.model.CommUsrModel;
import com.telvavio.app.model.ExpandMessageModel;
import com.telvavio.app.model.MainMessageModel;
import com.telvavio.app.model.MessageModel;
import com.telvavio.app.model.MoreImages;
import com.telvavio.app.model.PackageBanner;
import com.telvavio.app.model.Packages;
import com.telvavio.app.model.ProDetails;
import com.telvavio.app.model.ProductImages;
import com.telvavio.app.model.ShippingCost;
import com.telvavio.app.model.ShippingTax;
import com.telvavio.app.model.ShippingZone;
import com.telvavio.app.model.ThreadModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsingResponce {

	/**
	 * Used only as the Context for the failure Toasts; Toast.makeText needs a thread with a
	 * Looper, normally the UI thread, so the parsing methods that can toast should be called
	 * there.
	 */
	Context context;

	public ParsingResponce(Context con) {
		this.context = con;
	}

	/**
	 * Reads only the first element of the "Product" array, so the array must be non-empty or
	 * getJSONObject(0) throws and null is returned. Every scalar key is read with getString and
	 * must be present; one missing key discards the whole result. Returns null for a null
	 * response, a "fail" or other status, or any JSONException.
	 */
	public ProDetails productEdit(JSONObject mResultResp) {

		try {

			if (mResultResp != null) {
				if ("ok".equalsIgnoreCase(mResultResp.getString("status"))) {

					JSONArray jArrayProduct = mResultResp
							.getJSONArray("Product");

					JSONObject jObjVendor = null;

					jObjVendor = jArrayProduct.getJSONObject(0);

					ProDetails details = new ProDetails();
					details.setName(jObjVendor.getString("name"));
					details.setImage(jObjVendor.getString("image"));
					details.setPrice(jObjVendor.getString("price"));
					details.setShort_Description(jObjVendor
							.getString("Short Description"));
					details.setLong_Description(jObjVendor
							.getString("Long Description"));
					details.setManufacturer(jObjVendor
							.getString("manufacturer"));
					details.setDownload_Link(jObjVendor
							.getString("Download Link"));
					details.setWeight(jObjVendor.getString("Weight"));
					details.setRank(jObjVendor.getString("Rank"));
					details.setPoints(jObjVendor.getString("Points"));
					details.setPrice_In_Points(jObjVendor
							.getString("Price In Points"));
					details.setActive(jObjVendor.getString("Active"));
					details.setMaximum_Items(jObjVendor
							.getString("Maximum Items"));
					details.setHandling_fee(jObjVendor
							.getString("Handling fee (USD)"));
					details.setGlobal_Category(jObjVendor
							.getString("Global Category"));
					details.setShipping_cost(jObjVendor
							.getString("shipping cost"));
					details.setImage_Id(jObjVendor.getString("Image_Id"));

					// "MoreImages" and "additional_fields" are optional; when absent, the matching
					// list setter is never called on the new ProDetails.
					if (jObjVendor.has("MoreImages")) {
						JSONArray jArrayMoreImage = jObjVendor
								.getJSONArray("MoreImages");
						ArrayList<MoreImages> mImageLis = new ArrayList<MoreImages>();

						// Only images with a non-empty id are kept
						for (int i = 0; i < jArrayMoreImage.length(); i++) {
							JSONObject jObjImage = jArrayMoreImage
									.getJSONObject(i);
							MoreImages moreImages = new MoreImages();
							// getString throws if "Image_Id" is missing, which aborts the whole
							// product parse rather than skipping one image.
							if (!TextUtils.isEmpty(jObjImage
									.getString("Image_Id"))) {
								moreImages.setImage_Id(jObjImage
										.getString("Image_Id"));
								moreImages.setMimage(jObjImage
										.getString("Mimage"));
								mImageLis.add(moreImages);
							}
						}
						details.setMoreImageList(mImageLis);
					}

					if (jObjVendor.has("additional_fields")) {
						JSONArray jobjAdditionalField = jObjVendor
								.getJSONArray("additional_fields");
						ArrayList<AdditionalFields> additionFieldList = new ArrayList<AdditionalFields>();
						for (int i = 0; i < jobjAdditionalField.length(); i++) {
							AdditionalFields addField = new AdditionalFields();

							String key, value;
							JSONObject jobj = jobjAdditionalField
									.getJSONObject(i);

							// names() returns null for an object with no keys; the loop guard then
							// skips it and an AdditionalFields with neither key nor value set is
							// still added.
							JSONArray nameArr = jobj.names();

							for (int j = 0; nameArr != null && j < nameArr.length(); j++) {
								key = nameArr.getString(j); // Here's your key
								value = jobj.getString(key); // Here's your
																// value
								addField.setKey(key);
								addField.setValue(value);
							}
							additionFieldList.add(addField);

						}
						details.setAdditionField(additionFieldList);
					}
					return details;
				} else if ("fail".equalsIgnoreCase(mResultResp
						.getString("status"))) {
					// The Toast shows the "message" value; the "" prefix makes the text a String.
					Toast.makeText(context,
							"" + mResultResp.getString("message"),
							Toast.LENGTH_SHORT).show();

				}
			} else {
				L.v("Resonse Null");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Appends one ShippingZone per "ShippingZoneList" element without clearing first, so calling
	 * twice with the same list duplicates entries. A null response is logged and the list comes
	 * back unchanged.
	 */
	public ArrayList<ShippingZone> shippingzone(
			ArrayList<ShippingZone> shippingZoneList, JSONObject mResponse) {

		try {

			if (mResponse != null) {
				if ("ok".equalsIgnoreCase(mResponse.getString("status"))) {

					JSONArray jArrProList = mResponse
							.getJSONArray("ShippingZoneList");
					for (int i = 0; i < jArrProList.length(); i++) {
						JSONObject jObj = jArrProList.getJSONObject(i);
						ShippingZone shippingZone = new ShippingZone();

						shippingZone.setId(jObj.getString("id"));
						shippingZone.setName(jObj.getString("name"));
						shippingZone.setStates(jObj.getString("states"));
						// The JSON key "country" feeds setCountries.
						shippingZone.setCountries(jObj.getString("country"));
						shippingZoneList.add(shippingZone);
					}
					return shippingZoneList;
				} else if ("fail".equalsIgnoreCase(mResponse
						.getString("status"))) {
					Toast.makeText(context,
							"" + mResponse.getString("message"),
							Toast.LENGTH_SHORT).show();

				}
			} else {
				L.v("Resonse Null");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return shippingZoneList;
	}

	/**
	 * Fills the caller's object in place from the first "ShippingZone" element and does not set
	 * its id. If a key is missing partway, the fields set before it keep their new values and the
	 * rest keep their old ones.
	 */
	public ShippingZone shippingZData(ShippingZone shippingZone,
			JSONObject mResponse) {
		try {

			if (mResponse != null) {
				if ("ok".equalsIgnoreCase(mResponse.getString("status"))) {

					JSONArray jArrProList = mResponse
							.getJSONArray("ShippingZone");

					JSONObject jObj = jArrProList.getJSONObject(0);
					shippingZone.setName(jObj.getString("name"));
					shippingZone.setStates(jObj.getString("states"));
					shippingZone.setCountries(jObj.getString("country"));
				} else if ("fail".equalsIgnoreCase(mResponse
						.getString("status"))) {
					Toast.makeText(context,
							"" + mResponse.getString("message"),
							Toast.LENGTH_SHORT).show();

				}
			} else {
				L.v("Resonse Null");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return shippingZone;
	}

	/**
	 * Unlike the zone methods, expects a non-null response: a null one throws
	 * NullPointerException, which the JSONException handler does not catch.
	 */
	public ArrayList<ShippingTax> taxes(ArrayList<ShippingTax> shippingTaxList,
			JSONObject mResponse) {

		try {

			if ("ok".equalsIgnoreCase(mResponse.getString("status"))) {
				// The list is cleared only on "ok", so on "fail" or a parse error the caller's old
				// entries are kept, while an error mid-loop leaves only the newly parsed prefix.
				shippingTaxList.clear();
				JSONArray jArrProList = mResponse.getJSONArray("TaxList");
				for (int i = 0; i < jArrProList.length(); i++) {
					JSONObject jObj = jArrProList.getJSONObject(i);
					ShippingTax shippingTax = new ShippingTax();

					// "id" and "CatId" arrive as strings and are parsed to int; a non-numeric
					// value throws NumberFormatException, which escapes this method because only
					// JSONException is caught. Example: "12" gives 12, "" throws.
					shippingTax.setId(Integer.parseInt(jObj.getString("id")));
					shippingTax.setCategoryName(jObj.getString("CategoryName"));
					shippingTax.setCatId(Integer.parseInt(jObj
							.getString("CatId")));
					shippingTax.setDescription(jObj.getString("description"));
					shippingTax.setRegion(jObj.getString("region"));
					shippingTax.setTax(jObj.getString("tax"));

					shippingTaxList.add(shippingTax);

				}
				return shippingTaxList;
			} else if ("fail".equalsIgnoreCase(mResponse.getString("status"))) {
				Toast.makeText(context,
						"" + mResponse.getString("Message"), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			L.v("JSONException-->" + e.getMessage());
		}
		return shippingTaxList;
	}

	/**
	 * Appends without clearing; needs a non-null response, and a non-numeric "id" throws
	 * NumberFormatException out of the method just as in taxes.
	 */
	public ArrayList<ShippingCost> shippingCost(
			ArrayList<ShippingCost> shippingCostList, JSONObject mResponse) {

		try {

			if ("ok".equalsIgnoreCase(mResponse.getString("status"))) {
				JSONArray jArrProList = mResponse
						.getJSONArray("ShippingCostList");
				for (int i = 0; i < jArrProList.length(); i++) {
					JSONObject jObj = jArrProList.getJSONObject(i);
					ShippingCost shippingCost = new ShippingCost();

					shippingCost
							.setId(Integer.parseInt(jObj.getString("id")));
					shippingCost.setZonename(jObj.getString("zonename"));
					shippingCost.setCost(jObj.getString("cost"));
					shippingCost.setWeight(jObj.getString("weight"));

					shippingCostList.add(shippingCost);

				}
				return shippingCostList;
			} else if ("fail".equalsIgnoreCase(mResponse.getString("status"))) {
				Toast.makeText(context,
						"" + mResponse.getString("message"), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			L.v("JSONException-->" + e.getMessage());
		}
		return shippingCostList;
	}

	/**
	 * Appends one ThreadModel per "ThreadList" element; the message count stays a string exactly
	 * as received.
	 */
	public ArrayList<ThreadModel> threadForum(
			ArrayList<ThreadModel> threadList, JSONObject mResponse) {

		try {

			if ("ok".equalsIgnoreCase(mResponse.getString("status"))) {
				JSONArray jArrProList = mResponse.getJSONArray("ThreadList");
				for (int i = 0; i < jArrProList.length(); i++) {
					JSONObject jObj = jArrProList.getJSONObject(i);
					ThreadModel thread = new ThreadModel();

					thread.setId(jObj.getString("id"));
					thread.setThread_title(jObj.getString("thread_title"));
					thread.setProduct_id(jObj.getString("product_id"));
					thread.setMessagecount(jObj.getString("messagecount"));

					threadList.add(thread);
				}
				return threadList;
			} else if ("fail".equalsIgnoreCase(mResponse.getString("status"))) {
				Toast.makeText(context, "" + mResponse.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			L.v("JSONException-->" + e.getMessage());
		}
		return threadList;
	}

	/**
	 * Reads the array under the key "ProcutList"; the response must use that exact spelling or
	 * getJSONArray throws and the list is returned unchanged.
	 */
	public ArrayList<CommProdModel> commProdList(
			ArrayList<CommProdModel> threadList, JSONObject mResponse) {

		try {

			if ("ok".equalsIgnoreCase(mResponse.getString("status"))) {
				JSONArray jArrProList = mResponse.getJSONArray("ProcutList");
				for (int i = 0; i < jArrProList.length(); i++) {
					JSONObject jObj = jArrProList.getJSONObject(i);
					CommProdModel thread = new CommProdModel();

					thread.setId(jObj.getString("id"));
					thread.setName(jObj.getString("name"));
					thread.setUsercount(jObj.getString("usercount"));
					threadList.add(thread);
				}
				return threadList;
			} else if ("fail".equalsIgnoreCase(mResponse.getString("status"))) {
				Toast.makeText(context, "" + mResponse.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			L.v("JSONException-->" + e.getMessage());
		}
		return threadList;
	}

	/**
	 * Only "username" and "threadcount" are copied from each "UsersList" element.
	 */
	public ArrayList<CommUsrModel> commUsrList(
			ArrayList<CommUsrModel> threadList, JSONObject mResponse) {

		try {

			if ("ok".equalsIgnoreCase(mResponse.getString("status"))) {
				JSONArray jArrProList = mResponse.getJSONArray("UsersList");
				for (int i = 0; i < jArrProList.length(); i++) {
					JSONObject jObj = jArrProList.getJSONObject(i);
					CommUsrModel thread = new CommUsrModel();
					thread.setUsername(jObj.getString("username"));
					thread.setThreadcount(jObj.getString("threadcount"));
					threadList.add(thread);
				}
				return threadList;
			} else if ("fail".equalsIgnoreCase(mResponse.getString("status"))) {
				Toast.makeText(context, "" + mResponse.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			L.v("JSONException-->" + e.getMessage());
		}
		return threadList;
	}

	/**
	 * Fills the caller's MainMessageModel in place. The three product fields are set before "data"
	 * is read, so a later parse error leaves them updated while the customer list keeps its
	 * previous value.
	 */
	public MainMessageModel messageForum(MainMessageModel msg,
			JSONObject mResponse) {
		try {
			if ("ok".equalsIgnoreCase(mResponse.getString("status"))) {
				msg.setProduct_name(mResponse.getString("product_name"));
				msg.setProduct_price(mResponse.getString("product_price"));
				msg.setProduct_description(mResponse
						.getString("product_description"));

				JSONArray jArrProList = mResponse.getJSONArray("data");
				ArrayList<ExpandMessageModel> threadList = new ArrayList<ExpandMessageModel>();

				// Each "data" element is one customer with contact fields and a nested "msg" array
				// of that customer's messages; both levels require every listed key.
				for (int i = 0; i < jArrProList.length(); i++) {
					JSONObject jObj = jArrProList.getJSONObject(i);
					ExpandMessageModel emm = new ExpandMessageModel();
					emm.setCustomer(jObj.getString("customer"));
					emm.setEmail(jObj.getString("email"));
					emm.setPhone(jObj.getString("phone"));
					emm.setName(jObj.getString("name"));

					JSONArray jArrList = jObj.getJSONArray("msg");
					L.e("jArrList size :: " + jArrList.length());
					ArrayList<MessageModel> mm = new ArrayList<MessageModel>();
					for (int j = 0; j < jArrList.length(); j++) {
						JSONObject jObjmm = jArrList.getJSONObject(j);
						MessageModel thread = new MessageModel();
						thread.setId(jObjmm.getString("id"));
						thread.setThread_title(jObjmm
								.getString("thread_title"));
						thread.setThread_id(jObjmm.getString("thread_id"));
						thread.setProduct_id(jObjmm.getString("product_id"));
						thread.setMessage_text(jObjmm
								.getString("message_text"));
						thread.setSender_flag(jObjmm.getString("sender_flag"));
						thread.setMessage_date(jObjmm
								.getString("message_date"));
						thread.setUsername(jObjmm.getString("username"));
						mm.add(thread);
					}
					emm.setMsgList(mm);
					threadList.add(emm);
				}
				// The customer list is attached only after every element has parsed, so the model
				// never holds a half-built list from this call.
				msg.setMsgCustomerList(threadList);
				return msg;
			} else if ("fail".equalsIgnoreCase(mResponse.getString("status"))) {
				Toast.makeText(context, "" + mResponse.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			L.v("JSONException-->" + e.getMessage());
		}
		return msg;
	}

	// To Get All Vendor Reviews

	public ArrayList<AllProductReview> review(
			ArrayList<AllProductReview> allProductReviewsList,
			JSONObject mResponse) {

		try {

			// Reads "ReviewListVendor"; the "date" string is kept as text and also parsed into
			// dateDisp.
			if ("ok".equalsIgnoreCase(mResponse.getString("status"))) {
				JSONArray jArrProList = mResponse
						.getJSONArray("ReviewListVendor");
				for (int i = 0; i < jArrProList.length(); i++) {
					JSONObject jObj = jArrProList.getJSONObject(i);
					AllProductReview allProductReviews = new AllProductReview();
					allProductReviews.setId(jObj.getString("id"));
					allProductReviews.setVote(jObj.getString("vote"));
					allProductReviews.setDate(jObj.getString("date"));
					allProductReviews.setTitle(jObj.getString("title"));
					allProductReviews.setProduct_id(jObj
							.getString("product_id"));
					allProductReviews.setAuthor(jObj.getString("author"));
					allProductReviews.setComment(jObj.getString("comment"));
					allProductReviews.setProduct_name(jObj
							.getString("product_name"));

					Date d = null;
					try {
						// The date is parsed with Utils.InputDate; a string it rejects leaves
						// dateDisp null, and the review is still added, so code using dateDisp
						// must handle null.
						d = Utils.InputDate.parse(jObj.getString("date"));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					allProductReviews.dateDisp = d;

					allProductReviewsList.add(allProductReviews);
				}
				return allProductReviewsList;
			} else if ("fail".equalsIgnoreCase(mResponse.getString("status"))) {
				Toast.makeText(context, "" + mResponse.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			L.v("JSONException-->" + e.getMessage());
		}
		return allProductReviewsList;
	}

	/**
	 * Has no status check: it uses "PackageList" if present, otherwise "EditPackage", and if
	 * neither exists getJSONArray throws and the list comes back unchanged.
	 */
	public ArrayList<Packages> packages(ArrayList<Packages> pack,
			JSONObject mResponse) {

		try {
			JSONArray jArrProList;
			if (mResponse.has("PackageList"))
				jArrProList = mResponse.getJSONArray("PackageList");
			else
				jArrProList = mResponse.getJSONArray("EditPackage");

			for (int i = 0; i < jArrProList.length(); i++) {
				JSONObject jObj = jArrProList.getJSONObject(i);
				Packages packs = new Packages();
				packs.setId(jObj.getString("id"));
				packs.setName(jObj.getString("name"));
				packs.setPrice(jObj.getString("price"));
				packs.setProducts(jObj.getString("products"));
				packs.setDescription(jObj.getString("description"));
				// "Active" is optional here; when it is missing, setActive is not called.
				if (jObj.has("Active")) {
					packs.setActive(jObj.getString("Active"));
				}
				pack.add(packs);
			}
			return pack;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pack;
	}

	public ArrayList<AdPackageBean> adPackages(ArrayList<AdPackageBean> pack,
			JSONObject mResponse) {

		try {

			// Appends one AdPackageBean per "packages" element; all ten keys are required, and on
			// "fail" nothing is shown or changed.
			if ("ok".equalsIgnoreCase(mResponse.getString("status"))) {
				JSONArray jArrProList = mResponse.getJSONArray("packages");
				for (int i = 0; i < jArrProList.length(); i++) {
					JSONObject jObj = jArrProList.getJSONObject(i);
					AdPackageBean packs = new AdPackageBean();

					packs.setPackageOrderId(jObj.getString("Package_Order_ID"));
					packs.setPackageId(jObj.getString("Package_ID"));
					packs.setAvailableBanners(jObj
							.getString("available_banners"));
					packs.setCountry(jObj.getString("country"));
					packs.setDescription(jObj.getString("description"));
					packs.setIsRecurring(jObj.getString("is_recurring"));
					packs.setMaxAllowedBanners(jObj
							.getString("max_allowed_banners"));
					packs.setPrice(jObj.getString("price"));
					packs.setPurchasedDateTime(jObj
							.getString("Purchased_Date_Time"));
					packs.setTitle(jObj.getString("title"));

					pack.add(packs);
				}
				return pack;
			} else if ("fail".equalsIgnoreCase(mResponse.getString("status"))) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.v("JSONException-->" + e.getMessage());
		}
		return pack;
	}

	/**
	 * Same status handling as adPackages: "ok" appends banners from "banners", "fail" does nothing
	 * visible, and any Exception is caught.
	 */
	public ArrayList<PackageBanner> packageBanners(ArrayList<PackageBanner> pack,
			JSONObject mResponse) {

		try {

			if ("ok".equalsIgnoreCase(mResponse.getString("status"))) {
				JSONArray jArrProList = mResponse.getJSONArray("banners");
				for (int i = 0; i < jArrProList.length(); i++) {
					JSONObject jObj = jArrProList.getJSONObject(i);
					PackageBanner packs = new PackageBanner();

					packs.setBanner_id(jObj.getString("Banner_ID"));
					// The image URL is read from the key "Bannere_Image_URL"; that exact name must
					// appear in each banner object.
					packs.setBanner_image_url(jObj.getString("Bannere_Image_URL"));
					packs.setProduct_id(jObj.getString("Product_ID"));
					packs.setProduct_name(jObj.getString("Product_Name"));

					pack.add(packs);
				}
				return pack;
			} else if ("fail".equalsIgnoreCase(mResponse.getString("status"))) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.v("JSONException-->" + e.getMessage());
		}
		return pack;
	}
	
	/**
	 * Same image keys as the MoreImages block in productEdit, but there is no non-empty id filter
	 * here, so every element of "MoreImages" becomes a ProductImages entry.
	 */
	public ArrayList<ProductImages> productImages(ArrayList<ProductImages> pack,
			JSONObject mResponse) {

		try {

			if ("ok".equalsIgnoreCase(mResponse.getString("status"))) {
				JSONArray jArrProList = mResponse.getJSONArray("MoreImages");
				for (int i = 0; i < jArrProList.length(); i++) {
					JSONObject jObj = jArrProList.getJSONObject(i);
					ProductImages packs = new ProductImages();

					packs.setImageId(jObj.getString("Image_Id"));
					packs.setmImage(jObj.getString("Mimage"));

					pack.add(packs);
				}
				return pack;
			} else if ("fail".equalsIgnoreCase(mResponse.getString("status"))) {
				Toast.makeText(context, "" + mResponse.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any Exception, including one from a null response, lands here and the partly filled
			// list is returned.
			e.printStackTrace();
			L.v("JSONException-->" + e.getMessage());
		}
		return pack;
	}

}
