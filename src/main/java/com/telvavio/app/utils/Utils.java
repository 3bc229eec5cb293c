package com.telvavio.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Shared helpers: date formats, input patterns and validators, the network check, and the image
 * pick, copy and crop steps of the product and camera screens.
 */
public class Utils {

	/** Displays an ad package's purchase time (a Date built from epoch milliseconds). */
	public static SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);

	/** The server's review "date" format. */
	public static SimpleDateFormat InputDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	/** Displays a review date. */
	public static SimpleDateFormat outputDateFormate = new SimpleDateFormat("dd MMM yyyy", Locale.US);

	/** The server's message "message_date" format. */
	public static SimpleDateFormat InputCM = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	/** Displays a message date. */
	public static SimpleDateFormat OutDateCM = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);

	/**
	 * User and store names: letters, digits and the characters . _ -. It matches the empty string,
	 * so an empty name reaches the callers' "Enter ..." check.
	 */
	public static Pattern ps = Pattern.compile("^[A-Za-z0-9._-]*$");

	/**
	 * Free text (names, address, zip, comments, quantity): letters, digits, spaces and common
	 * punctuation. It matches the empty string, because optional fields are checked too.
	 */
	public static Pattern pss = Pattern.compile("^[\\p{L}\\p{N}\\s.,'#/()&:!?_-]*$");

	/** Request codes of the gallery pick; the callers test these literal values. */
	private static final int GALLERY_IMAGE = 222;
	private static final int GALLERY_KITKAT_INTENT_CALLED = 333;
	private static final int GALLERY_KITKAT_S4_INTENT_CALLED = 444;

	/** Request code of the crop screen. */
	public static final int CROP_IMAGE = 2001;

	/** Longest side, in pixels, that getScaledOption lets a decoded image keep. */
	private static final int MAX_IMAGE_SIZE = 1024;

	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return checkInternetConnection(context);
	}

	public static float convertDpToPixel(float dp, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return dp * (metrics.densityDpi / 160f);
	}

	/**
	 * The manufacturer, capitalised, then the model; for example "Samsung GT-I9300". When the
	 * model already starts with the manufacturer, only the model is returned, capitalised.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		}
		return capitalize(manufacturer) + " " + model;
	}

	private static String capitalize(String s) {
		if (TextUtils.isEmpty(s)) {
			return "";
		}
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * Options that down-sample the image at path by a power of two until its longer side fits
	 * MAX_IMAGE_SIZE.
	 */
	public static BitmapFactory.Options getScaledOption(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int scale = 1;
		while (bounds.outWidth / scale > MAX_IMAGE_SIZE || bounds.outHeight / scale > MAX_IMAGE_SIZE) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return options;
	}

	/**
	 * Copies the picture at path into the app's folder and returns the copy's path, so the crop
	 * never touches the original. If the copy fails, the original path is returned.
	 */
	public static String copyFile(Context context, String path) {
		File dest = new File(CompatibilityUtil.getDirectoryPath(context), "IMG_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(path);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			L.v("copyFile-->" + dest.getAbsolutePath());
			return dest.getAbsolutePath();
		} catch (Exception e) {
			L.e("copyFile failed: " + e.getMessage());
			return path;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts the crop screen for result 2001. The result carries the cropped file's path in the
	 * extra "image-path".
	 */
	public static void startCropImage(Activity activity, String path) {
		Intent i = new Intent(activity, cropimage.CropImage.class);
		i.putExtra("image-path", path);
		activity.startActivityForResult(i, CROP_IMAGE);
	}

	/**
	 * Opens the gallery for result: before KitKat with ACTION_GET_CONTENT (222); on Samsung
	 * devices with ACTION_PICK on the MediaStore images (444); otherwise with ACTION_OPEN_DOCUMENT
	 * (333), whose result is a document URI such as ".../document/image:42".
	 */
	public static void openGallery(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_IMAGE);
		} else if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, GALLERY_KITKAT_S4_INTENT_CALLED);
		} else {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			activity.startActivityForResult(intent, GALLERY_KITKAT_INTENT_CALLED);
		}
	}

	/**
	 * The file path of a picked image: the path itself for a file URI, otherwise the MediaStore
	 * DATA column of the content URI. Null when the URI has no such row.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/** The MediaStore images URI that the KitKat document id ("image:42" gives 42) is looked up in. */
	public static Uri getUri() {
		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	public static boolean isValidEmail(String email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * An optional leading +, then 7 to 15 digits; spaces, dashes and parentheses between them
	 * are allowed and not counted.
	 */
	public static boolean isValidPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		String digits = phone.replaceAll("[\\s()-]", "");
		return digits.matches("^\\+?[0-9]{7,15}$");
	}

	/** 3 to 10 characters: letters or digits, with single spaces or dashes inside; for example "12345" or "SW1A 1AA". */
	public static boolean isValidZipCode(String zip) {
		return !TextUtils.isEmpty(zip) && zip.length() >= 3 && zip.length() <= 10
				&& zip.matches("^[A-Za-z0-9]+([ -][A-Za-z0-9]+)*$");
	}

	/** A web address, with or without the scheme; for example "www.shop.example" or "http://shop.example/a". */
	public static boolean isValidWebsite(String website) {
		return !TextUtils.isEmpty(website) && Patterns.WEB_URL.matcher(website).matches();
	}
}
