/*
 * Screen for creating a product: it collects the form fields, an optional main image, up to
 * fourteen extra images and any number of label/value rows, then sends them all in one multipart
 * POST. When the category field gains focus, a category request is made, and getOnResponce builds
 * the suggestion dropdown from the reply; picking a suggestion sets selectedCatId. Every image
 * slot works the same way: its upload button sets index, then promptPhoto leads to the camera or
 * gallery, onActivityResult sends the picture to cropping, and the crop result is shown by
 * setImage and stored in img under index. The add button runs isDataValid, then addProductTask,
 * which reads the shared fields, lladdMoreFields and img, and calls goBack when the server reports
 * success.
 */
package com.telvavio.app.ui.products;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.os.Build;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.api.CustomMultiPartEntity;
import com.telvavio.app.listeners.OnResponceJsonArray;
import com.telvavio.app.ui.BaseTabActivity;
import com.telvavio.app.ui.ContainFragmentTab;
import com.telvavio.app.ui.fragment.SelectGlobalCategoryDialog3;
import com.telvavio.app.utils.CompatibilityUtil;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;
import com.telvavio.app.utils.Utils;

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

public class AllProductAddActivity extends BaseTabActivity implements View.OnClickListener, View.OnFocusChangeListener, SelectGlobalCategoryDialog3.SelectGlobalCategoryDialog3Listener, OnResponceJsonArray {

	/**
	 * The trimmed text of these fields is sent as the name, description, price, max_items and
	 * download_link parts.
	 */
	private EditText etAddProductName, etAddProductShortDescription, etAddProductLongDescription, etAddProductPrice, etAddProductMaxItems, etwebsiteDownloadLink;
	
	/**
	 * Views for the fixed first image slot, whose key in img is "image".
	 */
	private ImageView ivCancelImage1, ivSelectedImage1, ivUploadImage1;
	
	private TextView ivUploadMoreImage, ivAddMoreFields,ivAddProduct;
	/**
	 * index is the img key of the slot being filled: "image" for the fixed slot, or a row tag such
	 * as "image3". It is saved in onSaveInstanceState so that a result arriving in a recreated
	 * activity still goes to the right slot. catId comes from the intent and is sent only when
	 * present.
	 */
	private String index, userId, catId, imagePath;

	private SharedPreferences prefs;

	/**
	 * onActivityResult routes results by these codes; of them, this class itself starts only
	 * CAPTURE_IMAGE.
	 */
	private static final int CAPTURE_IMAGE = 111;
	private static final int GALLERY_IMAGE = 222;
	private static final int GALLERY_KITKAT_INTENT_CALLED = 333;
	private static final int GALLERY_KITKAT_S4_INTENT_CALLED = 444;
	
	/**
	 * Scratch references that are reassigned by addMoreImageLayout, setImage and the row delete
	 * handler; each use looks them up again by tag before relying on them.
	 */
	private ImageView imgDisplay, imgUpload, imgDelete;
	private TextView tvImageNameFirts, tvImageName, tvActionBarTitle;
	/**
	 * File URI given to the camera as its output; onActivityResult reads the captured path from
	 * here, not from the result intent.
	 */
	private Uri captureUri;
	/**
	 * Slot key to local file path. At upload, every entry with a non-empty path becomes a file
	 * part named by its key.
	 */
	private HashMap<String, String> img = new HashMap<String, String>();
	private String selectedImagePath;

	/**
	 * rawList, imageDisplayList and imageTextDisplay all gain one entry per extra image row, in
	 * the same order, so position i refers to the same row in all three; the delete handler
	 * removes by that shared position.
	 */
	private ArrayList<View> rawList = new ArrayList<View>();
	/**
	 * Holds the fourteen names image1 to image14; its size is the cap on extra image rows.
	 */
	private ArrayList<String> imageNameList = new ArrayList<String>();
	private ArrayList<ImageView> imageDisplayList = new ArrayList<ImageView>();
	private ArrayList<TextView> imageTextDisplay = new ArrayList<TextView>();
	
	/**
	 * llAddMoreSet is rebuilt from rawList by loadView; lladdMoreFields holds the label/value
	 * rows, which are read directly when uploading.
	 */
	private LinearLayout llAddMoreSet, lladdMoreFields;
	private ProgressDialog pDialog;
	
	public AutoCompleteTextView myAutoComplete;
	/**
	 * Parallel lists: the label at position i belongs to the ID at position i.
	 */
	private ArrayList<String> globalCategoryList, globalCategoryIdList;
	public ArrayAdapter<String> myAdapter;
	
	/**
	 * Sent as Global_Category. It is set only by choosing from the list or the dialog, and it is
	 * cleared by any edit to the category text.
	 */
	private String selectedCatId;
	private CheckBox cbAddProductActive;
	/**
	 * Kept so that a repeated category response can remove the previous watcher before adding a
	 * new one; otherwise each refetch would stack another listener.
	 */
	private TextWatcher categoryWatcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Add Product");
		inflater = LayoutInflater.from(this);
		// The form layout is inflated and added to mainView, which comes from BaseTabActivity.
		View contents = inflater.inflate(R.layout.activity_add_products, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, params);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Add Product");
		showBackButton(true);
		
		etAddProductName = (EditText) contents.findViewById(R.id.etAddProductName);
		myAutoComplete = (AutoCompleteTextView) contents.findViewById(R.id.etAddProductGlobalCategory);
		etAddProductShortDescription = (EditText) contents.findViewById(R.id.etAddProductShortDescription);
		etAddProductLongDescription = (EditText) contents.findViewById(R.id.etAddProductLongDescription);
		etAddProductPrice = (EditText) contents.findViewById(R.id.etAddProductPrice);
		etAddProductMaxItems = (EditText) contents.findViewById(R.id.etAddProductMaxItems);
		etwebsiteDownloadLink = (EditText) contents.findViewById(R.id.etwebsiteDownloadLink);
		cbAddProductActive = (CheckBox) contents.findViewById(R.id.cbAddProductActive);
		
		ivAddProduct = (TextView) contents.findViewById(R.id.ivAddProduct);
		tvImageNameFirts = (TextView) contents.findViewById(R.id.tvImageName);
		
		ivUploadImage1 = (ImageView) contents.findViewById(R.id.ivUploadImage1);
		ivSelectedImage1 = (ImageView) contents.findViewById(R.id.ivSelectedImage1);
		ivUploadMoreImage = (TextView) contents.findViewById(R.id.ivUploadMoreImage);
		ivAddMoreFields = (TextView) contents.findViewById(R.id.ivAddMoreFields);
		ivCancelImage1 = (ImageView) contents.findViewById(R.id.ivCancelImage1);
		
		llAddMoreSet = (LinearLayout) contents.findViewById(R.id.llAddMoreSet);
		lladdMoreFields = (LinearLayout) contents.findViewById(R.id.lladdMoreFields);

		myAutoComplete.setOnFocusChangeListener(this);
		ivAddProduct.setOnClickListener(this);
		ivUploadImage1.setOnClickListener(this);
		ivCancelImage1.setOnClickListener(this);
		ivUploadMoreImage.setOnClickListener(this);
		ivAddMoreFields.setOnClickListener(this);

		// The user id is read from the app's private preferences and sent as the vid part.
		prefs = getSharedPreferences("com.telvavio.app", MODE_PRIVATE);
		userId = prefs.getString("com.telvavio.app.user_id", null);
		catId = getIntent().getStringExtra("category_id");
		
		// An image path passed by the caller is shown in the first slot and registered under
		// "image", so it is uploaded even if the user never picks a photo.
		if(getIntent().hasExtra("image_path")) {
			imagePath = getIntent().getStringExtra("image_path");
			if (!TextUtils.isEmpty(imagePath)) {
				Bitmap photoBmp = BitmapFactory.decodeFile(imagePath, Utils.getScaledOption(imagePath));
				L.e("size" + photoBmp.getWidth() +","+ photoBmp.getHeight());
				ivSelectedImage1.setImageBitmap(photoBmp);
				img.put("image", imagePath);
				isShowCloseBtnForFirst(true);
			}
		}
		
		// Builds image1 through image14 in order; nextFreeImageName hands them out from the front
		// of this list.
		for(int i=1; i<=14;i++) {
			imageNameList.add("image"+i);
		}

		// Restores the camera target and the active slot after recreation, for example when the
		// camera app caused the process to be killed.
		if (savedInstanceState != null) {
			captureUri = savedInstanceState.getParcelable("capture_uri");
			index = savedInstanceState.getString("index");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("capture_uri", captureUri);
		outState.putString("index", index);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * getOnResponce only builds the list when req is 1, which is the value passed here.
	 */
	public void fetchListOFCategory() {
		new RequestCall(getContext(), Const.globalCategoryDropUrl, 1, true, null);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.etAddProductGlobalCategory:
			if (hasFocus){
				fetchListOFCategory();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void getOnResponce(JSONArray response, int req) {
		try {
			// A category is skipped when the next entry's ID is its own ID plus ".1". For example,
			// with IDs "3", "3.1", "4": "3" is skipped because the next ID is "3.1". "3.1" is kept
			// because "4" is not "3.1.1". "4" is last, so it is always kept. Only the entry
			// directly after each one is checked.
			if (response != null && req == 1) {
				// globalCategoryList and globalCategoryIdList are rebuilt together and stay parallel:
				// the label at index i belongs to the ID at index i. onItemClick depends on that
				// pairing.
				globalCategoryList = new ArrayList<String>();
				globalCategoryIdList = new ArrayList<String>();  
				for (int i = 0; i < response.length(); i++) {
					JSONObject jObj = response.getJSONObject(i);
					
					if(i < response.length() - 1){
						
						String p2 = response.getJSONObject(i + 1).getString("ID");
						String p3 = jObj.getString("ID") + ".1";
						
						// Only entries without a ".1" child directly following them are offered
						if (!p2.equals(p3)){
							globalCategoryIdList.add("" + jObj.getString("ID"));
							globalCategoryList.add("" + jObj.getString("VALUE"));
						}
					}
					else{
						globalCategoryIdList.add("" + jObj.getString("ID"));
						globalCategoryList.add("" + jObj.getString("VALUE"));	
					}
				}
				
				myAdapter = new ArrayAdapter<String>(this, R.layout.simple_dropdown_item_1line_custome, globalCategoryList);
				myAutoComplete.setAdapter(myAdapter);
				// The dropdown is opened at once, so the user sees choices right after focusing
				// the field.
				myAutoComplete.showDropDown();
				
				if (categoryWatcher != null) {
					myAutoComplete.removeTextChangedListener(categoryWatcher);
				}
				categoryWatcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						// Any edit clears the chosen ID. Typed text that matches a label but was
						// not picked from the list therefore fails validation with "Select Global
						// Category From List".
						selectedCatId = "";
					}

					@Override
					public void afterTextChanged(Editable s) {
						L.v("outside");
						// When the field is cleared, the full list is shown again without waiting
						// for typed characters.
						if(s.length() == 0) {
							L.v("inside");    myAutoComplete.showDropDown();
						} 
					}

				};
				myAutoComplete.addTextChangedListener(categoryWatcher);

				myAutoComplete.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						// Returning false lets the normal touch handling, such as cursor placement
						// and focus, go on.
						if(myAutoComplete.getText().length() == 0) { myAutoComplete.showDropDown();    }
						return false;
					}
				});

				myAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int pos, long arg3) {
						// The ID is found by label, not by pos, because the adapter filters as the
						// user types, so pos indexes the filtered list. indexOf returns the first
						// match, so if two labels are the same, the ID of the first is used.
						String value = ((TextView)view).getText().toString().trim();
				   		int pos1 = globalCategoryList.indexOf(value);
				   		selectedCatId = globalCategoryIdList.get(pos1);
					}
				});
			} else {
				L.v("Response Null");
			}
		} catch (JSONException e) {
			L.v("JSONException-->" + e.getMessage());
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Errors from the category request leave the current list and selection unchanged.
	 */
	@Override
	public void getOnResponceError(int req) {
	}
	
	/**
	 * Opens the category dialog; its choice comes back through
	 * onFinishSelectGlobalCategoryDialog3Dialog.
	 */
	private void showSelectGlobalCategoryDialog() {
		FragmentManager fm = getSupportFragmentManager();
		SelectGlobalCategoryDialog3 dialog = new SelectGlobalCategoryDialog3();
		dialog.show(fm, "fragment_select_global_category");
	}

	@Override
	public void onFinishSelectGlobalCategoryDialog3Dialog(String id, String name) {
		selectedCatId = id;
		L.v("selectedCatId-->"+selectedCatId);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		View vMore;
		switch (v.getId()) {
		case R.id.ivAddMoreFields:
			// The tag is the current child count. It is not read when uploading, which walks the
			// children instead.
			vMore = addMoreFieldLayout(this, "" + lladdMoreFields.getChildCount());
			lladdMoreFields.addView(vMore);
			break;
		case R.id.ivUploadImage1:
			// The fixed first slot always uses the key "image".
			index = "image";
			promptPhoto();
			break;
		case R.id.ivCancelImage1:
			L.v("Remove photo");
			clearFirstImage();
			break;
		case R.id.ivAddProduct:
			// Nothing is sent unless every required field passes; isDataValid shows the first
			// problem itself.
			if(isDataValid()) {
				addProductTask();
			}
			break;
		case R.id.ivUploadMoreImage:
			// No further row is added once fourteen exist; loadView also hides this button at that
			// point.
			if(imageDisplayList.size() != imageNameList.size()) {
				// Row tags are the first name in imageNameList that no current row uses, so the
				// first extra row gets "image1" and a removed row's name can be used again. The
				// tag is also the img key and the upload part name for that row.
				vMore = addMoreImageLayout(this, nextFreeImageName());
				rawList.add(vMore);
				loadView();
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Returns the first of image1 to image14 that no thumbnail uses as its tag. For example, with
	 * rows image1, image2 and image3, deleting image2 makes the next call return image2. It
	 * returns null only when all fourteen are in use, and onClick calls it only when fewer than
	 * fourteen rows exist.
	 */
	private String nextFreeImageName() {
		for (String name : imageNameList) {
			boolean used = false;
			for (ImageView im : imageDisplayList) {
				if (name.equals(im.getTag())) {
					used = true;
				}
			}
			if (!used) {
				return name;
			}
		}
		return null;
	}

	/**
	 * Shows the placeholder and drops the "image" entry, so the first slot is not uploaded. The
	 * close button is hidden only if an entry existed.
	 */
	private void clearFirstImage() {
		ivSelectedImage1.setImageResource(R.drawable.no_image);
		tvImageNameFirts.setText("");
		if (img.containsKey("image")) {
			img.remove("image");
			isShowCloseBtnForFirst(false);
		}
	}

	private void isShowCloseBtnForFirst(boolean flag) {
		if (flag) {
			ivCancelImage1.setVisibility(View.VISIBLE);
		} else {
			ivCancelImage1.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the container from rawList in list order. The add-more button is hidden here at the
	 * cap; only the row delete handler shows it again.
	 */
	private void loadView() {
		llAddMoreSet.removeAllViews();
		for(int i=0;i<rawList.size();i++) {
			llAddMoreSet.addView(rawList.get(i));
		}
		if(imageDisplayList.size() == imageNameList.size()){
			ivUploadMoreImage.setVisibility(View.GONE);
		}
	}

	/**
	 * The caller must set index first, since the chosen photo is stored under it. Clearing
	 * selectedImagePath keeps a path from an earlier pick from being reused.
	 */
	protected void promptPhoto() {
		String[] choosePhotoOpt = { "Open Camera",  "Open Gallery" };
		new AlertDialog.Builder(this).setTitle("Select Action").setItems(choosePhotoOpt, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				selectedImagePath = null;
				switch (which) {
				case 0:
					openCamera();
					break;
				case 1:
					Utils.openGallery(AllProductAddActivity.this);
					break;
				}
			}
		}).create().show();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// The captured file is copied, and the copy is sent to cropping; the slot is filled
			// later, by the CROP_IMAGE branch.
			if (requestCode == CAPTURE_IMAGE && resultCode == Activity.RESULT_OK) {
				L.v("captureUri-->"+captureUri);
				this.getContentResolver().notifyChange(captureUri, null);
				selectedImagePath = captureUri.getPath();
				L.e("path " + selectedImagePath);
				Utils.startCropImage(this, Utils.copyFile(this, selectedImagePath));
			}
			else if (requestCode == GALLERY_IMAGE && resultCode == Activity.RESULT_OK) {
				Uri selectedImageUri = data.getData();
				L.e("uri" + selectedImageUri.toString());
				selectedImagePath = Utils.getPath(this, selectedImageUri);
				Utils.startCropImage(this, Utils.copyFile(this, selectedImagePath));
				L.e("path " + selectedImagePath);
			} 
			else if (requestCode == GALLERY_KITKAT_INTENT_CALLED && resultCode == Activity.RESULT_OK) {
				final Uri originalUri = data.getData();
				L.e("uri " + originalUri.toString());
	
				// The persistable permission keeps read access to the picked document after this
				// result is handled.
				final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				getContentResolver().takePersistableUriPermission(originalUri, takeFlags);
	
				// The part of the last path segment after the colon is taken as the media row id;
				// for a segment "image:42" the query asks for _ID=42. If no row matches,
				// selectedImagePath stays null, as promptPhoto left it.
				String id = originalUri.getLastPathSegment().split(":")[1];
				final String[] imageColumns = { MediaStore.Images.Media.DATA };
				final String imageOrderBy = null;
				Uri uri = Utils.getUri();
	
				Cursor imageCursor = getContentResolver().query(uri, imageColumns, MediaStore.Images.Media._ID + "=" + id, null, imageOrderBy);
				if (imageCursor.moveToFirst()) {
					selectedImagePath = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				imageCursor.close();
				Utils.startCropImage(this, Utils.copyFile(this, selectedImagePath));
			}
			else if (requestCode == GALLERY_KITKAT_S4_INTENT_CALLED && resultCode == Activity.RESULT_OK) {
				Uri selectedImageUri = data.getData();
				Log.e("uri", selectedImageUri.toString());
				selectedImagePath = Utils.getPath(this, selectedImageUri);
				Log.e("check", "path " + selectedImagePath);
				Utils.startCropImage(this, Utils.copyFile(this, selectedImagePath));
			} else if (Utils.CROP_IMAGE == requestCode && resultCode == Activity.RESULT_OK) {
				// The cropped file's path is returned in the "image-path" extra; without it, the
				// slot is left as it was.
				String _selectedImagePath = data.getStringExtra("image-path");
	
				if (_selectedImagePath == null) {
					return;
				}
	
				// A bounds-only decode reads the width and height without loading any pixels.
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(_selectedImagePath, opt);
				L.e("size " + opt.outWidth + "x" + opt.outHeight);
	
				// A crop smaller than 300 pixels on either side, for example 400x250, is rejected.
				// Cropping restarts from the pre-crop path, still held in selectedImagePath, and
				// the early return skips the img update.
				if (opt.outWidth < 300 || opt.outHeight < 300) {
	
					Utils.startCropImage(this, Utils.copyFile(this, selectedImagePath));
					Toast.makeText(getContext(), "Invalid size, required 300x300", Toast.LENGTH_SHORT).show();
					return;
				}
	
				// The scaled decode is used only for display. selectedImagePath is switched to the
				// cropped file so that the img.put below stores it. The name is the text after the
				// last slash, so ".../images/1234.png" gives "1234.png".
				Bitmap photoBmp = BitmapFactory.decodeFile(_selectedImagePath, Utils.getScaledOption(_selectedImagePath));
				selectedImagePath = data.getStringExtra("image-path");
				String imageName = selectedImagePath.substring(selectedImagePath.lastIndexOf("/")+1, selectedImagePath.length());
				setImage(index, photoBmp, imageName);
			}
			// This runs for every OK result except the early returns in the crop branch. For
			// camera and gallery results it stores the source path under the slot being edited.
			// The crop result later overwrites that entry with the cropped file's path.
			// Keys in img become the multipart part names on upload.
			img.put(index, selectedImagePath);
			// Only the fixed slot has a close button to show; every extra row always has its own
			// delete button.
			if (index.equalsIgnoreCase("image")) {
				isShowCloseBtnForFirst(true);
			}
		} 
	}
	
	/**
	 * Saves the photo as a millisecond-timestamped .png in an images folder under the app's
	 * directory, creating the folder if needed.
	 */
	protected void openCamera() {
		String path = CompatibilityUtil.getDirectoryPath(this);
		File dir = new File(path, "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
	
		path = dir.getAbsolutePath();
		File file = new File(path, new Date().getTime() + ".png");
		selectedImagePath = file.getAbsolutePath();
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		captureUri = Uri.fromFile(file);
		startActivityForResult(cameraIntent, CAPTURE_IMAGE);
	}
	
	/**
	 * For an extra row, the thumbnail and name view are found by tag; if several matched, the last
	 * would win. The key "image" uses the fixed first-slot views instead.
	 */
	public void setImage(String index, Bitmap photoBmp, String Name) {
		if(!index.equals("image")) {
		for(ImageView im: imageDisplayList){
			if(im.getTag().equals(index)) {
				imgDisplay = im;
			}
		}
		imgDisplay.setImageBitmap(photoBmp);
		
		for(TextView im: imageTextDisplay){
			if(im.getTag().equals(index)) {
				tvImageName = im;
			}
		}
		tvImageName.setText(Name);
		} else {
			ivSelectedImage1.setImageBitmap(photoBmp);
			ivSelectedImage1.setVisibility(View.VISIBLE);
			tvImageNameFirts.setText(Name);
		}
	}
	
	/**
	 * Same lookup as the Bitmap version, but the view loads the image from a URI.
	 */
	public void setImage(String index, Uri photoBmp, String Name) {
		if(!index.equals("image")) {
		for(ImageView im: imageDisplayList){
			if(im.getTag().equals(index)) {
				imgDisplay = im;
			}
		}
		imgDisplay.setImageURI(photoBmp);
		
		for(TextView im: imageTextDisplay){
			if(im.getTag().equals(index)) {
				tvImageName = im;
			}
		}
		tvImageName.setText(Name);
		} else {
			ivSelectedImage1.setImageURI(photoBmp);
			ivSelectedImage1.setVisibility(View.VISIBLE);
			tvImageNameFirts.setText(Name);
		}
	}

	/**
	 * The progress dialog is shown on the UI thread before the request starts, and onPostExecute
	 * dismisses it.
	 */
	private void addProductTask(){
		new AsyncTask<HttpResponse, Integer, String>() {
			@Override
			protected void onPreExecute() {
				pDialog = ProgressDialog.show(AllProductAddActivity.this, "", "Loading...");
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(HttpResponse... params) {
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext httpContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost(Const.productAdd);
				try {
					
					CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
						}
					});
					multipartContent.addPart("vid", new StringBody(userId));
					if (catId != null)
						multipartContent.addPart("cat_id", new StringBody(catId));
					multipartContent.addPart("name", new StringBody(etAddProductName.getText().toString().trim()));
					// String concatenation turns a null selectedCatId into the text "null", but
					// isDataValid rejects an empty ID before this runs.
					multipartContent.addPart("Global_Category", new StringBody("" + selectedCatId));
					multipartContent.addPart("Short_Description", new StringBody(etAddProductShortDescription.getText().toString().trim()));
					multipartContent.addPart("Long_Description", new StringBody(etAddProductLongDescription.getText().toString().trim()));
					multipartContent.addPart("price", new StringBody(etAddProductPrice.getText().toString().trim()));
					// These parts are always sent, with empty values.
					multipartContent.addPart("manufacturer", new StringBody(""));
					multipartContent.addPart("weight", new StringBody(""));
					multipartContent.addPart("max_items", new StringBody(etAddProductMaxItems.getText().toString().trim()));
					multipartContent.addPart("shipping_cost", new StringBody(""));
					multipartContent.addPart("rank", new StringBody(""));
					multipartContent.addPart("points", new StringBody(""));
					multipartContent.addPart("price_points", new StringBody(""));
					multipartContent.addPart("active", new StringBody(cbAddProductActive.isChecked() ? "1" : "0"));
					multipartContent.addPart("download_link", new StringBody(etwebsiteDownloadLink.getText().toString().trim()));
										
					/* Additional form fields */
					JSONArray ja = new JSONArray();
					// Each row with a non-empty label becomes a one-key object, and an empty value
					// becomes "--". For example, rows (Color, Red), (Size, empty) and (empty, x)
					// give [{"Color":"Red"},{"Size":"--"}].
					for (int i = 0; i < lladdMoreFields.getChildCount(); i++) {
						JSONObject jo = new JSONObject();
						EditText etLabel = (EditText) lladdMoreFields.getChildAt(i).findViewById(R.id.etLable);
						EditText etValue = (EditText) lladdMoreFields.getChildAt(i).findViewById(R.id.etValue);
						if(!TextUtils.isEmpty(etLabel.getText().toString().trim())) {
							if(TextUtils.isEmpty(etValue.getText().toString().trim())) {
								jo.put(etLabel.getText().toString().trim(), "--");
							} else {
								jo.put(etLabel.getText().toString().trim(), etValue.getText().toString().trim());
							}
							ja.put(jo);
						}
					}
					multipartContent.addPart("additional_fields", new StringBody(ja.toString()));
					L.e("additional_fields====>" + ja.toString());
					L.e("additional_fields====>" + new StringBody(ja.toString()));
					// Part names are the img keys, such as "image" and "image1", so the server
					// sees which slot each file came from.
					for (String key : img.keySet()) {
						L.e(key +"====>"+img.get(key));
						if(!img.get(key).equals("")) {
							multipartContent.addPart(key, new FileBody(new File(img.get(key))));
						}
					}
					httpPost.setEntity(multipartContent);
					HttpResponse response = httpClient.execute(httpPost, httpContext);
					// On success, the response body is handed to onPostExecute. On any exception
					// the fixed fallback text is returned instead; it is not JSON, so parseJson
					// only logs a JSONException and the screen stays open.
					return EntityUtils.toString(response.getEntity());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on both paths and releases the client's connections.
					httpClient.getConnectionManager().shutdown();
				}
				return "Sorry internal problem";
			}
			
			// A status of "ok" shows the message and leaves the screen, "fail" shows the message
			// and stays, and any other status is only logged.
			public void parseJson(String response){
				try {
					if (response != null) {
						JSONObject json = new JSONObject(response);
						if ("ok".equalsIgnoreCase(json.getString("status"))) {
							L.e("status ok-->"+json.getString("message"));
							Toast.makeText(AllProductAddActivity.this, "" + json.getString("message"), Toast.LENGTH_SHORT).show();
							goBack();
						} else if ("fail".equalsIgnoreCase(json.getString("status"))) {
							Toast.makeText(AllProductAddActivity.this, "" + json.getString("message"), Toast.LENGTH_SHORT).show();
							L.e("Error msg-->"+json.getString("message"));
						} else {
							L.e("Problem in Response");
						}
					} else {
						L.e("Resonse Null");
					}
				} catch (JSONException e) {
					L.v("JSONException-->"+e.getMessage());
				}
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(pDialog != null)
					pDialog.dismiss();
				pDialog = null;
				parseJson(result);
				super.onPostExecute(result);
			}
		}.execute();
	}
	
	/**
	 * The close button's tag holds its own row view, so a click removes exactly that row from
	 * lladdMoreFields. Tags come from the child count and can repeat after removals; nothing
	 * relies on them being unique.
	 */
	public View addMoreFieldLayout(Context context, String tag) {
		View mainView = LayoutInflater.from(this).inflate(R.layout.raw_add_more_field, null);
		EditText etLable = (EditText) mainView.findViewById(R.id.etLable);
		EditText etValue = (EditText) mainView.findViewById(R.id.etValue);
		ImageView imgClose = (ImageView) mainView.findViewById(R.id.imgClose);
		
		etLable.setTag(tag);
		etValue.setTag(tag);
		mainView.setTag(tag);
		imgClose.setTag(mainView);
		
		imgClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lladdMoreFields.removeView( (View)v.getTag());
			}
		});
		return mainView;
	}
	
	/**
	 * Builds one extra image row: a 90x80 dp thumbnail with a name label, plus upload and delete
	 * buttons, all four tagged with the slot name. The thumbnail and label are added to their
	 * lists here; the caller must add the returned row to rawList in the same order.
	 */
	public View addMoreImageLayout(Context context, String tag) {
		android.widget.LinearLayout.LayoutParams lpramstxt, lpramsImage, lpramsText, lpramsActionButton, 
		lprams1, lprams2;
     
		lpramstxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpramstxt.gravity = Gravity.CENTER;
		lpramstxt.weight = 1;
		
		lpramsActionButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpramsActionButton.gravity = Gravity.CENTER;
		lpramsActionButton.weight = 1;
		lpramsActionButton.setMargins(4, 4, 4, 4);
		
		lpramsImage = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(90, this),
				(int) Utils.convertDpToPixel(80, this));
		lpramstxt.gravity = Gravity.CENTER;
		
		lpramsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lpramstxt.gravity = Gravity.CENTER;
	      
	    LinearLayout llmain = new LinearLayout(context);
		llmain.setOrientation(LinearLayout.HORIZONTAL);
		llmain.setLayoutParams(lpramstxt);
		llmain.setBackgroundResource(R.drawable.bgmrow);
		
		LinearLayout llsub1 = new LinearLayout(context);
		lprams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lprams1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		lprams1.weight = 1;
		lprams1.setMargins((int) Utils.convertDpToPixel(10, this), (int) Utils.convertDpToPixel(4, this), 0, (int) Utils.convertDpToPixel(4, this));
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
		lprams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lprams2.gravity = Gravity.CENTER;
		lprams2.setMargins(0, (int) Utils.convertDpToPixel(4, this), (int) Utils.convertDpToPixel(10, this), (int) Utils.convertDpToPixel(4, this));
		llsub2.setOrientation(LinearLayout.VERTICAL);
		llsub2.setLayoutParams(lprams2);
		
		imgUpload = new ImageView(context);
		imgUpload.setTag(tag);
		imgUpload.setImageResource(R.drawable.upload_images);
		imgUpload.setLayoutParams(lpramsActionButton);
		
		imgDelete = new ImageView(context);
		imgDelete.setTag(tag);
		imgDelete.setImageResource(R.drawable.close_button);
		imgDelete.setLayoutParams(lpramsActionButton);
		
		llsub2.addView(imgUpload);
		llsub2.addView(imgDelete);
		
		llmain.addView(llsub1);
		llmain.addView(llsub2);
		
		/** Click Listener for List **/
		imgUpload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row's tag becomes the active slot, so the next photo result goes into this
				// row.
				index = v.getTag().toString();
				promptPhoto();
			}
		});
		
		imgDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button is shown again because a slot is now free below the cap.
				ivUploadMoreImage.setVisibility(View.VISIBLE);
				index = v.getTag().toString();
				
				// Removing the entry keeps the deleted row's file out of the upload and frees its
				// name for reuse.
				if (img.containsKey(index)) {
					img.remove(index);
				}

				for(ImageView im: imageDisplayList){
					if(im.getTag().equals(index)) {
						imgDisplay = im;
					}
				}
				// The thumbnail's position is also the row's position in rawList, because all
				// three lists are appended together; the row view is removed by that index below.
				int ss = imageDisplayList.indexOf(imgDisplay);
				imageDisplayList.remove(ss);
				
				for(TextView im: imageTextDisplay){
					if(im.getTag().equals(index)) {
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
	
	protected void goBack() {
		// After a start from the camera, the main tab screen is reopened as a fresh task.
		// Otherwise RESULT_OK is returned to the calling activity.
		if (getIntent().hasExtra("from_camera")) {
			Intent intent = new Intent(this, ContainFragmentTab.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else {
			Intent i = new Intent();
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure, focusing the field concerned. The
	 * category needs both non-empty text and an ID chosen from the list. The final branch tests
	 * the name again, which the first branch has already shown to be non-empty, so reaching it
	 * returns true.
	 */
	private boolean isDataValid() {
		boolean ret = false;
		if (TextUtils.isEmpty(etAddProductName.getText().toString().trim())) {
			etAddProductName.requestFocus();
			etAddProductName.setError("Enter Name");
			
		} 
		else if (TextUtils.isEmpty(myAutoComplete.getText().toString().trim())) {
			myAutoComplete.requestFocus();
			Toast.makeText(getContext(), "Select Global Category", Toast.LENGTH_LONG).show();;
			
		} 
		else if (TextUtils.isEmpty(selectedCatId)) {
			myAutoComplete.requestFocus();
			Toast.makeText(getContext(), "Select Global Category From List", Toast.LENGTH_LONG).show();;
			
		} 
		else if (TextUtils.isEmpty(etAddProductShortDescription.getText().toString().trim())) {
			etAddProductShortDescription.requestFocus();
			etAddProductShortDescription.setError("Enter Short Description");
			
		} 
		else if (TextUtils.isEmpty(etAddProductLongDescription.getText().toString().trim())) {
			etAddProductLongDescription.requestFocus();
			etAddProductLongDescription.setError("Enter Long Description");
			
		}
		else if (TextUtils.isEmpty(etAddProductPrice.getText().toString().trim())) {
			etAddProductPrice.requestFocus();
			etAddProductPrice.setError("Enter Price");
			
		}
		else if (!isValidPrice(etAddProductPrice.getText().toString().trim())) {
			etAddProductPrice.requestFocus();
			etAddProductPrice.setError("Enter Valid Price");
			
		} 
		else if (TextUtils.isEmpty(etAddProductMaxItems.getText().toString().trim())) {
			etAddProductMaxItems.requestFocus();
			etAddProductMaxItems.setError("Enter Max Items");
			
		} 
		else if (!TextUtils.isEmpty(etAddProductName.getText().toString().trim())) {
			ret  = true;
		}
		return  ret;
	}
	
	/**
	 * Any number Float can parse that is not negative passes; "0" and "12.5" pass, while "-1" and
	 * "abc" fail.
	 */
	private boolean isValidPrice(String text) {
		try {
			return Float.parseFloat(text) >= 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Returns the activity itself, for toasts and requests made from inner classes.
	 */
	private Context getContext() {
		return AllProductAddActivity.this;
	}
}
