/*
 * Loads an existing product from the server, fills an edit form with it, and posts the edited
 * product back as a multipart request. onCreate sends request 1, whose JSON object reply reaches
 * getOnResponce; that calls setData, which fills the fields, builds one row per existing extra
 * image and one per additional field, and then sends request 2. The category array from request 2
 * fills the autocomplete and preselects the product's category. A picked or captured picture
 * passes through a crop screen and a 300x300 size check before its path is stored under the
 * current slot name. The img and imgRem maps, the parallel row lists and the index field are
 * shared by the click handlers, onActivityResult and the upload task, which turns them into file
 * parts and a removal list.
 */
package com.telvavio.app.ui.products;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.api.CustomMultiPartEntity;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.listeners.OnResponceJsonArray;
import com.telvavio.app.model.AdditionalFields;
import com.telvavio.app.model.MoreImages;
import com.telvavio.app.model.ProDetails;
import com.telvavio.app.ui.BaseTabActivity;
import com.telvavio.app.ui.fragment.SelectGlobalCategoryDialog3;
import com.telvavio.app.utils.CompatibilityUtil;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.ParsingResponce;
import com.telvavio.app.utils.RequestCall;
import com.telvavio.app.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own clicks, for focus on the category field, for the category dialog, and for
 * both request callbacks: object replies for request 1 and array replies for request 2.
 */
public class AllProductEditActivity extends BaseTabActivity implements View.OnClickListener, View.OnFocusChangeListener, SelectGlobalCategoryDialog3.SelectGlobalCategoryDialog3Listener, OnResponce, OnResponceJsonArray{

	
	/**
	 * Request codes told apart in onActivityResult. They must stay distinct from each other and
	 * from the crop code Utils.CROP_IMAGE.
	 */
	private static final int CAPTURE_IMAGE = 111;
	private static final int GALLERY_IMAGE = 222;
	private static final int GALLERY_KITKAT_INTENT_CALLED = 333;
	private static final int GALLERY_KITKAT_S4_INTENT_CALLED = 444;

	private EditText	etAddProductName, etwebsiteDownloadLink, etAddProductShortDescription, etAddProductLongDescription, etAddProductPrice,
						etAddProductMaxItems;
	public AutoCompleteTextView myAutoComplete;
	private CheckBox	cbAddProductActive;
	private TextView 	ivAddProduct,tvImageNameFirts, ivUploadMoreImage, ivAddMoreFields;
	private ImageView	ivUploadImage1, ivSelectedImage1,imgDelete,imgEdit,imgDisplay;
	/**
	 * Source path of the picture being processed. An undersized crop result restarts the crop from
	 * this path, and a finished crop overwrites it with the cropped file's path.
	 */
	private String	selectedImagePath	= "";
	/**
	 * Kept from openCamera so the CAPTURE_IMAGE result can find the file the camera wrote, because
	 * that result is read from this field and not from the returned intent.
	 */
	private Uri captureUri;
	private SharedPreferences prefs;
	
	/**
	 * Maps a slot name ("image" or image1..image14) to the local path of a cropped picture to
	 * upload. An empty value marks a slot filled from the server, which sends no file part.
	 */
	private HashMap<String, String> img = new HashMap<String, String>();
	/**
	 * Maps a slot name to "RM" plus the server image id of a deleted server image. A slot listed
	 * here is never handed out again by nextFreeImageName.
	 */
	private HashMap<String, String> imgRem = new HashMap<String, String>();
	/**
	 * The fixed slot names image1 to image14. A slot's position in this list also indexes
	 * pDetails' extra image list.
	 */
	private ArrayList<String> imageName = new ArrayList<String>();
	
	/**
	 * Id of the chosen global category. Typing in the autocomplete resets it to "", and
	 * isDataValid rejects that value.
	 */
	private String selectedCatId;
	private LinearLayout llAddMoreSet,lladdMoreFields;

	
	/**
	 * Row thumbnails tagged with their slot name, kept in the same order as rawList. The delete
	 * handler removes the same position from both lists.
	 */
	private ArrayList<ImageView> imageDisplayList = new ArrayList<ImageView>();
	private ArrayList<View> rawList = new ArrayList<View>();

	private ProgressDialog pDialog;
	TextView tvActionBarTitle;
	private TextView tvImageName;
	private String pId;
	private String url;
	private ProDetails pDetails;
	/**
	 * Slot that the next crop result goes to: "image" means the main picture, and otherwise it is
	 * one of the imageName slots.
	 */
	private String index;
	public ArrayAdapter<String> myAdapter;
	/**
	 * Category labels and their ids at matching positions. onItemClick and the preselect step
	 * translate between them with indexOf.
	 */
	private ArrayList<String> globalCategoryList;
	private ArrayList<String> globalCategoryIdList;
	private ArrayList<TextView> imageTextDisplay = new ArrayList<TextView>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Edit Product");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_add_products, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Edit Product");
		
		showBackButton(true);
		

		etAddProductName				= (EditText) contents.findViewById(R.id.etAddProductName);
		myAutoComplete 					= (AutoCompleteTextView)contents.findViewById(R.id.etAddProductGlobalCategory);

		etAddProductShortDescription	= (EditText) contents.findViewById(R.id.etAddProductShortDescription);
		etAddProductLongDescription		= (EditText) contents.findViewById(R.id.etAddProductLongDescription);
		etAddProductPrice				= (EditText) contents.findViewById(R.id.etAddProductPrice);
		etAddProductMaxItems			= (EditText) contents.findViewById(R.id.etAddProductMaxItems);
		etwebsiteDownloadLink			= (EditText) contents.findViewById(R.id.etwebsiteDownloadLink);
		cbAddProductActive				= (CheckBox) contents.findViewById(R.id.cbAddProductActive);
		ivAddProduct					= (TextView) contents.findViewById(R.id.ivAddProduct);
		tvImageNameFirts 				= (TextView) contents.findViewById(R.id.tvImageName);
		ivUploadImage1					= (ImageView) contents.findViewById(R.id.ivUploadImage1);
		ivSelectedImage1				= (ImageView) contents.findViewById(R.id.ivSelectedImage1);
		ivUploadMoreImage				= (TextView) contents.findViewById(R.id.ivUploadMoreImage);
		lladdMoreFields					= (LinearLayout) contents.findViewById(R.id.lladdMoreFields);
		ivAddMoreFields					= (TextView) contents.findViewById(R.id.ivAddMoreFields);
		
		etAddProductName.requestFocus();
		
		ivAddProduct.setOnClickListener(this);
		ivUploadImage1.setOnClickListener(this);
		ivUploadMoreImage.setOnClickListener(this);
		myAutoComplete.setOnFocusChangeListener(this);
		ivAddMoreFields.setOnClickListener(this);
		
		llAddMoreSet		= (LinearLayout) contents.findViewById(R.id.llAddMoreSet);
		// The stored user id and the product id come from preferences and the launching intent. A
		// missing product_id becomes the text "null" through pId+"".
		prefs    			= getSharedPreferences("com.telvavio.app", MODE_PRIVATE);
		userId   			= prefs.getString("com.telvavio.app.user_id", null);
		pId    				= getIntent().getStringExtra("product_id");
		url 				= String.format(Const.productEdit, (pId+""));

		// Request 1. Its reply arrives in getOnResponce(JSONObject, int), which fills the form.
		new RequestCall(getContext(), url, 1, true);
		
		// Fourteen slot names, image1 to image14. Their count caps the extra image rows, and their
		// order pairs each slot with the server image at the same position.
		for(int i=1; i<=14; i++){
			imageName.add("image"+i);
		}
		
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private Context getContext() {
		return this;
	}

	/**
	 * Copies the server product into the form and keeps it in pDetails, which the delete handler
	 * and category preselect read later. The category list is fetched only at the end, so
	 * preselect finds pDetails set.
	 */
	private void setData(ProDetails pDetails) {
		this.pDetails = pDetails;
		etAddProductName.setText(pDetails.getName());
		etAddProductShortDescription.setText(pDetails.getShort_Description());
		etAddProductLongDescription.setText(pDetails.getLong_Description());
		etAddProductPrice.setText(pDetails.getPrice());
		etAddProductMaxItems.setText(pDetails.getMaximum_Items());
		etwebsiteDownloadLink.setText(pDetails.getDownload_Link());
		tvImageNameFirts.setText(pDetails.getImage_Id()+".png");
		
		
		// Only the exact string "1" checks the box; any other value leaves it unchecked.
		if(pDetails.getActive().equals("1")){
			cbAddProductActive.setChecked(true);
		}else{
			cbAddProductActive.setChecked(false);
		}
		
		
		if(null!=pDetails.getImage() && !pDetails.getImage().equals("")){
			Picasso.with(AllProductEditActivity.this).load(pDetails.getImage()).error(R.drawable.no_image).into(ivSelectedImage1);
			ivSelectedImage1.setVisibility(View.VISIBLE);
		}
		
		// The i-th server image goes into slot imageName.get(i). For example, the third server
		// image lands in image3, and the delete handler relies on that pairing to find its server
		// id.
		if(pDetails.getMoreImageList() != null){
			for(int i=0; i<pDetails.getMoreImageList().size(); i++){
				if(imageDisplayList.size() != imageName.size()){
					
					// Server rows get no edit button (false), so they can only be deleted, not
					// replaced.
					View vMore = addMoreImageLayout(AllProductEditActivity.this, imageName.get(i),false);
					rawList.add(vMore);
					
					loadView();
					// An empty path registers the slot as occupied without uploading anything. The
					// delete handler looks for this key to decide whether to mark the slot for
					// removal.
					img.put(imageName.get(i), "");
					
					for(ImageView im: imageDisplayList) {
						if(im.getTag().equals(imageName.get(i))){
							imgDisplay = im;
						}
					}
					Picasso.with(AllProductEditActivity.this).load(pDetails.getMoreImageList().get(i).getMimage()).error(R.drawable.no_image).into(imgDisplay);
					
					// tvImageName already points at the label addMoreImageLayout just made for
					// this row. The loop replaces it only when a label's tag equals the current
					// index.
					for(TextView im: imageTextDisplay) {
						if(im.getTag().equals(index)){
							tvImageName = im;
						}
					}
					tvImageName .setText(pDetails.getMoreImageList().get(i).getImage_Id()+".png");
					
				}
			}
		}
		// Each stored key/value pair becomes an editable row, tagged with its position.
		for(int i=0; i<pDetails.getAdditionField().size();i++){
			View vMore = addMoreFieldLayout(AllProductEditActivity.this, i, pDetails.getAdditionField().get(i));
			lladdMoreFields.addView(vMore);
		}
		
		
		fetchListOFCategory();
	}
	
	/**
	 * Inflates one label/value row and prefills it when additionalField is not null. Its close
	 * button keeps the row in its tag and removes that row from lladdMoreFields. The upload reads
	 * rows by their position in lladdMoreFields, not by these tags.
	 */
	public View addMoreFieldLayout(Context context, int tag, AdditionalFields additionalField) {

		View mainView = LayoutInflater.from(AllProductEditActivity.this).inflate(R.layout.raw_add_more_field, null);
		
		final EditText etLable = (EditText)mainView.findViewById(R.id.etLable);
		final EditText etValue = (EditText)mainView.findViewById(R.id.etValue);
		ImageView imgClose = (ImageView)mainView.findViewById(R.id.imgClose);
		
		etLable.setTag(tag);
		etValue.setTag(tag);
		
		if(additionalField!=null){
			etLable.setText(additionalField.getKey());
			etValue.setText(additionalField.getValue());
		}
		
		mainView.setTag(tag);
		
		imgClose.setTag(mainView);
		imgClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lladdMoreFields.removeView((View) v.getTag());
			}
		});
		return mainView;
	}
	
	/**
	 * Rebuilds the image section from rawList, so the order on screen follows rawList. Exactly
	 * fourteen rows hides the add-more button, and the delete handler shows it again.
	 */
	private void loadView(){
		llAddMoreSet.removeAllViews();
		for(int i = 0; i < rawList.size() ; i++){
			llAddMoreSet.addView(rawList.get(i));
		}
		if(imageDisplayList.size() == 14)
			ivUploadMoreImage.setVisibility(View.GONE);
		
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.etAddProductGlobalCategory:
			// The list is fetched again on every focus gain. Each array reply rebuilds the
			// adapter, and firstLoad keeps the one-time setup from repeating.
			if(hasFocus){
				fetchListOFCategory();
			}
			break;
		}
	}
	
	public void fetchListOFCategory(){
			new RequestCall(getContext(), Const.globalCategoryDropUrl, 2, true,null);
	}
	
	private void showSelectGlobalCategoryDialog() {
		FragmentManager fm = getSupportFragmentManager();
		SelectGlobalCategoryDialog3 selectGlobalCategoryDialog3 = new SelectGlobalCategoryDialog3();
		selectGlobalCategoryDialog3.show(fm, "fragment_select_global_category");
	}

	@Override
	public void onFinishSelectGlobalCategoryDialog3Dialog(String id, String name) {
		selectedCatId = id;
		L.v("selectedCatId-->" + selectedCatId);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ivAddMoreFields: {
			// The tag is the current child count, so a third row gets tag 2. Tags can repeat after
			// removals, but nothing in this class reads them.
			View vMore = addMoreFieldLayout(AllProductEditActivity.this, lladdMoreFields.getChildCount(), null);
			lladdMoreFields.addView(vMore);
			break;
		}
			
		case R.id.ivUploadImage1:
			// The "image" index routes the crop result to the main picture view and stores its
			// path under key "image", which the upload sends as a part with that name.
			index = "image";
			promptPhoto();
			break;
			
		case R.id.ivAddProduct:
			L.v("");
			try {
				if (isDataValid()) {
					L.v("");

					addProductTask();

				} else {
					L.v("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
			break;
			
		case R.id.ivUploadMoreImage:
			// The next slot name is the first one not used by a row or a removal mark, and the
			// size check caps the rows at fourteen.
			String freeName = nextFreeImageName();
			if(imageDisplayList.size() != imageName.size() && freeName != null){
				
				View vMore = addMoreImageLayout(AllProductEditActivity.this, freeName,true);
				rawList.add(vMore);
				
				loadView();
				
			}
			break;
		default:
			break;
		}

	}

	

	/**
	 * Returns the first slot name that is neither a row's thumbnail tag nor marked in imgRem, or
	 * null once all fourteen are taken. With rows image1 and image3 and image2 marked removed, it
	 * returns image4.
	 */
	private String nextFreeImageName() {
		for(String name: imageName){
			boolean used = imgRem.containsKey(name);
			for(ImageView im: imageDisplayList) {
				if(im.getTag().equals(name)){
					used = true;
				}
			}
			if(!used){
				return name;
			}
		}
		return null;
	}

	/**
	 * Clears selectedImagePath before the user chooses, so each branch of onActivityResult sets it
	 * from the new source.
	 */
	protected void promptPhoto() {
		final String[] choosePhotoOpt = new String[] { "Open Camera",
				"Open Gallery" };
		new AlertDialog.Builder(this)
				.setTitle("Select Action")
				.setItems(choosePhotoOpt,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selectedImagePath = null;
								switch (which) {
								case 0:
									openCamera();
									break;
								case 1:
									Utils.openGallery(AllProductEditActivity.this);
									break;
								default:
									break;
								}

							}
						}).create().show();

	}
	
	@TargetApi(19)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Camera result: the file named in captureUri is copied, and the crop screen opens on the
		// copy.
		if (requestCode == CAPTURE_IMAGE && resultCode == RESULT_OK) {
			L.v("captureUri-->" + captureUri);
			getContentResolver().notifyChange(captureUri, null);
			selectedImagePath = captureUri.getPath();
			L.e("path " + selectedImagePath);
			Utils.startCropImage(this,
					Utils.copyFile(this, selectedImagePath));

		} else if (requestCode == GALLERY_IMAGE && resultCode == RESULT_OK) {
			Uri selectedImageUri = data.getData();
			L.e("uri" + selectedImageUri.toString());
			selectedImagePath = Utils.getPath(this, selectedImageUri);

			L.e("path " + selectedImagePath);

			Utils.startCropImage(this,
					Utils.copyFile(this, selectedImagePath));

		} else if (requestCode == GALLERY_KITKAT_INTENT_CALLED
				&& resultCode == RESULT_OK) {
			// Document-style gallery result. The read/write grant flags from the intent are
			// persisted, and a last path segment of the form type:id yields the id after the
			// colon. That id is used to query the media store for the file path.
			Uri originalUri = data.getData();
			L.e("uri " + originalUri.toString());
			final int takeFlags = data.getFlags()
					& (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			getContentResolver().takePersistableUriPermission(originalUri,
					takeFlags);
			String id = originalUri.getLastPathSegment().split(":")[1];
			final String[] imageColumns = { MediaStore.Images.Media.DATA };
			final String imageOrderBy = null;
			Uri uri = Utils.getUri();
			Cursor imageCursor = getContentResolver().query(uri, imageColumns,
					MediaStore.Images.Media._ID + "=" + id, null, imageOrderBy);
			// With no matching row, selectedImagePath keeps the value it had before this query.
			if (imageCursor.moveToFirst()) {
				selectedImagePath = imageCursor
						.getString(imageCursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			imageCursor.close();
			Utils.startCropImage(this,
					Utils.copyFile(this, selectedImagePath));

		} else if (requestCode == GALLERY_KITKAT_S4_INTENT_CALLED
				&& resultCode == RESULT_OK) {
			Uri selectedImageUri = data.getData();
			Log.e("uri", selectedImageUri.toString());
			selectedImagePath = Utils.getPath(this, selectedImageUri);

			Log.e("check", "path " + selectedImagePath);

			Utils.startCropImage(this,
					Utils.copyFile(this, selectedImagePath));

		} else if (Utils.CROP_IMAGE == requestCode) {
			// result of the crop screen
			if (resultCode == RESULT_OK) {
				String _selectedImagePath = data
						.getStringExtra("image-path");

				if (_selectedImagePath == null) {
					return;
				}
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// Reads only the image bounds without decoding the pixels. A 250x400 crop fails
				// because its width is under 300, and the crop restarts from the original source
				// path.
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(_selectedImagePath, opt);
				L.e("size " + opt.outWidth + "x" + opt.outHeight);
				if (opt.outWidth < 300 || opt.outHeight < 300) {
					Utils.startCropImage(this,
							Utils.copyFile(this, selectedImagePath));
					Toast.makeText(getContext(),
							"Invalid size, required 300x300", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				
				// The picture is decoded with scaled options from Utils and shown. Its file name
				// is the text after the last "/", so "/a/b/123.png" shows "123.png".
				Bitmap photoBmp = BitmapFactory.decodeFile(_selectedImagePath,
						Utils.getScaledOption(_selectedImagePath));
					
					selectedImagePath = data.getStringExtra("image-path");
					String imageName = selectedImagePath.substring(selectedImagePath.lastIndexOf("/")+1, selectedImagePath.length());
					setImage(index, photoBmp, imageName);
					// Only a finished crop stores its path under the current index.
					img.put(index, selectedImagePath);
			}
		}
	}
	
	/**
	 * For a slot name, finds that slot's thumbnail and label by tag. If no tag matches, imgDisplay
	 * and tvImageName keep the views they last pointed at. The "image" index goes to the main
	 * picture instead.
	 */
	public void setImage(String index, Bitmap photoBmp, String Name){
		if(!index.equals("image")){
			for(ImageView im: imageDisplayList) {
				if(im.getTag().equals(index)){
					imgDisplay = im;
				}
			}
			imgDisplay.setImageBitmap(photoBmp);
			
			for(TextView im: imageTextDisplay) {
				if(im.getTag().equals(index)){
					tvImageName = im;
				}
			}
			tvImageName .setText(Name);
			
		}else{
			ivSelectedImage1.setImageBitmap(photoBmp);
			ivSelectedImage1.setVisibility(View.VISIBLE);
			tvImageNameFirts .setText(Name);
		}
		
	}
	
	/**
	 * Same slot lookup as the Bitmap overload, except the views are loaded from a Uri.
	 */
	public void setImage(String index, Uri photoBmp, String Name){
		if(!index.equals("image")){
			for(ImageView im: imageDisplayList) {
				if(im.getTag().equals(index)){
					imgDisplay = im;
				}
			}
			imgDisplay.setImageURI(photoBmp);
			
			for(TextView im: imageTextDisplay) {
				if(im.getTag().equals(index)){
					tvImageName = im;
				}
			}
			tvImageName .setText(Name);
			
		}else{
			ivSelectedImage1.setImageURI(photoBmp);
			ivSelectedImage1.setVisibility(View.VISIBLE);
			tvImageNameFirts .setText(Name);
		}
		
	}
	

	/**
	 * Creates the images folder if needed and names the file after the current time in
	 * milliseconds, for example 1700000000000.png. The camera writes to it, and captureUri
	 * remembers it for the CAPTURE_IMAGE result.
	 */
	protected void openCamera() {
		String path = CompatibilityUtil.getDirectoryPath(this);
		File dir = new File(path, "images");
		if (!dir.exists())
			dir.mkdirs();
		path = dir.getAbsolutePath();
		File file = new File(path, new Date().getTime() + ".png");
		selectedImagePath = file.getAbsolutePath();
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		captureUri = Uri.fromFile(file);
		startActivityForResult(cameraIntent, CAPTURE_IMAGE);
	}

	/**
	 * Builds and posts the update off the main thread, shows a progress dialog while it runs, and
	 * passes the reply text to parseJson.
	 */
	private void addProductTask() {

		new AsyncTask<HttpResponse, Integer, String>() {

			@Override
			protected void onPreExecute() {
				pDialog = ProgressDialog.show(AllProductEditActivity.this, "", "Loading...");
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(HttpResponse... arg0) {
				String result = "";
				HttpClient httpClient = new DefaultHttpClient();
				try {

					HttpContext httpContext = new BasicHttpContext();
					HttpPost httpPost = new HttpPost(Const.productEditSave);
					CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(
							new CustomMultiPartEntity.ProgressListener() {
								@Override
								public void transferred(long num) {
								}
							});

					// Text parts come from the trimmed fields. Global_Category is sent as "null"
					// when selectedCatId was never set.
					multipartContent
							.addPart("action", new StringBody("update"));
					multipartContent
							.addPart("id", new StringBody(pId));
					multipartContent.addPart("name", new StringBody(
							etAddProductName.getText().toString().trim()));

					multipartContent.addPart("Global_Category", new StringBody(""
							+ selectedCatId));
					L.v("selectedCatId-->" + selectedCatId);
					
					multipartContent.addPart("Short_Description", new StringBody(
							etAddProductShortDescription.getText().toString()
									.trim()));

					multipartContent.addPart("Long_Description", new StringBody(
							etAddProductLongDescription.getText().toString()
									.trim()));

					multipartContent.addPart("price", new StringBody(
							etAddProductPrice.getText().toString().trim()));
					
					// These parts are always sent as empty strings.
					multipartContent.addPart("manufacturer", new StringBody(""));
					multipartContent.addPart("weight", new StringBody(""));
					
					multipartContent.addPart("max_items", new StringBody(
							etAddProductMaxItems.getText().toString().trim()));
					
					multipartContent.addPart("shipping_cost", new StringBody(""));
					multipartContent.addPart("rank", new StringBody(""));
					multipartContent.addPart("points", new StringBody(""));
					multipartContent.addPart("price_points", new StringBody(""));
					multipartContent.addPart("active", new StringBody(""+
							(cbAddProductActive.isChecked() ? "1" : "0")));
					multipartContent.addPart("download_link", new StringBody(
							etwebsiteDownloadLink.getText().toString().trim()));

					
					
					String multiDelet = "";
					// Each slot with a non-empty path becomes a file part named after the slot,
					// such as image3. Server-loaded slots hold "" and are skipped.
					for(String key:img.keySet()){
						System.out.println(key+"====>"+img.get(key));
						if(!img.get(key).equals("")){
							multipartContent.addPart(key,  new FileBody(new File(img.get(key))));
						}
					}
					// Rows with an empty label are skipped, and an empty value becomes "--".
					// Labels Color/Red and Size/(empty) give [{"Color":"Red"},{"Size":"--"}].
					JSONArray ja = new JSONArray();
					for(int i=0;i<lladdMoreFields.getChildCount();i++){
					  
				       	  JSONObject jo = new JSONObject();
				       	  EditText etLabel = (EditText)lladdMoreFields.getChildAt(i).findViewById(R.id.etLable);
				       	  EditText etValue = (EditText)lladdMoreFields.getChildAt(i).findViewById(R.id.etValue);
				       	  
				       	  if(!TextUtils.isEmpty(etLabel.getText().toString().trim())){
				       		  if(TextUtils.isEmpty(etValue.getText().toString().trim())){
				       			jo.put(etLabel.getText().toString().trim(), "--");
				       		  }else{
				       			jo.put(etLabel.getText().toString().trim(), etValue.getText().toString().trim());
				       		  }
				       		  ja.put(jo);
				       	  }
				     } 	
					
					
					multipartContent.addPart("additional_fields", new StringBody(ja.toString()));

					
					
					
					// Adds one Remove_Image part per marked image, in map order, and each part
					// carries the list built so far. Marks RM5 and RM7 give the parts "RM5," and
					// "RM5,RM7,".
					for(String key:imgRem.keySet()){
						System.out.println(key+"====>"+imgRem.get(key));
						
						if(!imgRem.get(key).equals("")){
							multiDelet = multiDelet+imgRem.get(key)+",";
							multipartContent.addPart("Remove_Image", new StringBody(multiDelet));
						}
						
						
					}
					
					
					httpPost.setEntity(multipartContent);
					HttpResponse response = httpClient.execute(httpPost,
							httpContext);
					// The reply body is returned as text for parseJson.
					result = EntityUtils.toString(response.getEntity());
				} catch (Exception e) {
					e.printStackTrace();
					// This is a "fail" status, so parseJson shows its message.
					result = "{\"status\":\"fail\",\"message\":\"Sorry internal problem\"}";
				} finally {
					// Runs after success or failure and releases the client's connections.
					httpClient.getConnectionManager().shutdown();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The dialog is dismissed and cleared before the reply is handled.
				if (pDialog != null)
					pDialog.dismiss();
				pDialog = null;
				parseJson(result);
				super.onPostExecute(result);
			}

		}.execute();

	}// End of addProductTask()

	/**
	 * A "ok" status shows the message and finishes with RESULT_OK, and "fail" shows the message.
	 * Any other status, a null reply or malformed JSON is only logged.
	 */
	public void parseJson(String response) {
		try {
			L.v("Response:::" + response);
			if (response != null) {
				JSONObject json = new JSONObject(response);
				if ("ok".equalsIgnoreCase(json.getString("status"))) {
					L.e("status ok-->" + json.getString("message"));
					Toast.makeText(AllProductEditActivity.this,
							"" + json.getString("message"), Toast.LENGTH_SHORT).show();

					goBack();

				} else if ("fail".equalsIgnoreCase(json.getString("status"))) {
					Toast.makeText(AllProductEditActivity.this,
							"" + json.getString("message"), Toast.LENGTH_SHORT).show();

					L.e("Error msg-->" + json.getString("message"));
				} else {
					L.e("Problem in Response");
				}
			} else {
				L.e("Resonse Null");
			}

		} catch (JSONException e) {
			L.v("JSONException-->" + e.getMessage());
		}
	}

	/**
	 * Returns RESULT_OK to the calling screen with an empty intent and closes this one.
	 */
	protected void goBack() {
		Intent i = new Intent();
		setResult(RESULT_OK, i);
		finish();
	}
	
	/**
	 * Checks the fields in form order. The first failing check focuses its field, shows an error
	 * and stops, and any exception also leaves the result false.
	 */
	private boolean isDataValid() {
		boolean isDataValid = false;
		try {
			if (TextUtils.isEmpty(etAddProductName.getText().toString().trim())) {
				etAddProductName.requestFocus();
				etAddProductName.setError("Enter Name");
			} else if (TextUtils.isEmpty(myAutoComplete.getText().toString().trim())) {
				myAutoComplete.requestFocus();
				Toast.makeText(getContext(), "Select Global Category",Toast.LENGTH_LONG).show();
			}else if (selectedCatId.equals("")) {
				myAutoComplete.requestFocus();
				Toast.makeText(getContext(), "Select Global Category From List",Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(etAddProductShortDescription.getText().toString().trim())) {
				etAddProductShortDescription.requestFocus();
				etAddProductShortDescription.setError("Enter Short Description");
			} else if (TextUtils.isEmpty(etAddProductLongDescription.getText().toString().trim())) {
				etAddProductLongDescription.requestFocus();
				etAddProductLongDescription.setError("Enter Long Description");
			} else if (TextUtils.isEmpty(etAddProductPrice.getText().toString().trim())) {
				etAddProductPrice.requestFocus();
				etAddProductPrice.setError("Enter Price");
			} else if (Float.parseFloat(etAddProductPrice.getText().toString().trim()) < 0) {
				etAddProductPrice.requestFocus();
				etAddProductPrice.setError("Enter Valid Price");
			} else if (TextUtils.isEmpty(etAddProductMaxItems.getText().toString().trim())) {
				etAddProductMaxItems.requestFocus();
				etAddProductMaxItems.setError("Enter Max Items");
			
			} else if (!TextUtils.isEmpty(etAddProductName.getText().toString().trim())) {
				isDataValid = true;
			}

		}catch (NumberFormatException nfe) {
			 nfe.printStackTrace();
		 }catch (Exception e) {
			
			e.printStackTrace();
		}
		return isDataValid;
	}// End of isDataValid()

	
	
	// Response Call Backs
		@Override
		public void getOnResponce(JSONObject response, int req) {
			// Request 1 reply. A product that fails to parse leaves the form unfilled.
			ProDetails pDetails = new ParsingResponce(getContext()).productEdit(response);
			if(pDetails != null)
				setData(pDetails);
		}

		@Override
		public void getOnResponce(JSONArray response, int req) {

			// Only request 2 is handled here. Request 1 replies come as a JSON object to the other
			// overload.
			if(response!=null && req == 2){
				try {
					globalCategoryList = new ArrayList<String>();
					globalCategoryIdList = new ArrayList<String>();
					
					for (int i = 0; i < response.length(); i++) {
						response.getJSONObject(i);
						JSONObject jObj = response.getJSONObject(i);
						
						// Drops an entry when the next entry's ID is its own ID plus ".1". For IDs
						// "3", "3.1", "4", entry "3" is dropped, "3.1" is kept because "4" differs
						// from "3.1.1", and "4" is kept as the last entry.
						if(i < response.length() - 1){
							// skip an entry whose next entry is its ".1" child
							String p = response.getJSONObject(i+1).getString("ID");
							String c = jObj.getString("ID")+".1";
							if (!p.equalsIgnoreCase(c)) {
								globalCategoryIdList.add(jObj.getString("ID")+"");
								globalCategoryList.add(jObj.getString("VALUE")+"");	
	
							}
						}else{
							globalCategoryIdList.add(jObj.getString("ID")+"");
							globalCategoryList.add(jObj.getString("VALUE")+"");
						}
						
					}
					
					
					myAutoComplete = (AutoCompleteTextView)findViewById(R.id.etAddProductGlobalCategory);
					 // A null adapter means this is the first category reply. The text watcher and
					 // the preselect step run only then, so repeated focus fetches do not stack
					 // watchers.
					 boolean firstLoad = myAdapter == null;
					 myAdapter = new ArrayAdapter<String>(AllProductEditActivity.this,  R.layout.simple_dropdown_item_1line_custome, globalCategoryList);
					  myAutoComplete.setAdapter(myAdapter);

					  if(firstLoad)
					  myAutoComplete.addTextChangedListener(new TextWatcher() {

			                public void afterTextChanged(Editable s) {
			                	
			                	L.v("outside");
			                	
			                	if(s.length() == 0){
			                		L.v("inside");
			                		myAutoComplete.showDropDown();
			                	}
			                		
			                }

			                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			                	// Any change to the text clears the chosen id. An id therefore
			                	// counts only when it was set after the last edit.
			                	selectedCatId = "";
			                }

			                public void onTextChanged(CharSequence s, int start, int before, int count) {
			                }
			            });
					  
					  
					  // Touching the empty field opens the full list. Returning false lets normal
					  // touch handling continue.
					  myAutoComplete.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							
							if(myAutoComplete.getText().length() == 0)
								myAutoComplete.showDropDown();
							
							
							return false;
						}
					});
					  
					  
					  
					  // Maps the tapped label back to its id through the label list's first match,
					  // so duplicate labels resolve to the first id.
					  myAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						    @Override
						    public void onItemClick(AdapterView<?> arg0, View view,
						            int pos, long arg3) {

						        String value = ((TextView)view).getText().toString().trim();
						        int pos1 = globalCategoryList.indexOf(value);
						        
						        selectedCatId = globalCategoryIdList.get(pos1);
						    }
						});
					 
					  
					  
					  // setText fires the watcher, which clears selectedCatId, so the id is
					  // assigned after it. An id missing from the list makes get(-1) throw, the
					  // catch absorbs it, and the field stays empty.
					  if(firstLoad){
					  int pos = globalCategoryIdList.indexOf(pDetails.getGlobal_Category());
					 
					  myAutoComplete.setText(globalCategoryList.get(pos));
					 
					   selectedCatId = globalCategoryIdList.get(pos);
					  }
					
				} catch (JSONException e) {
					L.v("JSONException-->" + e.getMessage());
				}catch (NullPointerException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				L.v("Response Null");
			}
			
		}
	
		@Override
		public void getOnResponceError(int req) {
			
		}

		/**
		 * Builds one image row in code: a thumbnail and a name label tagged with the slot name, an
		 * optional edit button and a delete button. It appends the thumbnail and label to their
		 * lists and leaves imgDisplay and tvImageName pointing at them, which setData relies on.
		 * The caller must add the returned row to rawList at the position matching
		 * imageDisplayList.
		 */
		public View addMoreImageLayout(Context context, String tag, boolean isShowEdit) {
			LayoutParams lpramstxt = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lpramstxt.gravity = Gravity.CENTER;
			lpramstxt.weight = 1;

			LayoutParams lpramsActionButton = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lpramsActionButton.gravity = Gravity.CENTER;
			lpramsActionButton.weight = 1;
			lpramsActionButton.setMargins(4, 4, 4, 4);
			
			LayoutParams lpramsImage = new LayoutParams(
					(int)Utils.convertDpToPixel(90, AllProductEditActivity.this), (int)Utils.convertDpToPixel(80, AllProductEditActivity.this));
			lpramstxt.gravity = Gravity.CENTER;
			
			LayoutParams lpramsText = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lpramstxt.gravity = Gravity.CENTER;
			
			LinearLayout llmain = new LinearLayout(context);
			llmain.setOrientation(LinearLayout.HORIZONTAL);
			llmain.setLayoutParams(lpramstxt);
			llmain.setBackgroundResource(R.drawable.bgmrow);
			
			LinearLayout llsub1 = new LinearLayout(context);
			LinearLayout.LayoutParams lprams1 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lprams1.gravity = Gravity.LEFT
					| Gravity.CENTER_VERTICAL;
			lprams1.weight = 1;
			lprams1.setMargins((int)Utils.convertDpToPixel(10, AllProductEditActivity.this),(int)Utils.convertDpToPixel(4, AllProductEditActivity.this) , 0, (int)Utils.convertDpToPixel(4, AllProductEditActivity.this));
			llsub1.setOrientation(LinearLayout.HORIZONTAL);
			llsub1.setLayoutParams(lprams1);
			
			imgDisplay = new ImageView(context);
			imgDisplay.setTag(tag);
			imgDisplay.setImageResource(R.drawable.no_image);
			imgDisplay.setLayoutParams(lpramsImage);
			imgDisplay.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageDisplayList.add(imgDisplay);
			llsub1.addView(imgDisplay);
			
			
			tvImageName = new TextView(context);
			tvImageName.setTag(tag);
			tvImageName.setLayoutParams(lpramsText);
			tvImageName.setGravity(Gravity.CENTER);
			imageTextDisplay.add(tvImageName);
			llsub1.addView(tvImageName);
			
			LinearLayout llsub2 = new LinearLayout(context);
			LinearLayout.LayoutParams lprams2 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lprams2.gravity = Gravity.CENTER;
			lprams2.setMargins(0, (int)Utils.convertDpToPixel(4, AllProductEditActivity.this), (int)Utils.convertDpToPixel(10, AllProductEditActivity.this), (int)Utils.convertDpToPixel(4, AllProductEditActivity.this));
			llsub2.setOrientation(LinearLayout.VERTICAL);
			llsub2.setLayoutParams(lprams2);
			
			// Only rows added by the user get an edit button, which reopens the picker for this
			// slot.
			if(isShowEdit){
				imgEdit = new ImageView(context);
				imgEdit.setTag(tag);
				imgEdit.setImageResource(R.drawable.upload_images);
				imgEdit.setLayoutParams(lpramsActionButton);
				llsub2.addView(imgEdit);
				imgEdit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						index = v.getTag().toString();
						promptPhoto();
					}
				});
			}
			
			
			
			imgDelete = new ImageView(context);
			imgDelete.setTag(tag);
			imgDelete.setImageResource(R.drawable.close_button);
			imgDelete.setLayoutParams(lpramsActionButton);
			llsub2.addView(imgDelete);
				
			llmain.addView(llsub1);
			llmain.addView(llsub2);
			// Deletes this row. It updates the image maps first, then removes the row's thumbnail,
			// label and view from the parallel lists, and redraws the section.
			imgDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					ivUploadMoreImage.setVisibility(View.VISIBLE);
					index = v.getTag().toString();
					
					// A slot with no img key, such as a new row that never finished a crop, skips
					// straight to view removal.
					if(img.containsKey(index)){
						// images already on the server are marked for removal instead of being dropped
						if(pDetails.getMoreImageList() != null){
							// The slot's position decides whether it held a server image. With
							// three server images, deleting image2 (position 2) marks "RM" plus
							// the second image's id, while deleting image5 only drops the pending
							// upload.
							if(pDetails.getMoreImageList().size() < imageName.indexOf(index)+1){
								img.remove(index);
							}else{
								imgRem.put(index,"RM"+pDetails.getMoreImageList().get(imageName.indexOf(index)).getImage_Id());
							}
						}else{
							img.remove(index);
						}
						
							
					}
					
					
					for(ImageView im: imageDisplayList) {
						if(im.getTag().equals(index)){
							imgDisplay = im;
						}
					}
					// The thumbnail's position also indexes rawList, so both lists must stay
					// aligned for the right row to disappear.
					int ss = imageDisplayList.indexOf(imgDisplay);
					imageDisplayList.remove(ss);
					
					for(TextView im: imageTextDisplay) {
						if(im.getTag().equals(index)){
							tvImageName = im;
						}
					}
					int sss = imageTextDisplay.indexOf(tvImageName);
					imageTextDisplay.remove(sss);
					
					rawList.remove(ss);
					loadView();
				}
			});
			
			
			return llmain;
		}
		
		
		
}
