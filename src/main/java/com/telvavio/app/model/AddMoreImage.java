/*
 * Public-field holder pairing a view and its image view with the selected file path.
 */
package com.telvavio.app.model;

import android.view.View;
import android.widget.ImageView;

public class AddMoreImage {
	public View mainView;
	public ImageView displayImage;
	public String selectedPath;
}
