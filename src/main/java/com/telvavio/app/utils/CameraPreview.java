/*
 * Shows a live preview from a given Camera on a SurfaceView, turns the preview and the capture
 * rotation to the latest device orientation, and focuses where the user taps. An orientation
 * listener keeps iOrientation in the buckets 0, 90, 180 or 270. surfaceCreated and surfaceChanged
 * apply it through setUpCameraParam, which also records whether metering areas are supported for
 * onTouchEvent to use. setIsFront has to be called before the surface is set up to affect
 * rotation. The one-argument constructor sets no camera and registers no callback, so none of the
 * surface handling runs for it.
 */
package com.telvavio.app.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A basic Camera preview class */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = CameraPreview.class.getSimpleName();

    private SurfaceHolder mHolder;
    private Camera mCamera;
    /**
     * Set to true once setUpCameraParam finds metering areas available and never cleared
     * afterwards.
     */
    private boolean meteringAreaSupported;
    /**
     * Side of the focus square in view pixels before the coefficient in calculateTapArea is
     * applied.
     */
    private float focusAreaSize = 100.0f;
    private boolean isFront;

    private String deviceName;
    private OrientationEventListener myOrientationEventListener;
    /**
     * Latest orientation bucket; the listener writes it and setUpCameraParam reads it. It stays 0,
     * the portrait case, until the sensor reports.
     */
    private int iOrientation;


    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        deviceName = Utils.getDeviceName();
        mHolder = getHolder();
        mHolder.addCallback(this);
        // deprecated setting
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        myOrientationEventListener
                = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int iAngle) {
                // Indexed by iAngle / 15, so the angles 0 to 359 map to indexes 0 to 23. For
                // example, 50 gives index 3, which is 90, and 340 gives index 22, which is 0. Each
                // bucket spans 90 degrees centred on its value: 45 to 134 give 90, 135 to 224 give
                // 180, 225 to 314 give 270, and the rest give 0.
                int[] iLookup = new int[24];
                iLookup[0] = 0;
                iLookup[1] = 0;
                iLookup[2] = 0;
                iLookup[3] = 90;
                iLookup[4] = 90;
                iLookup[5] = 90;
                iLookup[6] = 90;
                iLookup[7] = 90;
                iLookup[8] = 90;
                iLookup[9] = 180;
                iLookup[10] = 180;
                iLookup[11] = 180;
                iLookup[12] = 180;
                iLookup[13] = 180;
                iLookup[14] = 180;
                iLookup[15] = 270;
                iLookup[16] = 270;
                iLookup[17] = 270;
                iLookup[18] = 270;
                iLookup[19] = 270;
                iLookup[20] = 270;
                iLookup[21] = 0;
                iLookup[22] = 0;
                iLookup[23] = 0;

                // Readings while the device lies flat come as ORIENTATION_UNKNOWN and keep the
                // last bucket.
                if (iAngle != OrientationEventListener.ORIENTATION_UNKNOWN) {
                    //Get our updated orientation in degrees using our lookup table
                    int iNewOrientation = iLookup[iAngle / 15];

                    if (iOrientation != iNewOrientation){
                        iOrientation = iNewOrientation;
                    }
                }
            }
        };

        //Check to see if we can detect our orientation
        if (myOrientationEventListener.canDetectOrientation()){
            myOrientationEventListener.enable();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops sensor updates while there is no surface; surfaceCreated turns them back on.
        myOrientationEventListener.disable();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (myOrientationEventListener.canDetectOrientation()){
            myOrientationEventListener.enable();
        }

        setUpCameraParam(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            // The preview is stopped before parameters change; a failure here, such as no preview
            // running yet, is only printed.
            mCamera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setUpCameraParam(holder);
    }


    /**
     * iOrientation 0 sets portrait with display orientation 90, and the capture rotation depends
     * on the front flag and the device name. 90 and 270 set landscape with matching display and
     * capture rotations. At 180 neither branch runs, so the earlier orientation settings stay. Any
     * exception is logged, and the preview may then not start.
     */
    @TargetApi(16)
    private void setUpCameraParam(SurfaceHolder holder){
        try {

            Camera.Parameters params = mCamera.getParameters();
            if (iOrientation == 0) {
                params.set("orientation", "portrait");
                if (isFront) {
                    params.set("rotation", 270);
                } else {
                    // Devices whose name contains this model string get capture rotation 0 on the
                    // back camera instead of 90.
                    if (deviceName.contains("Samsung GT")) {
                        params.set("rotation", 0);
                    } else {
                        params.set("rotation", 90);
                    }
                }
                mCamera.setDisplayOrientation(90);
            } else if((iOrientation == 90 || iOrientation == 270)) {
                if (iOrientation == 270) {
                    mCamera.setDisplayOrientation(0);
                    params.set("rotation", 0);
                } else {
                    mCamera.setDisplayOrientation(180);
                    params.set("rotation", 180);
                }
                params.set("orientation", "landscape");
            }

            if (params.getMaxNumMeteringAreas() > 0){ // check that metering areas are supported
                meteringAreaSupported = true;
            }

            // Parameters are applied before setPreviewDisplay and startPreview so that the preview
            // starts with them.
            mCamera.setParameters(params);

            // start preview with new settings
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            Camera.Parameters parameters = mCamera.getParameters();

        } catch (IOException e) {
            Log.e(TAG, "Error setting camera preview: " + e.getMessage());
        } catch (Exception e){
            Log.e(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    public void setIsFront(boolean isFront) {

        this.isFront = isFront;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes exactly the size offered by the parent, whatever the preview's aspect ratio.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only finger-down events set focus, but returning true for every event keeps the whole
        // gesture in this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            float x = event.getX();
            float y = event.getY();
            float touchMajor = event.getTouchMajor();
            float touchMinor = event.getTouchMinor();

            Rect touchRect = new Rect(
                    (int) (x - touchMajor),
                    (int) (y - touchMinor),
                    (int) (x + touchMajor),
                    (int) (y + touchMinor));

            if (mCamera != null) {
                // The focus square has a side of 100 view pixels and the metering square 150, both
                // centred on the tap.
                Rect focusRect = calculateTapArea(event.getX(), event.getY(), 1f);
                Rect meteringRect = calculateTapArea(event.getX(), event.getY(), 1.5f);

                Camera.Parameters parameters = mCamera.getParameters();


                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                List<Camera.Area> focusList = new ArrayList<>();
                // 1000 is the highest area weight that Camera.Area accepts.
                Camera.Area focusArea = new Camera.Area(focusRect, 1000);
                focusList.add(focusArea);
                parameters.setFocusAreas(focusList);


                if (meteringAreaSupported) {
                    List<Camera.Area> meterList = new ArrayList<Camera.Area>();
                    Camera.Area meterArea = new Camera.Area(meteringRect, 1000);
                    meterList.add(meterArea);
                    parameters.setMeteringAreas(meterList);
                }
                mCamera.setParameters(parameters);

                // Any running focus pass is cancelled first; autoFocus with a null callback starts
                // a new pass without reporting its result.
                mCamera.cancelAutoFocus();
                mCamera.autoFocus(null);
            }
        }

        return true;
    }

    /**
     * Returns a square of focusAreaSize * coefficient pixels centred on the tap and kept inside
     * the view, mapped to the -1000..1000 camera area grid. With coefficient 1.5 the side is 150;
     * a tap at x = 20 gives 20 - 75 = -55, clamped
     * to 0.
     */
    private Rect calculateTapArea(float x, float y, float coefficient) {
        int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();

        // The upper bound, view size minus area size, keeps the square's far edge inside the view.
        int left = clamp((int) x - areaSize / 2, 0, getWidth() - areaSize);
        int top = clamp((int) y - areaSize / 2, 0, getHeight() - areaSize);

        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        Matrix matrix = new Matrix();
        // Scaling by 2000 / size and then shifting by -1000 maps view pixels onto the camera grid.
        // For example, in a view 1000 pixels wide, a left edge of 450 becomes 450 * 2 - 1000 =
        // -100.
        matrix.setScale(2000f / getWidth(), 2000f / getHeight());
        matrix.postTranslate(-1000f, -1000f);
        matrix.mapRect(rectF);

        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * max is tested first, so when the view is smaller than the area, max falls below min and any
     * x above it returns max. For example, a width of 80 and an area of 100 give max -20, so x 30
     * returns -20.
     */
    private int clamp(int x, int min, int max) {
        if(x > max) {
            return max;
        }
        if(x < min) {
            return min;
        }
        return x;
    }
}
