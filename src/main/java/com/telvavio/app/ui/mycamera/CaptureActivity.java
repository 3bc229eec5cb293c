/*
 * Takes still photos with the device's camera and saves them as JPEG files. onCreate wires the
 * layout and calls initCamera, which opens the camera, attaches a CameraPreview, places the
 * controls for the current orientation and overlays a DrawingView focus square centred on the
 * screen. The capture button calls takePicture, whose callback hands the JPEG bytes to saveImage;
 * an AsyncTask writes them to a time-stamped file, toasts the result and restarts the preview two
 * seconds later. The camera is released in onPause and reopened in onResume, and fromCreate skips
 * the reopen on the first resume, since onCreate has already opened it.
 */
package com.telvavio.app.ui.mycamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.utils.CameraPreview;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CaptureActivity extends Activity {
	private Camera mCamera;
	private CameraPreview mPreview;
	private FrameLayout preview;
	private ImageView captureViewBtn;
	private File pictureFile;
	/**
	 * getOutputMediaFile uses these codes to pick the file prefix and extension (IMG_/.jpg or
	 * VID_/.mp4).
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	private ProgressDialog pDialog;
	private DrawingView drawingView;
	private RelativeLayout buttonContainers;
	private RelativeLayout cameraPreviewContainer;

	private Resources r;
	/**
	 * Half the side of the focus square in pixels, read from a dimension resource.
	 */
	private int rectRadius;
    /**
     * Set to true by initCamera; DrawingView draws a touched square green when it is true and red
     * otherwise.
     */
    boolean isAutofocus=false;
	private boolean isTablet = false;
	/**
	 * True only between onCreate and the first onResume, so the camera isn't opened twice at
	 * startup.
	 */
	private boolean fromCreate = false;
	private static final String TAG=CaptureActivity.class.getSimpleName();
	private static final int MIN_VERSION=Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	private static final int SUPPORT_VERSION=Build.VERSION_CODES.JELLY_BEAN;
	private static final int CURRENT_VERSION=Build.VERSION.SDK_INT;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		r = getResources();
		rectRadius = r.getDimensionPixelSize(R.dimen.camera_focus_rect);
		
		Display d = this.getWindowManager().getDefaultDisplay();
	
		DisplayMetrics dm=new DisplayMetrics();
		d.getMetrics(dm);
		
		Log.e(TAG,"density dpi "+dm.densityDpi);
		Log.e(TAG,"density "+dm.density);
		
		// Created once and re-attached to the focus container by every initCamera call.
		drawingView = new DrawingView(this);
		buttonContainers = (RelativeLayout) findViewById(R.id.button_container);
		cameraPreviewContainer = (RelativeLayout) findViewById(R.id.camera_preview_container);
		preview = (FrameLayout) findViewById(R.id.camera_preview);

		captureViewBtn = (ImageView) findViewById(R.id.capture_btn);
		captureViewBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (mCamera != null) {
					Log.e(TAG,"camera focus mode "+mCamera.getParameters().getFocusMode());
					// Only the JPEG callback is given; the camera stops its preview after a
					// capture, and saveImage's delayed Runnable starts it again.
					mCamera.takePicture(null, null, mPicture);

				}

			}
		});

		Log.e(TAG,"FROM CAPTURE ACTIVITY ONCREATEVIEW");
		// Without a camera feature initCamera never runs, so mCamera stays null and capture clicks
		// do nothing.
		if (checkCameraHardware(CaptureActivity.this)) {
			
			initCamera();
		} else {
			Toast.makeText(CaptureActivity.this, "Back camera not found",
					Toast.LENGTH_SHORT).show();
		}
		fromCreate = true;
	}

	/**
	 * Overlay that strokes the focus square held in rect; a touch moves the square, and initCamera
	 * re-centres it.
	 */
	private class DrawingView extends View {

		
		MotionEvent mEvent;
		private Rect rect = new Rect();
		Paint drawingPaint = new Paint();

		boolean haveTouch;

		public DrawingView(Context context) {
			super(context);
			
			drawingPaint.setColor(Color.YELLOW);
			drawingPaint.setStyle(Paint.Style.STROKE);
			drawingPaint.setStrokeWidth(3);
			haveTouch = false;

		}

		public void setHaveTouch(boolean h) {

			haveTouch = h;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			
			// Colour choice: a touched square is green when isAutofocus is set and red otherwise,
			// and an untouched square is always red.
			if (haveTouch) {
				if(isAutofocus)
				  {
					Log.e("touch", "detected");
					drawingPaint.setColor(Color.GREEN);
				  }
				else
				  {
					drawingPaint.setColor(Color.RED);
				  }
				canvas.drawRect(rect, drawingPaint);
			} else {

				Log.e(TAG,"focus rect "+rect.toString());
				drawingPaint.setColor(Color.RED);
				canvas.drawRect(rect, drawingPaint);

			}
			Log.e(TAG,"OnDraw method called");

		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			mEvent=event;
			// get the touch coordinates
			
		int x=(int)mEvent.getX();
		int y=(int)mEvent.getY();	
			

			// Example: a touch at (300, 400) with rectRadius 50 gives a square from (250, 350) to
			// (350, 450).
			rect.left=x-rectRadius;
			rect.top=y-rectRadius;
			rect.right=x+rectRadius;
			rect.bottom=y+rectRadius;
			haveTouch = true;
			invalidate();
			

			Toast.makeText(getApplicationContext(), "draw touch called",
					Toast.LENGTH_SHORT).show();
			// Returns the base View result, which is false for a view that isn't clickable, so
			// only the first event of each gesture reaches this method.
			return super.onTouchEvent(event);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {
			// Wrapped in try because mCamera is null when no camera was opened or it was released;
			// the preview is not restarted here, and only the button layout is redone.
			mCamera.stopPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setPreview(newConfig.orientation);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Later resumes reopen the camera only if onPause released it.
		if (fromCreate) {
			fromCreate = false;
		} else {
			if (mCamera == null) {
				if (checkCameraHardware(this)) {
					Log.e(TAG,"FROM CAPTURE ACTIVITY RESUME");
					
					initCamera();
				} else {
					Log.e(TAG,"camera looking for camera");
					Toast.makeText(getApplicationContext(),
							"Back camera not found", Toast.LENGTH_SHORT)
							.show();
				}

			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/** Check if this device has a camera */
	private boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			// Opens the first back-facing camera; if it is in use or missing, the exception is
			// logged and null is returned.
			c = Camera.open();
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
			e.printStackTrace();
		}
		return c; // returns null if camera is unavailable
	}

	private void initCamera()
	{
		mCamera = getCameraInstance();

		mPreview = new CameraPreview(this, mCamera);
		// Clearing first keeps repeated initCamera calls from stacking previews.
		preview.removeAllViews();
		preview.addView(mPreview);
		Log.e(TAG, "set auto focus");
		// Now we need to find the current orientation of the device
		setPreview(getResources().getConfiguration().orientation);
		

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout forcusContainer = (FrameLayout) findViewById(R.id.focus_preview);
		// A View can have only one parent, so the overlay is detached from this container before
		// it is added again.
		forcusContainer.removeAllViews();
		forcusContainer.addView(drawingView, lp);

		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		// Example: a 1080x1920 display gives centre (540, 960); with rectRadius 50 the square
		// spans (490, 910) to (590, 1010).
		int centerx = dm.widthPixels / 2;
		int centery = dm.heightPixels / 2;
		isAutofocus=true;
	
		drawingView.rect.left=centerx-rectRadius;
		drawingView.rect.top=centery-rectRadius;
		drawingView.rect.right=centerx+rectRadius;
		drawingView.rect.bottom=centery+rectRadius;
	
		
	
		drawingView.setHaveTouch(false);
		drawingView.invalidate();
	}

	private void setPreview(int orientation) {

		RelativeLayout.LayoutParams bLP = (RelativeLayout.LayoutParams) buttonContainers
				.getLayoutParams();
		bLP.getRules();

		RelativeLayout.LayoutParams cpcontainerLP = (RelativeLayout.LayoutParams) cameraPreviewContainer
				.getLayoutParams();

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

			// Landscape puts the buttons along the bottom and portrait puts them on the right;
			// passing 0 removes the opposite rule so that the two don't combine.
			bLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			bLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

		} else {
			bLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			bLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}

		buttonContainers.setLayoutParams(bLP);
		cameraPreviewContainer.setLayoutParams(cpcontainerLP);

	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			// The callback is cleared before release so that no preview frame is delivered to a
			// released camera.
			mCamera.setPreviewCallback(null); // release preview callback if you
												// set it
			mCamera.release(); // release the camera for other applications
			mCamera = null;
		}
	}

	private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			saveImage(data);

		}
	};

	private void saveImage(final byte[] byteArr) {

		// onPreExecute and onPostExecute run on the UI thread, and doInBackground writes the file
		// off it, so the dialog stays responsive.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pDialog = ProgressDialog.show(CaptureActivity.this, "",
						"Saving file...");
			}

			@Override
			protected String doInBackground(Void... params) {
				// Result code: null means no file could be created, "" means success, and any
				// other text is an error that gets no toast.
				String msg = null;
				// Stored in a field so that onPostExecute can show the saved path.
				pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
				if (pictureFile == null) {
					Log.d(TAG,
							"Error creating media file, check storage permissions: ");
					return null;
				} else {
					try {
						FileOutputStream fos = new FileOutputStream(
								pictureFile);
						try {
							fos.write(byteArr);
						} finally {
							fos.close();
						}

						Log.e("path", pictureFile.getAbsolutePath());
						msg = "";
					} catch (FileNotFoundException e) {
						Log.d(TAG, "File not found: " + e.getMessage());
						msg = "File not found";
					} catch (IOException e) {
						Log.d(TAG, "Error accessing file: " + e.getMessage());
						msg = "Accessing file error";
					} catch (OutOfMemoryError e) {
						Log.d(TAG, "Error out of memory: " + e.getMessage());
						msg = "Out of memory";
					}
				}

				return msg;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (pDialog != null) {
					pDialog.dismiss();
				}
				pDialog = null;
				if (result != null) {
					if (result.isEmpty()) {
						Toast.makeText(
								CaptureActivity.this,
								"File saved "
										+ pictureFile.getAbsolutePath(),
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(CaptureActivity.this,
							"Unable to create file", Toast.LENGTH_LONG).show();
				}

				// The Handler is made in onPostExecute, so the delayed preview restart runs on the
				// UI thread 2000 ms later.
				Handler h = new Handler();
				h.postDelayed(new Runnable() {

					@Override
					public void run() {
						// the camera is released when the activity pauses
						if (mCamera != null) {
							mCamera.startPreview();
						}

					}
				}, 2000);

			}

		}.execute();
	}

	/** Create a file Uri for saving an image or video */
	private Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/** Create a File for saving an image or video */
	private File getOutputMediaFile(int type) {

		File media = null;
		File mediaStorageDir = null;
		// When external storage is mounted, images go under <app name>/images there; otherwise
		// they go into a private app directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mediaStorageDir = new File(Environment.getExternalStorageDirectory()
					+ File.separator + getString(R.string.app_name) + "/images/");
		} else {
			mediaStorageDir = new File(getDir(getString(R.string.app_name),
					Context.MODE_PRIVATE), "images/");

		}

		// mkdir creates only the last level; the mkdirs below creates any missing parents of the
		// same path.
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdir();

		}
		
		File folder=new File(mediaStorageDir.getAbsolutePath());
		Log.e(TAG, "path "+folder.getAbsolutePath());
		if (!folder.exists() && !folder.mkdirs()) {
			Log.d("MyCameraApp", "failed to create directory");
		} else {
			// Create a media file name
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			// Any other type code leaves media null, which saveImage reports as "Unable to create
			// file".
			if (type == MEDIA_TYPE_IMAGE) {
				media = new File(folder.getPath()
						+ File.separator + "IMG_" + timeStamp + ".jpg");

			} else if (type == MEDIA_TYPE_VIDEO) {
				media = new File(folder.getPath()
						+ File.separator + "VID_" + timeStamp + ".mp4");
			}
		}

		return media;
	}

}
