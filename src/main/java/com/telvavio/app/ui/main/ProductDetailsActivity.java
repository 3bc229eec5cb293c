/*
 * Shows one product fetched from the server by id. onCreate binds the views, sizes the large image
 * pager as a square and sends a request; the reply comes back through getOnResponce and goes to
 * parseJson. A fully parsed reply becomes the productDetail field, and updateUi fills in the
 * description, price, rating, seller contacts, extra key/value rows and both image pagers; a
 * failed reply only blanks the text views. The thumbnail pager and the large pager steer each
 * other through onPageSelected and a touch flag. Clicks use productDetail, productId and the user
 * id reread in onResume to open other screens.
 */
package com.telvavio.app.ui.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.customewidgets.SquaredImageView;
import com.telvavio.app.listeners.AsyncTaskCompleteListener;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.AdditionalFields;
import com.telvavio.app.model.ProductDetail;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.ui.communication.CommunicationCustomerList;
import com.telvavio.app.ui.communication.CommunicationSellerList;
import com.telvavio.app.ui.storelocator.StoreProductListByCategor;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.PagerContainer;
import com.telvavio.app.utils.RequestCall;
import com.squareup.picasso.Picasso;
import com.twotoasters.android.horizontalimagescroller.image.ImageToLoad;
import com.twotoasters.android.horizontalimagescroller.widget.HorizontalImageScroller;
import com.twotoasters.android.horizontalimagescroller.widget.HorizontalImageScrollerAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, page-change and network-response listener, so all of those callbacks land
 * in this class and share its fields.
 */
public class ProductDetailsActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, OnResponce, AsyncTaskCompleteListener {

    /**
     * Null until parseJson succeeds once. onResume, some click cases and
     * LargePagerAdapter.getCount check it for null, while ViewPagerAdapter relies on being created
     * only after it is set.
     */
    private ProductDetail productDetail;
    /**
     * Comes from the product_id extra in onCreate or onNewIntent. It is formatted into the detail
     * URL and forwarded to the review and communication screens.
     */
    private String productId;
    private LinearLayout llAdditionField;
    private TextView tvContactUser;
    private TextView tvProductLongDesc;
    private TextView tvProductPrice;
    private RatingBar ratingBarProduct;
    private TextView tvTotalRating;
    private LinearLayout ivReviewBtn;
    private TextView ivBuyBtn;
    private PagerContainer pagetContatiner;
    private TextView tvCompany;
    private TextView tvAddress;
    private TextView tvCity;
    private TextView tvEmail;
    private TextView tvPhone;
    private TextView tvStoreAddress;
    private TextView tvWebsite;
    private TextView tvCommunications;
    private TextView tvActionBarTitle;
    private SharedPreferences prefs;
    private ViewPager pager;
    private ViewPager largeImgPager;
    private LargePagerAdapter largePagerAdapter;
    /**
     * True when the last touch went to the large pager and false when it went to the thumbnail
     * pager; only the large pager's page listener reads it.
     */
    private boolean isLargerPager;
    /**
     * Kept from onCreate so onConfigurationChanged can measure the screen width again.
     */
    private Display display;
    /**
     * Read from the is_from_point extra; it switches the price text to points and is passed on to
     * the buy screen.
     */
    private boolean isFromPoints;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Product Details");
        display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);

        inflater = LayoutInflater.from(this);
        // The layout is inflated without a parent and added to the inherited mainView, filling it
        // in both directions.
        View contents = inflater.inflate(R.layout.activity_product_details, null);
        RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainView.addView(contents, accParams);

        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        showBackButton(true);

        isFromPoints = getIntent().getBooleanExtra("is_from_point", false);

        if (getIntent().hasExtra("product_id"))
            productId = getIntent().getStringExtra("product_id");

        L.v("productId-->" + productId);

        tvContactUser = (TextView) contents.findViewById(R.id.tvContactUser);
        tvProductLongDesc = (TextView) contents.findViewById(R.id.tvProductLongDesc);
        tvProductPrice = (TextView) contents.findViewById(R.id.tvProductPrice);
        ivBuyBtn = (TextView) contents.findViewById(R.id.ivBuyBtn);
        ratingBarProduct = (RatingBar) contents.findViewById(R.id.ratingBarProduct);
        tvTotalRating = (TextView) contents.findViewById(R.id.tvTotalRating);
        ivReviewBtn = (LinearLayout) contents.findViewById(R.id.ivReviewBtn);
        pagetContatiner = (PagerContainer) contents.findViewById(R.id.pager_container);

        ivBuyBtn.setOnClickListener(this);
        ivReviewBtn.setOnClickListener(this);

        tvCompany = (TextView) contents.findViewById(R.id.tvCompany);
        tvAddress = (TextView) contents.findViewById(R.id.tvAddress);
        tvCity = (TextView) contents.findViewById(R.id.tvCity);
        tvEmail = (TextView) contents.findViewById(R.id.tvEmail);
        tvPhone = (TextView) contents.findViewById(R.id.tvPhone);
        tvStoreAddress = (TextView) contents.findViewById(R.id.tvStoreAddress);
        tvWebsite = (TextView) contents.findViewById(R.id.tvWebsite);
        tvCommunications = (TextView) contents.findViewById(R.id.tvCommunications);

        llAdditionField = (LinearLayout) contents.findViewById(R.id.llAdditionField);

        pager = (ViewPager) contents.findViewById(R.id.pagerProDetail);
        pager.setOnPageChangeListener(this);
        pager.setOnClickListener(this);

        tvEmail.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        tvWebsite.setOnClickListener(this);
        tvCommunications.setOnClickListener(this);
        tvStoreAddress.setOnClickListener(this);

        // Returning false leaves the touch unconsumed by this listener, so the rating bar's own
        // touch handling still runs.
        ratingBarProduct.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        largeImgPager = (ViewPager) findViewById(R.id.large_images_pager);

        ViewGroup.LayoutParams lp = largeImgPager.getLayoutParams();

        // The cast applies to the dimension before the multiplication, so a margin of 16.5px
        // counts as 16 and the side becomes the width minus 64; on a screen 1080px wide that gives
        // 1016px.
        int width = outSize.x - (int)getResources().getDimension(R.dimen.product_margin)*4;

        // Width and height get the same value, so the large pager is a square sized to the screen
        // width.
        lp.height = width;
        lp.width = width;

        largeImgPager.setLayoutParams(lp);

        // Created now but attached only in updateUi; before data arrives productDetail is null and
        // the adapter would report zero pages.
        largePagerAdapter = new LargePagerAdapter(this);

        // The same file that onResume reads the user id from and that the store click writes the
        // vendor id to.
        prefs = getSharedPreferences("com.telvavio.app", Context.MODE_PRIVATE);

        // The result arrives asynchronously through getOnResponce with request code 1.
        fetchProductDetails();

    }

    /**
     * Repeats the square sizing from onCreate with the current display width, so the large pager
     * keeps matching the screen after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ViewGroup.LayoutParams lp = largeImgPager.getLayoutParams();
        Point outSize = new Point();
        display.getSize(outSize);
        int size = outSize.x - (int)getResources().getDimension(R.dimen.product_margin)*4;

        lp.height = size;
        lp.width = size;
        largeImgPager.setLayoutParams(lp);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("product_id")) {
            productId = intent.getStringExtra("product_id");
            fetchProductDetails();
        }
    }

    /**
     * Formats productId into the URL template and fires a request tagged with code 1;
     * getOnResponce routes that code to parseJson.
     */
    private void fetchProductDetails() {
        String url = String.format(Const.productDetailUrl, productId);
        new RequestCall(getContext(), url, 1, true);
    }

    /**
     * Every value read with getString is required. A missing key, or an empty ProductDetail,
     * ContactSeller or Review array, throws JSONException and ends in updateUiWhereRecordNotFound.
     * price_points uses optString, so a missing value becomes an empty string. MoreImage and
     * additional_fields may be absent and then give empty lists.
     */
    public void parseJson(JSONObject response) {
        try {
            if (response != null) {
                if ("ok".equalsIgnoreCase(response.getString("status"))) {
                    // Built in a local variable and copied into the field only after all three
                    // arrays parse, so a failed reply leaves the previous product in place.
                    ProductDetail productDetail = new ProductDetail();
                    JSONArray jArrProduct = response.getJSONArray("ProductDetail");
                    // Only the first element of the product array is used.
                    JSONObject jObjProduct = jArrProduct.getJSONObject(0);

                    productDetail.setId(jObjProduct.getString("id"));
                    productDetail.setUsername_vendor(jObjProduct.getString("username_vendor"));
                    productDetail.setName(jObjProduct.getString("name"));
                    productDetail.setDesc_short(jObjProduct.getString("description_short"));
                    productDetail.setDesc_long(jObjProduct.getString("description_long"));
                    productDetail.setPrice(jObjProduct.getString("price"));
                    productDetail.setPricePoints(jObjProduct.optString("price_points"));
                    productDetail.setImage(jObjProduct.getString("Image"));
                    productDetail.setShipping_cost(jObjProduct.getString("shipping_cost"));
                    productDetail.setShipping_cost_int(jObjProduct.getString("shipping_cost_int"));
                    productDetail.setCurrencyCode(jObjProduct.getString("CURRENCY_CODE"));
                    productDetail.setCurrencySymbol(jObjProduct.getString("CURRENCY_SYMBOL"));
                    productDetail.setMax_items(jObjProduct.getString("max_items"));

                    ArrayList<String> moreImagesList = new ArrayList<>();
                    JSONArray jobjMoreImages;
                    if (jObjProduct.has("MoreImage")) {
                        jobjMoreImages = jObjProduct.getJSONArray("MoreImage");
                        // Each entry contributes its imagepath string in server order; this one
                        // list feeds both pagers.
                        for (int i = 0; i < jobjMoreImages.length(); i++) {
                            JSONObject jobj = jobjMoreImages.getJSONObject(i);
                            moreImagesList.add(jobj.getString("imagepath"));
                        }
                    }
                    productDetail.setMoreImage(moreImagesList);

                    ArrayList<AdditionalFields> additionFieldList = new ArrayList<>();
                    if (jObjProduct.has("additional_fields")) {

                        jobjMoreImages = jObjProduct.getJSONArray("additional_fields");

                        // Each element becomes one AdditionalFields. Its keys are walked in the
                        // order names() returns them, and each pass overwrites key and value. An
                        // element holding the single pair Size: XL yields key Size and value XL,
                        // while an element with several keys keeps the last one visited.
                        for (int i = 0; i < jobjMoreImages.length(); i++) {
                            AdditionalFields addField = new AdditionalFields();
                            JSONObject jobj = jobjMoreImages.getJSONObject(i);
                            JSONArray nameArr = jobj.names();
                            // names() returns null for an object with no keys; the loop condition
                            // then skips it, and an AdditionalFields with nothing set is still
                            // added.
                            for (int j = 0; nameArr != null && j < nameArr.length(); j++) {
                                String key = nameArr.getString(j);
                                String value = jobj.getString(key);
                                addField.setKey(key);
                                addField.setValue(value);
                            }
                            additionFieldList.add(addField);
                        }
                    }
                    productDetail.setAdditionField(additionFieldList);

                    // The seller contact and the review summary also read only the first element
                    // of their arrays.
                    JSONArray jArrSeller = response.getJSONArray("ContactSeller");
                    JSONObject jObjSeller = jArrSeller.getJSONObject(0);

                    productDetail.setCompany(jObjSeller.getString("company"));
                    productDetail.setAddress(jObjSeller.getString("address"));
                    productDetail.setCountry(jObjSeller.getString("country"));
                    productDetail.setVendor_id(jObjSeller.getString("vendor_id"));
                    productDetail.setEmail(jObjSeller.getString("email"));
                    productDetail.setPhone(jObjSeller.getString("phone"));
                    productDetail.setStoreAddress(jObjSeller.getString("StoreAddress"));
                    productDetail.setWebsite(jObjSeller.getString("website"));

                    JSONArray jArrReview = response.getJSONArray("Review");
                    JSONObject jObjReview = jArrReview.getJSONObject(0);

                    productDetail.setTotalReview(jObjReview.getString("TotalReview"));
                    productDetail.setAvgReview(jObjReview.getString("AvgReview"));

                    this.productDetail = productDetail;
                    updateUi();

                } else {
                    updateUiWhereRecordNotFound();
                    L.v("Problem in Rsponse");
                }
            } else {
                updateUiWhereRecordNotFound();
                L.v("Rsponse Null");
            }

        } catch (JSONException e) {
            updateUiWhereRecordNotFound();
            L.v("JSONException-->" + e.getMessage());
        }
    }

    /**
     * Blanks the text views but leaves productDetail, visibility, the contact label, the extra
     * rows and the pagers as they were, so a product shown earlier still drives the click
     * handlers.
     */
    private void updateUiWhereRecordNotFound() {
        tvProductLongDesc.setText("");
        tvProductPrice.setText("");
        ratingBarProduct.setRating(0);
        tvTotalRating.setText("");

        tvCompany.setText("");
        tvAddress.setText("");
        tvCity.setText("");
        tvEmail.setText("");
        tvPhone.setText("");
        tvStoreAddress.setText("");
        tvWebsite.setText("");
    }

    /**
     * Needs productDetail to be non-null and is called only from parseJson right after the field
     * is set. Running it again for another product replaces the extra rows and sets both pager
     * adapters again.
     */
    private void updateUi() {

        //ActionBar
        tvActionBarTitle.setText("" + productDetail.getName());

        /////Product details
        if (TextUtils.isEmpty(productDetail.getDesc_long())) {
            // An empty long description hides the view instead of leaving a blank line.
            tvProductLongDesc.setVisibility(View.GONE);
        } else {
            tvProductLongDesc.setVisibility(View.VISIBLE);
            tvProductLongDesc.setText("" + productDetail.getDesc_long());
        }

        // With is_from_point true and a price_points of 250, the label reads 250 Points; otherwise
        // the plain price string is shown, without the currency symbol.
        if (isFromPoints) {
            tvProductPrice.setText(productDetail.getPricePoints()+" Points");
        }else {
            tvProductPrice.setText("" + productDetail.getPrice());
        }

        ratingBarProduct.setRating(productDetail.getAvgReviewInFloat());
        tvTotalRating.setText("" + productDetail.getTotalReview());

        //////Contact Sellers

        tvCompany.setText("" + productDetail.getCompany());
        tvAddress.setText("" + productDetail.getAddress());
        tvCity.setText("" + productDetail.getCountry());
        tvEmail.setText("" + productDetail.getEmail());
        tvPhone.setText("" + productDetail.getPhone());
        tvStoreAddress.setText("" + productDetail.getStoreAddress());
        tvWebsite.setText("" + productDetail.getWebsite());

        // Customers always see contact seller. A logged-in non-customer sees contact customer only
        // when their user id equals this product's vendor_id, for example user 42 viewing a
        // product of vendor 42, and contact seller otherwise. A guest sees contact seller.
        if (isCustomer) {
            tvContactUser.setText(R.string.contact_seller);
        } else if (!TextUtils.isEmpty(userId) && !isCustomer) {
            if (userId.equals(productDetail.getVendor_id())) {
                tvContactUser.setText(R.string.contact_customer);
            } else {
                tvContactUser.setText(R.string.contact_seller);
            }
        } else {
            tvContactUser.setText(R.string.contact_seller);
        }

        // Old rows are removed first, so a product loaded through onNewIntent does not stack its
        // rows onto the previous one's.
        llAdditionField.removeAllViews();
        for (int i = 0; i < productDetail.getAdditionField().size(); i++) {
            View vMore = addMoreFieldLayout(ProductDetailsActivity.this, i, productDetail.getAdditionField().get(i));
            llAdditionField.addView(vMore);
        }

        // The thumbnail strip appears only for two or more images and is hidden for zero or one.
        // The large pager is given its adapter in both cases, so a single image still shows there.
        if (productDetail.getMoreImage() != null && productDetail.getMoreImage().size() > 1) {
            pagetContatiner.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);

            ViewPagerAdapter adapter = new ViewPagerAdapter(this);

            pager.setAdapter(adapter);

            L.v("Page Limit:::" + adapter.getCount());
            // An offscreen limit equal to the page count keeps every thumbnail page alive, so no
            // page is destroyed and inflated again while swiping.
            pager.setOffscreenPageLimit(adapter.getCount());

            // Pages sit 2px apart, and the pager no longer clips its child pages to their bounds.
            pager.setPageMargin(2);
            pager.setClipChildren(false);

            // Both pagers report touches to pagerTouch, so the flag tells which one the user is
            // moving.
            largeImgPager.setOnTouchListener(pagerTouch);
            pager.setOnTouchListener(pagerTouch);

            // Keep the thumbnail pager in sync when the user swipes the large pager
            largeImgPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (isLargerPager) {
                        pager.setCurrentItem(i);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else {
            pager.setVisibility(View.GONE);
            pager.setOnTouchListener(pagerTouch);
            pagetContatiner.setVisibility(View.GONE);
        }

        // Set on every call, including the single-image case, so the pager reads the page count
        // again from the newly parsed product.
        largeImgPager.setAdapter(largePagerAdapter);
    }

    /**
     * Records which pager was touched last and then returns false, so the pager still scrolls
     * normally. Together with onPageSelected, this lets the thumbnail pager follow the large one
     * only while the user works the large one, while the thumbnail pager always moves the large
     * pager.
     */
    private View.OnTouchListener pagerTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.large_images_pager:
                    isLargerPager = true;
                    break;
                case R.id.pagerProDetail:
                    isLargerPager = false;
                    break;
            }
            return false;
        }
    };

    /**
     * Inflates one row for an additional field and puts its key and value into the row's two text
     * views; updateUi adds the row to llAdditionField. Because the row is inflated with a null
     * parent, the layout_ attributes of its root are not applied.
     */
    public View addMoreFieldLayout(Context context, int pos, AdditionalFields additionalFields) {
        View mainView = LayoutInflater.from(this).inflate(
                R.layout.raw_additional_field_details, null);

        TextView etLable = (TextView) mainView.findViewById(R.id.tvAddKey);
        TextView etValue = (TextView) mainView.findViewById(R.id.tvAddValue);

        etLable.setText(additionalFields.getKey());
        etValue.setText(additionalFields.getValue());

        return mainView;
    }

    /**
     * Binds a HorizontalImageScroller found by id to an adapter over imagesToLoad. The launcher
     * icon is used both while loading and when an image fails, and the size comes from the
     * image_size dimensions; item clicks go to the given listener.
     */
    private void setupToasterScroller(ArrayList<ImageToLoad> imagesToLoad, int scrollerResourceId,
                                      AdapterView.OnItemClickListener onItemClickListener) {
        HorizontalImageScroller scroller = (HorizontalImageScroller) findViewById(scrollerResourceId);

        HorizontalImageScrollerAdapter adapter = new HorizontalImageScrollerAdapter(getContext(), imagesToLoad);
        adapter.setLoadingImageResourceId(R.drawable.ic_launcher);
        adapter.setImageSize(
                (int) getResources().getDimension(R.dimen.image_size_width),
                (int) getResources().getDimension(R.dimen.image_size_height));
        adapter.setDefaultImageFailedToLoadResourceId(R.drawable.ic_launcher);
        scroller.setAdapter(adapter);
        scroller.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Moves the large pager to the tapped scroller position, so both must list the images in the
     * same order.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            largeImgPager.setCurrentItem(position);
        }
    };

    /**
     * Every click, whether handled here or not, is also passed on to the superclass onClick at the
     * end.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBuyBtn:
                // The buy button does nothing until details have loaded.
                if (productDetail == null)
                    break;
                // Without a stored user id, the login screen opens. onResume rereads the id on
                // return, so a later tap can reach the shipping screen.
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(this, BuyAddShippingDetailsActivity.class);
                    // Passes the whole parsed product as an extra, together with the points flag
                    // and any store_points string this activity was started with.
                    intent.putExtra("product_details", productDetail);
                    intent.putExtra("is_from_point",isFromPoints);
                    if (getIntent().hasExtra("store_points")) {
                        intent.putExtra("store_points", getIntent().getStringExtra("store_points"));
                    }
                    startActivity(intent);
                }
                break;
            case R.id.ivReviewBtn:
                Intent intent = new Intent(this, ProductReviewsActivity.class);
                intent.putExtra("product_id", productId);
                startActivity(intent);
                break;
            case R.id.tvCommunications:
                try {
                    // Guests get the name dialog instead of a conversation list. For a logged-in
                    // user, customers and non-owners go to the customer list and the vendor who
                    // owns the product goes to the seller list. If productDetail is still null,
                    // getVendor_id throws, the catch below swallows it and nothing opens.
                    if (TextUtils.isEmpty(userId)) {
                        showNameDialog(getContext(), productId, username);
                    } else {
                        Intent callIntent;
                        if (isCustomer) {
                            callIntent = new Intent(getContext(), CommunicationCustomerList.class);
                        } else {
                            L.e("userId:::" + userId);
                            L.e("productDetail.getVendor_id():::" + productDetail.getVendor_id());
                            if (userId.equals(productDetail.getVendor_id())) {
                                callIntent = new Intent(getContext(), CommunicationSellerList.class);
                            } else {
                                callIntent = new Intent(getContext(), CommunicationCustomerList.class);
                            }
                        }
                        callIntent.putExtra("product_id", productId);
                        callIntent.putExtra("vendor_id", productDetail.getVendor_id());

                        startActivity(callIntent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvEmail:
                try {
                    // Opens a chooser over apps that accept a send action with the email item
                    // type, prefilled with the seller's address and an empty subject and body. Any
                    // failure, including a null productDetail, is only printed.
                    Intent intentEmail = new Intent(Intent.ACTION_SEND);
                    intentEmail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentEmail.setType("vnd.android.cursor.item/email");
                    intentEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{productDetail.getEmail()});
                    intentEmail.putExtra(Intent.EXTRA_SUBJECT, "");
                    intentEmail.putExtra(Intent.EXTRA_TEXT, "");

                    Intent mailer = Intent.createChooser(intentEmail, null);
                    startActivity(mailer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvPhone:
                try {
                    // ACTION_CALL dials directly and needs the CALL_PHONE permission. Without it,
                    // or with no product loaded, the exception is caught and only printed.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + productDetail.getPhone()));
                    startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvStoreAddress:
                if (productDetail == null)
                    break;
                Intent intent2 = new Intent(getContext(), StoreProductListByCategor.class);
                // REORDER_TO_FRONT brings an existing store list instance forward instead of
                // stacking a new one.
                intent2.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The vendor id is handed over through shared preferences rather than an extra,
                // and commit writes it synchronously before the store screen starts.
                prefs.edit().putString("com.telvavio.app.store_vid", productDetail.getVendor_id()).commit();
                startActivity(intent2);
                break;

            case R.id.tvWebsite:
                if (productDetail == null)
                    break;
                try {
                    Intent webPageIntent = new Intent(Intent.ACTION_VIEW);
                    String url = productDetail.getWebsite();
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;
                    webPageIntent.setData(Uri.parse(url));
                    startActivity(webPageIntent);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onResume() {
        // userId is reread on every resume so a login made in LoginActivity takes effect on
        // return. Before details arrive the label set here ignores the vendor, and updateUi
        // narrows it once they do.
        userId = prefs.getString("com.telvavio.app.user_id", null);
        showContent();
        setRightFragment();
        if (isCustomer) {
            tvContactUser.setText(R.string.contact_seller);
        } else if (!TextUtils.isEmpty(userId) && !isCustomer) {
            // With no product yet, the owner case is assumed, so every logged-in non-customer
            // briefly sees contact customer.
            tvContactUser.setText(productDetail == null || userId.equals(productDetail.getVendor_id())
                    ? R.string.contact_customer : R.string.contact_seller);
        } else {
            tvContactUser.setText(R.string.contact_seller);
        }
        super.onResume();

    }

    /**
     * Returns the activity itself, which gives anonymous listeners and adapters a Context without
     * qualifying this.
     */
    private Context getContext() {
        return this;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int postion) {
        largeImgPager.setCurrentItem(postion);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void getOnResponce(JSONObject response, int requestCode) {
        if (requestCode == 1) {
            parseJson(response);
        }
    }

    @Override
    public void getOnResponceError(int requestCode) {

    }

    /**
     * Thumbnail adapter over productDetail's image list. It is created only in updateUi after
     * productDetail is set, and getCount depends on that.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        Context context;
        LayoutInflater inflater;

        public ViewPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return productDetail.getMoreImage().size();
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes 90% of the pager width, leaving part of the next thumbnail in view.
            return (0.90f);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == ((View) arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int i) {
            // An inflater is fetched again for each page; the image loads asynchronously and falls
            // back to no_image on error.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.viewpager_item, container, false);

            ImageView ivProductImage = (ImageView) itemView.findViewById(R.id.ivProductImage);

            Picasso.with(ProductDetailsActivity.this).
                    load(productDetail.getMoreImage().get(i)).
                    error(R.drawable.no_image).into(ivProductImage);

            // Tags the page view with its index.
            itemView.setTag(Integer.valueOf(i));

            ((ViewPager) container).addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int i, Object obj) {
            ((ViewPager) container).removeView((View) obj);
        }

    }

    @Override
    public void onTaskCompleted(String responce, boolean requestLoading, int requestCode) {
        // Handles only request code 11. The server's message is toasted for status ok or fail. A
        // reply that is not valid JSON, or that lacks status or message, makes getString or the
        // constructor throw, and the activity closes.
        if (requestCode == 11) {
            try {
                JSONObject response = new JSONObject(responce);
                if (response != null) {
                    if ("ok".equalsIgnoreCase(response.getString("status"))) {
                        Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                    } else if ("fail".equalsIgnoreCase(response.getString("status"))) {
                        Toast.makeText(getContext(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                        L.v("Error in Product Add Review");
                    } else {
                        L.v("Problem in Response");
                    }

                } else {
                    L.v("Resonse Null");
                }

            } catch (JSONException e) {
                finish();
                L.v("JSONException-->" + e.getMessage());
            }
        }
    }

    /**
     * Large image adapter over the same image list. getCount returns 0 while productDetail is
     * null, so the adapter can be created in onCreate and attached only once data arrives.
     */
    private class LargePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public LargePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return productDetail != null ? productDetail.getMoreImage().size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and then added to the container by hand.
            View view = inflater.inflate(R.layout.large_image_pager_item, null);

            SquaredImageView ivProductImage = (SquaredImageView) view.findViewById(R.id.ivProductImage);
            // The placeholder is set before Picasso starts loading, and no_image is also what
            // stays if the load fails.
            ivProductImage.setImageResource(R.drawable.no_image);

            Picasso.with(ProductDetailsActivity.this).
                    load(productDetail.getMoreImage().get(position)).
                    error(R.drawable.no_image).into(ivProductImage);

            ((ViewPager) container).addView(view);
            return view;
        }
    }
}
