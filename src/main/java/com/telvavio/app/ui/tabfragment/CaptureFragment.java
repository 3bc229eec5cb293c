/*
 * Shows a live camera preview with a focus rectangle drawn over it, and saves a photo when the
 * capture button is tapped. onCreateView opens the camera with Camera.open() if the device reports
 * one, and puts a CameraPreview and a DrawingView overlay into their containers. A tap on the
 * capture button calls takePicture, whose JPEG bytes reach saveImage through mPicture. saveImage
 * writes them to a timestamped file on a background thread and then calls promptUse, which opens
 * CameraPreviewActivity with that file. mCamera is released in onPause and onDestroyView and
 * reopened in onResume, and pictureFile links the save, the hand-off and the deletion on the next
 * resume.
 */
package com.telvavio.app.ui.tabfragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.ui.cameracustome.CameraPreviewActivity;
import com.telvavio.app.utils.CameraPreview;
import com.telvavio.app.utils.CompatibilityUtil;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaptureFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Select the file name prefix and extension in getOutputMediaFile, which returns null for any
     * other value.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private boolean isTablet = false;
    private SharedPreferences pref;
    private RelativeLayout cameraPreviewContainer;
    private TextView tvNoItemFound;
    private Camera mCamera;
    private CameraPreview mPreview;
    private FrameLayout preview;
    private DrawingView drawingView;
    private Resources r;
    private String deviceName;
    /**
     * Written by the background save, read by promptUse, and deleted in onResume, so each capture
     * replaces the last one.
     */
    private File pictureFile;
    /**
     * Half the side of the focus rectangle in pixels, read once from a dimension resource.
     */
    private int rectRadius;
    private String bProfileID;
    /**
     * Shown in onPreExecute and dismissed and cleared in onPostExecute, so it exists only while a
     * save is running.
     */
    private ProgressDialog pDialog;
    private View captureViewBtn;
    /**
     * Passed to the preview, and when false the focus rectangle is centred on creation; nothing in
     * this class sets it, so it stays false unless set from outside.
     */
    public boolean isFront;
    private View root;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        r = getResources();
        rectRadius = r.getDimensionPixelSize(R.dimen.camera_focus_rect);
        root = inflater.inflate(R.layout.activity_capture, null);
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        isTablet = CompatibilityUtil.isTablet(getActivity());
        drawingView = new DrawingView(getActivity());
        cameraPreviewContainer = (RelativeLayout) root.findViewById(R.id.camera_preview_container);
        tvNoItemFound = (TextView) root.findViewById(R.id.tvNoItemFound);
        preview = (FrameLayout) root.findViewById(R.id.camera_preview);
        captureViewBtn = root.findViewById(R.id.capture_btn);
        captureViewBtn.setOnClickListener(this);
        L.v("FROM CAPTURE FRAGMENT ONCREATEVIEW");
        // The feature check does not promise that the camera can be opened, since
        // getCameraInstance returns null when opening fails; that is why mCamera is checked again
        // below.
        if (checkCameraHardware(getActivity())) {
            mCamera = getCameraInstance();
            cameraPreviewContainer.setVisibility(View.VISIBLE);
            tvNoItemFound.setVisibility(View.GONE);
        } else {
            cameraPreviewContainer.setVisibility(View.GONE);
            tvNoItemFound.setVisibility(View.VISIBLE);
            L.v("camera looking for camera");
        }
        // With no camera, both containers are left as inflated and no overlay is added.
        if (mCamera != null) {
            // Create the preview view and place it in the preview container.
            mPreview = new CameraPreview(getActivity(), mCamera);
            mPreview.setIsFront(isFront);
            // Clearing first keeps a recreated view from stacking a second preview on top of an
            // old one.
            preview.removeAllViews();
            preview.addView(mPreview);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout focusContainer = (FrameLayout) root.findViewById(R.id.focus_preview);
            focusContainer.removeAllViews();
            // The overlay fills the focus container and lies above the preview, so it receives
            // touches first.
            focusContainer.addView(drawingView, lp);
            if (!isFront) {
                setDefaultFocus();
            }
        }
        return root;
    }

    /**
     * Centres the rectangle on the display size from DisplayMetrics, not on the view size. On a
     * 1080x1920 display with rectRadius 60, x=540 and y=960, giving (480,900)-(600,1020).
     */
    private void setDefaultFocus() {
        if (mCamera != null) {
            Rect rect = drawingView.rect;
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int x = displayMetrics.widthPixels / 2;
            int y = displayMetrics.heightPixels / 2;
            rect.left = x - rectRadius;
            rect.top = y - rectRadius;
            rect.right = rectRadius + x;
            rect.bottom = rectRadius + y;
            L.v("init " + rect.toString());
            // setDefaultFocus writes DrawingView.rect directly, so this redraw is what makes the
            // change visible.
            drawingView.invalidate();
        }
    }

    /**
     * Passed as the third, JPEG, callback of takePicture, so data holds the encoded image bytes.
     */
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            saveImage(data);
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        L.v("FROM CAPTURE FRAGMENT RESUME");
        // The picture saved before is removed whenever the fragment resumes, so it lasts only
        // while the user is away from this screen.
        if (pictureFile != null && pictureFile.isFile())
            pictureFile.delete();
        // On the first resume mCamera was already opened in onCreateView, so this branch runs only
        // after onPause has released it.
        if (mCamera == null) {
            if (checkCameraHardware(getContext())) {
                mCamera = getCameraInstance();
                cameraPreviewContainer.setVisibility(View.VISIBLE);
                tvNoItemFound.setVisibility(View.GONE);
            } else {
                L.v("camera looking for camera");
                cameraPreviewContainer.setVisibility(View.GONE);
                tvNoItemFound.setVisibility(View.VISIBLE);
            }
            if (mCamera != null) {
                // Create the preview view and place it in the preview container.
                mPreview = new CameraPreview(getContext(), mCamera);
                preview.removeAllViews();
                preview.addView(mPreview);
                // Unlike onCreateView, this path starts the preview itself and leaves the overlay
                // and its focus rectangle as they were.
                mCamera.startPreview();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing here frees the camera whenever the fragment leaves the foreground; it is
        // reopened in onResume.
        releaseCamera();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // releaseCamera checks for null, so a second call after onPause does nothing.
        releaseCamera();
    }

    /**
     * Stops the preview, then clears the callback, then releases the camera, and sets the field to
     * null so that onResume knows to open it again.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();        // release the camera for other applications
            mCamera = null;
            L.v("Release Camera");
        }
    }

    /**
     * Only read in onDraw, where it chooses green or red while haveTouch is set; nothing in this
     * class assigns it.
     */
    boolean isAutofocus = false;

    // Overlay that draws the focus rectangle.
    private class DrawingView extends View {
        MotionEvent mEvent;
        Resources r;
        /**
         * Shared with setDefaultFocus, which moves it from the outer class; onDraw always draws
         * this rect.
         */
        private Rect rect = new Rect();
        private Paint p = new Paint();
        Paint drawingPaint = new Paint();
        boolean haveTouch;
        Rect touchArea;
        private Bitmap rectBmp;

        public DrawingView(Context context) {
            super(context);
            drawingPaint.setColor(Color.YELLOW);
            drawingPaint.setStyle(Paint.Style.STROKE);
            drawingPaint.setStrokeWidth(3f);
            haveTouch = false;
            r = context.getResources();
            rectBmp = BitmapFactory.decodeResource(r, R.drawable.camera_focus_rect);
        }

        /**
         * The area is copied, so later changes to the caller's Rect do not move it.
         */
        public void setHaveTouch(boolean t, Rect tArea) {
            haveTouch = t;
            touchArea = new Rect(tArea);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // haveTouch starts false, so the rectangle is green until setHaveTouch(true, …) is
            // called; after that it is red unless isAutofocus is true.
            if (haveTouch) {

                if (isAutofocus) {
                    L.v("touch detected");
                    drawingPaint.setColor(Color.GREEN);
                } else
                    drawingPaint.setColor(Color.RED);

                canvas.drawRect(rect, drawingPaint);
            } else {
                L.v("focus rect " + rect.toString());
                drawingPaint.setColor(Color.GREEN);
                canvas.drawRect(rect, drawingPaint);
            }
        }

        /**
         * Recentres rect on the touch with the same half-size as setDefaultFocus. A touch at (300,
         * 500) with rectRadius 60 gives (240, 440)-(360, 560). The view is invalidated here, so the
         * new position shows at once. The touch is not consumed, so it goes on to the preview
         * below, which focuses there.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            mEvent = event;
            int x = (int) mEvent.getX();
            int y = (int) mEvent.getY();
            rect.left = x - rectRadius;
            rect.top = y - rectRadius;
            rect.right = rectRadius + x;
            rect.bottom = rectRadius + y;
            invalidate();

            return super.onTouchEvent(event);
        }
    }

    /**
     * Writes the picture off the main thread; onPreExecute and onPostExecute run on the main
     * thread around the write.
     */
    private void saveImage(final byte[] data) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = ProgressDialog.show(getContext(), "", "Saving file...");
                deviceName = Utils.getDeviceName();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Null here means the folder could not be made; the result is then null, which
                // onPostExecute treats as failure.
                pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
                String result;
                if (pictureFile == null) {
                    L.d("Error creating media file, check storage permissions: ");
                    result = null;
                } else {
                    try {
                        FileOutputStream fos = new FileOutputStream(pictureFile);
                        // The inner finally closes the stream even when the write fails, and the
                        // IOException still reaches the outer catch.
                        try {
                            fos.write(data);
                        } finally {
                            fos.close();
                        }
                        L.v("path" + pictureFile.getAbsolutePath());
                        // An empty string marks success, while each failure returns its own short
                        // message, which is logged but not shown.
                        result = "";
                    } catch (FileNotFoundException e) {
                        L.d("File not found: " + e.getMessage());
                        result = "File not found";
                    } catch (IOException e) {
                        L.d("Error accessing file: " + e.getMessage());
                        result = "Accessing file error";
                    } catch (OutOfMemoryError e) {
                        L.d("Error out of memory: " + e.getMessage());
                        result = "Out of memory";
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Only an empty result counts as success below and goes on to promptUse. Null or
                // a message string counts as failure.
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
                if ("".equals(s)) {
                    promptUse();
                } else {
                    // Every failure shows the same text; the specific cause appears only in the
                    // log.
                    Toast.makeText(getContext(), "Unable to create file", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Needs pictureFile to be set, which holds because it is called only after a successful save.
     * The file is passed both as its path and as a File, which is Serializable.
     */
    protected void promptUse() {
        Intent intent = new Intent(getContext(), CameraPreviewActivity.class);
        intent.putExtra("image_path", pictureFile.getAbsolutePath());
        intent.putExtra("image_file", pictureFile);
        startActivity(intent);
    }

    private boolean checkCameraHardware(Context context) {
        // FEATURE_CAMERA reports a back-facing camera, so a device with only a front camera shows
        // the "no item" text.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Any exception from opening is swallowed, so callers must treat null as "camera busy or
     * absent".
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Uses an app-named folder on external storage when it is mounted, and otherwise a private app
     * folder. It returns null if the folder cannot be made or the type is unknown.
     */
    private File getOutputMediaFile(int type) {
        File mediaStorageDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/images/");
        } else {
            mediaStorageDir = new File(getContext().getDir(getString(R.string.app_name), Context.MODE_PRIVATE), "images/");
        }
        if (!mediaStorageDir.exists()) {
            // mkdir creates only the last folder level, and its result is ignored; the mkdirs call
            // below creates any missing parents and reports failure.
            mediaStorageDir.mkdir();
        }
        File mediaStorageDirTemp = new File(mediaStorageDir.getAbsolutePath());
        L.v("path " + mediaStorageDirTemp.getAbsolutePath());
        // Create the storage directory if it does not exist
        if (!mediaStorageDirTemp.exists()) {
            if (!mediaStorageDirTemp.mkdirs()) {
                L.d("failed to create directory");
                return null;
            }
        }
        // Create a media file name
        File mediaFile = null;
        // Names have one-second resolution, so two captures in the same second get the same name,
        // and the second write replaces the first.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDirTemp.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDirTemp.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    @Override
    protected void onSelectCountry(String response) {

    }

    /**
     * Returns the host activity, which is null while the fragment is detached.
     */
    private Activity getContext() {
        return getActivity();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_btn:
                // Without an open camera the tap does nothing.
                if (mCamera != null) {
                    mCamera.takePicture(null, null, mPicture);
                }
                break;
        }
    }

    /**
     * This fragment sends no requests, so the response and error callbacks from BaseFragment are
     * left empty.
     */
    @Override
    protected void getOnResponce(JSONObject response, int req) {

    }

    @Override
    protected void getOnResponceError(int req) {

    }

    @Override
    protected void getOnResponce(JSONArray response, int req) {

    }
}
