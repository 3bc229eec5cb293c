package com.telvavio.app.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.telvavio.app.R;

import java.io.File;

/**
 * This class provides compatibility methods
 * for different devices
 *
 */
public class CompatibilityUtil {

	/**
	 * @param context
	 * @return whether the device is an Android tablet or not depending on the
	 *         device screen layout
	 */
	public static boolean isTablet(Context context) {
		// Size constants increase with screen size, so both large and xlarge layouts count as
		// tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Converts the given dp value to the corresponding
	 * pixel value depending on the displayMetrics of the screen
	 */
	public static int dpToPx(DisplayMetrics displayMetrics, int dp) {
		// Scales by the physical horizontal dpi rather than the density bucket: xdpi 320 gives 320
		// / 160 = 2, so 10 dp becomes 20 px.
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));       
		return px;
	}

	public static String getDirectoryPath(Context context) {
		String appname = context.getResources().getString(R.string.app_name);
		
		File dir;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			dir = new File(Environment.getExternalStorageDirectory(), appname);
			if (!dir.exists())
				dir.mkdir();
		} else {
			// Falls back to an app-private directory when external storage is not mounted.
			dir = context.getDir(appname,0);
		}

		return dir.getAbsolutePath();
	}
}
