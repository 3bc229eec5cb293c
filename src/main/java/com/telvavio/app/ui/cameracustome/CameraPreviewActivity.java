/*
 * Shows a captured photo, sends a copy of it through cropping, and lets the user retake it or
 * carry on. onCreate reads the path from the "image_path" extra and starts cropping on a copy of
 * that file. onActivityResult accepts the cropped file only when it is at least 300 by 300 pixels;
 * otherwise it restarts cropping from the original path. imagePath is the shared state: after a
 * good crop it points at the cropped file, which the Use button passes to SelectCategoryActivity.
 */
package com.telvavio.app.ui.cameracustome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.ui.BaseTabActivity;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.Utils;

public class CameraPreviewActivity extends BaseTabActivity {
	private ImageView ivCamreaPreview;
	private Button btnReTake, btnUse;
	private String imagePath;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Camera Preview");
		inflater = LayoutInflater.from(CameraPreviewActivity.this);
		View contents = inflater.inflate(R.layout.activity_camera_preview, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainView.addView(contents, accParams);
		showBackButton(true);
		
		ivCamreaPreview = (ImageView) contents.findViewById(R.id.ivCamreaPreview);
		btnReTake = (Button) contents.findViewById(R.id.btnReTake);
		btnUse = (Button) contents.findViewById(R.id.btnUse);
		btnReTake.setOnClickListener(this);
		btnUse.setOnClickListener(this);
		
		if (getIntent().hasExtra("image_path")) {
			imagePath = getIntent().getStringExtra("image_path");
			// This decode only logs the photo's size; the preview itself is set later, from the
			// cropped file.
			Bitmap photoBmp = BitmapFactory.decodeFile(imagePath, Utils.getScaledOption(imagePath));
			if (photoBmp != null) {
				L.e("size " + photoBmp.getWidth() + "x" + photoBmp.getHeight());
			}
			// Cropping works on a copy, so the original capture at imagePath stays available for a
			// retry.
			Utils.startCropImage(CameraPreviewActivity.this, Utils.copyFile(CameraPreviewActivity.this, imagePath));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		L.e("onactivity result");
		if (Utils.CROP_IMAGE == requestCode && resultCode == RESULT_OK) {
			// The crop result's path arrives under "image-path", a different key from the
			// "image_path" extra this screen receives.
			String _selectedImagePath = data.getStringExtra("image-path");
			if(_selectedImagePath != null) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(_selectedImagePath, opt);
				L.e("size " + opt.outWidth + "x" + opt.outHeight);
				// Only the header is read (inJustDecodeBounds), so no pixels are loaded. For
				// example, a 640x280 crop fails the height check, and cropping starts again.
				if(opt.outWidth >= 300 && opt.outHeight >= 300) {
					imagePath = data.getStringExtra("image-path");
					setImage();
				} else {
					// imagePath is still the original capture here, so the retry crops a fresh
					// copy of the untouched photo.
					Utils.startCropImage(CameraPreviewActivity.this, Utils.copyFile(CameraPreviewActivity.this, imagePath));
					Toast.makeText(getContext(), "Invalid size, required 300x300", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// Any other request code, or a cancelled or failed crop, closes the screen.
			finish();
		}
	}
	
	private void setImage() {
		try {
			// The scaled options keep the preview decode smaller than the full file.
			Bitmap photoBmp = BitmapFactory.decodeFile(imagePath, Utils.getScaledOption(imagePath));
			// If the file can't be decoded, the screen closes instead of showing an empty preview.
			if (photoBmp == null) {
				finish();
			} else {
				ivCamreaPreview.setImageBitmap(photoBmp);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Retake just closes this screen.
			case R.id.btnReTake:
				finish();
				break;
			case R.id.btnUse:
				try {
					// The file is decoded at full size only to confirm that it is readable. The
					// next screen starts only when this returns a bitmap, and it receives the
					// path, not the bitmap.
					Bitmap photoBmp = BitmapFactory.decodeFile(imagePath);
					if (photoBmp == null) {
						L.v("");
					} else {
						Intent intent = new Intent(getContext(), SelectCategoryActivity.class);
						intent.putExtra("image_path", imagePath);
						startActivity(intent);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	private Context getContext() {
		 return CameraPreviewActivity.this;
	}
}
