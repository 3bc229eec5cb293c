/*
 * Static helpers that check the screen size class, convert dp to pixels and choose a directory
 * named after the app.
 */
package com.telvavio.app.ui.cameracustome;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.telvavio.app.R;

import java.io.File;

public class CompatibilityUtil {

    public static boolean isTablet(Context context) {
        // The masked values 3 and 4 are SCREENLAYOUT_SIZE_LARGE and SCREENLAYOUT_SIZE_XLARGE, so
        // large and extra-large screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3;
    }

	public static int dpToPx(DisplayMetrics dm, int dp) {
        // Scales by the physical horizontal dpi over 160. For example, with xdpi 320, 10 dp gives
        // round(10 * 2.0) = 20 px.
        int px = Math.round(dp * (dm.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    public static String getDirectoryPath(Context context) {
        String appname = context.getResources().getString(R.string.app_name);
        String state = Environment.getExternalStorageState();
        File dir = null;

        // When external storage is mounted, a folder named after the app sits at its root and is
        // created if missing. Otherwise getDir returns a private internal directory and creates it
        // if needed.
        if(Environment.MEDIA_MOUNTED.equals(state)) {
            dir = new File(Environment.getExternalStorageDirectory(), appname);
            if(!dir.exists()) {
                dir.mkdir();
            }
        } else {
            dir = context.getDir(appname, Context.MODE_PRIVATE);
        }

        return dir.getAbsolutePath();
    }
}
