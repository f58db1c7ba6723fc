/*
 * Runs a full-screen camera on android.hardware.Camera that takes one still, shows it, and either
 * returns its file path or crops it to a round image. The surface callbacks own the camera:
 * surfaceCreated opens it, surfaceChanged configures sizes, orientation, focus and flash and
 * starts the preview, and surfaceDestroyed releases it. Capture goes through autofocus when the
 * focus mode is auto. pictureCallback then decodes and rotates the JPEG into photo, releases the
 * camera and moves state from 1 (preview) to 2 (result). Retake reopens the camera. OK writes
 * photo to savePath; for type 0 it returns the path with result code 10101, otherwise it saves the
 * crop and posts a PathHolder on EventBus.
 */
package com.solnevik.calendarpro.picture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.picture.imageutil.BitmapWriter;
import com.solnevik.calendarpro.picture.imageutil.DeviceSupport;
import com.solnevik.calendarpro.picture.imageutil.ImageStorage;
import com.solnevik.calendarpro.picture.widget.RoundCropImageView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CameraActivity extends AbstractActivity implements
        Camera.AutoFocusCallback, SurfaceHolder.Callback, View.OnClickListener {
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private ImageView flashButton;
    private ImageView switchButton;
    private ImageView captureButton;
    private TextView retakeButton;
    private View cameraTopBar;
    private View cameraBottomBar;
    private View finishBottomBar;
    private View autoModeView;
    private View openModeView;
    private View closeModeView;
    private RoundCropImageView cropView;
    /**
     * Target file for the full photo, built once in initViews as the image directory plus a
     * millisecond timestamp and ".jpg".
     */
    private String savePath;
    /**
     * 1 auto, 2 on, 3 off; decides which menu entry is highlighted and which Camera flash mode
     * setFlashMode applies.
     */
    private int flashMode = 1;
    private boolean hasFlash = false;
    private boolean hasFrontCamera = false;
    /**
     * 1 while previewing, 2 once a picture is taken; capture and surfaceChanged act only in state
     * 1.
     */
    public int state = 1;
    /**
     * Alternates between 1 and 2 in switchCamera; the flash button appears only while it is 1, and
     * only then does pictureCallback use a fixed 90-degree rotation.
     */
    private int facing = 1;
    private int type = 0;// 0;拍照；1：拍头像
    private boolean avatarSwitched = false;
    /**
     * Decoded and rotated capture; recycled before a new capture replaces it and again in
     * onDestroy.
     */
    private Bitmap photo;
    /**
     * Index passed to Camera.getCameraInfo for the rotation and advanced modulo cameraCount when
     * switching.
     */
    private int cameraId;
    private int cameraCount;


    /**
     * State 1 shows the capture bars, hides the flash menu and shows the switch and flash buttons
     * depending on the hardware found in initViews; state 2 swaps to the finish bar. Other values
     * change nothing.
     */
    private void updateViewsForState(int s) {
        if (s == 1) {
            cameraTopBar.setVisibility(View.VISIBLE);
            cameraBottomBar.setVisibility(View.VISIBLE);
            finishBottomBar.setVisibility(View.GONE);
            switchButton
                    .setVisibility(hasFrontCamera ? View.VISIBLE : View.GONE);
            flashButton
                    .setVisibility((hasFlash && facing == 1) ? View.VISIBLE
                            : View.GONE);
            autoModeView.setVisibility(View.GONE);
            openModeView.setVisibility(View.GONE);
            closeModeView.setVisibility(View.GONE);

        } else if (s == 2) {
            cameraTopBar.setVisibility(View.GONE);
            cameraBottomBar.setVisibility(View.GONE);
            finishBottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {

        // Frees the bitmap's pixel memory right away instead of waiting for garbage collection.
        if (photo != null && !photo.isRecycled()) {
            photo.recycle();
        }
        super.onDestroy();
    }

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                // The UI switches to the result state before decoding, so a failure caught below
                // still leaves the finish bar shown.
                state = 2;
                updateViewsForState(state);
                // Re-enables the button that was disabled when capture began.
                captureButton.setEnabled(true);
                if (photo != null && !photo.isRecycled()) {
                    photo.recycle();
                }
                photo = BitmapFactory.decodeByteArray(data, 0, data.length);
                Camera.CameraInfo info = new Camera.CameraInfo(); // 得到摄像头信息
                Camera.getCameraInfo(cameraId, info);
                // Shots from the back camera are always turned 90 degrees. For facing 2 the sensor
                // orientation is used: with 270 the rotation is 270, or 360 - 270 = 90 where
                // DeviceSupport.isMx() is true.
                int rotation = 90;
                if (facing == 2) {
                    rotation = info.orientation;
                    if (DeviceSupport.isMx()) {
                        rotation = 360 - info.orientation;
                    }
                }
                photo = ImageStorage.rotaingImageView(rotation, photo);
                // The camera is freed as soon as a still exists; retake opens it again.
                releaseCamera();
                // Any type other than 0 loads the photo into the round crop view.
                if (type != 0) {
                    cropView.setImageBitmap(photo);
                    cropView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Walks each supported list from its last entry backwards and takes the first size at least as
     * large as the display in both dimensions. Preview is capped at 640x480 and picture at the
     * chosen preview size; when nothing qualifies the previous values stay, so the picture size
     * equals the preview size. Example: a 320x240 display with preview sizes [640x480, 352x288,
     * 320x240] picks 320x240, the first match from the end. On a 720x1280 display no size can meet
     * both bounds, and 640x480 is passed as it is.
     */
    private void configureSizes(Camera.Parameters p) {
        // Set the preview size to the most promissing one equal or
        // below 640x480
        List<Camera.Size> sizes;

        int width = 640;
        int height = 480;
        sizes = p.getSupportedPreviewSizes();
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        if (sizes != null) {
            int dispWidth = display.getWidth();
            int dispHeight = display.getHeight();
            for (int i = sizes.size() - 1; i >= 0; i--) {
                Camera.Size s = sizes.get(i);
                if (s.width >= dispWidth && s.height >= dispHeight
                        && s.width <= 640 && s.height <= 480) {
                    width = s.width;
                    height = s.height;
                    break;
                }
            }
        }
        p.setPreviewSize(width, height);

        sizes = p.getSupportedPictureSizes();
        if (sizes != null) {
            int dispWidth = display.getWidth();
            int dispHeight = display.getHeight();
            for (int i = sizes.size() - 1; i >= 0; i--) {
                Camera.Size s = sizes.get(i);
                if (s.width >= dispWidth && s.height >= dispHeight
                        && s.width <= width && s.height <= height) {
                    width = s.width;
                    height = s.height;
                    break;
                }
            }
        }
        p.setPictureSize(width, height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wnl_jishi_activity_camera);

        initViews();

    }


    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void initViews() {
        // 0 takes a plain photo, anything else shows the crop view; 1 also switches cameras once
        // the preview starts.
        type = getIntent().getIntExtra("type", 0);
        flashButton = (ImageView) findViewById(R.id.camera_flash);
        flashButton.setOnClickListener(this);

        switchButton = (ImageView) findViewById(R.id.camera_switch);
        switchButton.setOnClickListener(this);

        captureButton = (ImageView) findViewById(R.id.camera_button);
        captureButton.setOnClickListener(this);
        // Stays disabled until surfaceChanged has started the preview.
        captureButton.setEnabled(false);

        retakeButton = (TextView) findViewById(R.id.re_pic_take);
        retakeButton.setOnClickListener(this);

        cameraTopBar = findViewById(R.id.camera_ing_top);
        cameraBottomBar = findViewById(R.id.camera_ing_bottom);

        finishBottomBar = findViewById(R.id.camera_finish_bottom);

        // getDirectory returns the image directory or null; with null the activity shows a storage
        // message and finishes.
        savePath = ImageStorage.getDirectory(ImageStorage.TYPE_IMAGE);
        if (savePath == null) {
            Toast.makeText(this, R.string.note_memory_not, Toast.LENGTH_LONG).show();
            finish();
        } else {
            // The file name is the current time in milliseconds, so each launch targets a new
            // file.
            savePath += "/" + System.currentTimeMillis() + ".jpg";
        }


        surfaceView = (SurfaceView) this.findViewById(R.id.camera_surface);
        surfaceHolder = surfaceView.getHolder();
        // Push-buffer surfaces are needed for camera preview on older Android releases; newer ones
        // set this on their own.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering the callback hands the camera lifecycle to surfaceCreated, surfaceChanged
        // and surfaceDestroyed.
        surfaceHolder.addCallback(this);

        cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // cameraId ends as the index of the last back-facing camera, and stays 0 if there is none.
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                hasFrontCamera = true;
            }
        }
        hasFlash = hasFlashFeature();

        findViewById(R.id.close_id).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        autoModeView = findViewById(R.id.auto_mode);
        openModeView = findViewById(R.id.open_mode);
        closeModeView = findViewById(R.id.close_mode);

        cropView = (RoundCropImageView) findViewById(R.id.crop_view);

        autoModeView.setOnClickListener(this);
        openModeView.setOnClickListener(this);
        closeModeView.setOnClickListener(this);

        updateViewsForState(state);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Acts only with an open camera in the preview state, so size changes while a result is
        // shown do nothing.
        if (camera != null && state == 1) {
            Camera.Parameters parameters = null;
            // getParameters can throw when the camera is held elsewhere or access is denied; that
            // ends the activity.
            try {
                parameters = camera.getParameters();
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.note_not_allow_camera), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }


            parameters.setPictureFormat(PixelFormat.JPEG);
            int ver = android.os.Build.VERSION.SDK_INT;

            // Auto focus is set on the back camera only, when DeviceSupport reports support; the
            // capture handler reads this mode to decide whether to autofocus first.
            if (facing == 1 && DeviceSupport.supportCameraFocus(this)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            // Flash follows the stored flashMode, which starts at 1 (auto); like the flash button,
            // it applies to the back camera only.
            if (hasFlash && facing == 1) {
                parameters.setFlashMode(flashMode == 2 ? Camera.Parameters.FLASH_MODE_ON
                        : flashMode == 3 ? Camera.Parameters.FLASH_MODE_OFF
                        : Camera.Parameters.FLASH_MODE_AUTO);
            }

            configureSizes(parameters);
            // From API 8 the preview is rotated 90 degrees through setDisplayOrientation; earlier
            // releases only get the JPEG rotation parameter.
            if (ver >= 8) {
                setCameraDisplayOrientation(camera, 90);
            } else {
                parameters.setRotation(90);
            }
            camera.setParameters(parameters);

            camera.startPreview();
            captureButton.setEnabled(true);

            // For type 1 the preview starts on the camera opened in surfaceCreated and then
            // switches once to the next camera index.
            if (type == 1 && hasFrontCamera && !avatarSwitched) {
                avatarSwitched = true;
                switchCamera();
            }
        }

    }

    /**
     * Looks up setDisplayOrientation reflectively so the call compiles and runs on releases
     * without it; any failure is ignored and leaves the orientation unchanged.
     */
    protected void setCameraDisplayOrientation(Camera camera,
                                               int angle) {
        Method setDisplayOrientation;
        try {
            setDisplayOrientation = camera.getClass().getMethod(
                    "setDisplayOrientation", int.class);
            if (setDisplayOrientation != null) {
                setDisplayOrientation.invoke(camera, angle);
            }
        } catch (Exception e1) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera.open(cameraId) opens the currently selected camera. Failure to open it or attach
        // the preview shows a permission message and finishes.
        if (camera == null) {
            try {
                camera = Camera.open(cameraId);
                camera.setPreviewDisplay(holder);
                camera.getParameters();
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.note_not_allow_camera), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                finish();
            }
        }
    }

    private void toggleFlashMenu() {
        // The three mode views are shown or hidden together, and the switch button takes the
        // opposite visibility so only one of the two is visible.
        if (autoModeView.getVisibility() == View.VISIBLE) {
            autoModeView.setVisibility(View.GONE);
            openModeView.setVisibility(View.GONE);
            closeModeView.setVisibility(View.GONE);
            switchButton.setVisibility(View.VISIBLE);
        } else {
            autoModeView.setVisibility(View.VISIBLE);
            openModeView.setVisibility(View.VISIBLE);
            closeModeView.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.GONE);
            updateFlashModeSelection();
        }
    }

    /**
     * Highlights only the entry matching flashMode; values outside 1 to 3 leave the selection as
     * it was.
     */
    private void updateFlashModeSelection() {
        if (this.flashMode == 1) {
            autoModeView.setSelected(true);
            openModeView.setSelected(false);
            closeModeView.setSelected(false);

        } else if (this.flashMode == 2) {
            autoModeView.setSelected(false);
            openModeView.setSelected(true);
            closeModeView.setSelected(false);

        } else if (this.flashMode == 3) {
            autoModeView.setSelected(false);
            openModeView.setSelected(false);
            closeModeView.setSelected(true);

        }
    }

    /**
     * Checks the system feature list for FEATURE_CAMERA_FLASH, so the result is device-wide rather
     * than tied to one camera.
     */
    private boolean hasFlashFeature() {
        boolean support = false;
        PackageManager pm = getPackageManager();
        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        for (FeatureInfo f : features) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                support = true; // 判断设备是否支持闪光灯
                break;
            }
        }
        return support;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Leaving the screen frees the camera; surfaceCreated opens it again when the surface
        // returns.
        releaseCamera();
    }

    /**
     * A second call does nothing because camera is already null; errors from stopPreview or
     * release are ignored.
     */
    private void releaseCamera() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // The full photo is written first even for avatars, because saveCroppedPhoto looks
                // up that file by its URI and deletes it before saving the crop.
                BitmapWriter.writeToFile(photo, savePath);
                if (type == 0) {
                    Intent in = new Intent();
                    in.putExtra("filepath", savePath);
                    // Type 0 hands back the saved path under "filepath" with result code 10101.
                    setResult(10101, in);
                } else {
                    // 头像
                    saveCroppedPhoto(Uri.fromFile(new File(savePath)).toString());
                }
                finish();
                break;
            case R.id.camera_flash:
                toggleFlashMenu();
                break;
            case R.id.auto_mode:
                setFlashMode(1);
                break;
            case R.id.open_mode:
                setFlashMode(2);
                break;
            case R.id.close_mode:
                setFlashMode(3);
                break;

            case R.id.camera_switch:
                switchCamera();
                break;
            case R.id.close_id:
                finish();
                break;
            case R.id.camera_button:
                // Ignored without a camera or while a result is shown. The button stays disabled
                // until the picture callback re-enables it, which blocks a second capture in
                // between.
                if (camera != null && state == 1) {

                    captureButton.setEnabled(false);
                    Camera.Parameters param = camera.getParameters();
                    // In auto focus mode the shot is taken from onAutoFocus; otherwise it is taken
                    // at once.
                    if (param.getFocusMode()
                            .equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        camera.autoFocus(this);
                    } else {
                        param.setPictureFormat(PixelFormat.JPEG);
                        camera.setParameters(param);
                        camera.takePicture(null, null, pictureCallback);
                    }
                }
                break;
            case R.id.re_pic_take:
                // Clears the crop view before returning to the preview.
                if (type != 0) {
                    cropView.setImageBitmap(null);
                    cropView.setVisibility(View.GONE);
                }
                state = 1;
                updateViewsForState(state);
                // Any camera still held is released, then it is reopened at the current
                // cameraId; the modulo keeps the index within cameraCount.
                releaseCamera();
                camera = Camera.open(cameraId % cameraCount);
                try {
                    camera.setPreviewDisplay(surfaceView.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Camera.Parameters param = camera.getParameters();
                param.setPictureFormat(PixelFormat.JPEG);
                configureSizes(param);

                // Reads the API level from the VERSION.SDK string; the branch matches the one in
                // surfaceChanged.
                int ver = Integer.parseInt(android.os.Build.VERSION.SDK);
                if (ver >= 8) {
                    setCameraDisplayOrientation(camera, 90);
                } else {
                    param.setRotation(90);
                }
                camera.setParameters(param);
                camera.startPreview();
                break;

        }
    }

    /**
     * @param mode 1: auto, 2: on, 3: off
     */
    private void setFlashMode(int mode) {

        // Stored first so updateFlashModeSelection shows it the next time the menu opens;
        // toggleFlashMenu then closes the open menu.
        this.flashMode = mode;
        toggleFlashMenu();
        // Without an open camera only the stored mode changes, and the button icon stays as it
        // was.
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            switch (mode) {
                case 1:
                    flashButton.setImageResource(R.mipmap.photograph_flash_lamp_auto);
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    flashButton.setColorFilter(Color.WHITE);
                    break;
                case 2:
                    // Mode 2 reuses the auto icon and tells itself apart from mode 1 only by the
                    // tint.
                    flashButton.setImageResource(R.mipmap.photograph_flash_lamp_auto);
                    flashButton.setColorFilter(0xffffcc00);
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    break;
                case 3:
                    flashButton.setColorFilter(Color.WHITE);
                    flashButton.setImageResource(R.mipmap.photograph_flash_lamp_no);
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    break;
            }

            camera.setParameters(params);
        }
    }

    /**
     * Flips facing, then opens the next index cyclically: with two cameras and cameraId 0 it opens
     * 1, and from 1 it wraps to 0. The old camera is released first, since Camera.open fails while
     * another client holds it.
     */
    private void switchCamera() {
        if (facing == 1) {
            facing = 2;
        } else {
            facing = 1;
        }
        if (hasFlash) {
            flashButton.setVisibility(facing == 1 ? View.VISIBLE : View.GONE);
        }

        releaseCamera();
        camera = Camera.open((cameraId + 1) % cameraCount);
        cameraId = (cameraId + 1) % cameraCount;
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        Camera.Parameters param = camera.getParameters();
        param.setPictureFormat(PixelFormat.JPEG);
        configureSizes(param);

        int ver = Integer.parseInt(android.os.Build.VERSION.SDK);
        if (ver >= 8) {
            setCameraDisplayOrientation(camera, 90);
        } else {
            param.setRotation(90);
        }
        camera.setParameters(param);
        camera.startPreview();
    }


    @Override
    public void onAutoFocus(boolean success, Camera camera1) {
        try {
            // Takes the picture whether or not focusing succeeded, using the field camera rather
            // than the callback argument.
            Camera.Parameters param = camera.getParameters();
            param.setPictureFormat(PixelFormat.JPEG);
            camera.setParameters(param);

            camera.takePicture(null, null, pictureCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveCroppedPhoto(String path) {
        Bitmap bmp = cropView.getCropBitmap();
        if (bmp == null) {
            Toast.makeText(this, R.string.camera_qietu_fail, Toast.LENGTH_SHORT).show();
        } else {
            if (path != null) {
                String uriPath = path;
                if (uriPath.startsWith("file:/")) {
                    uriPath = uriPath.replace("file:/", "");
                }
                File file = new File(uriPath);
                if (file.exists()) {
                    file.delete();

                }
            }
            String uriPath = ImageStorage.getDirectory(ImageStorage.TYPE_IMAGE);
            if (uriPath == null) {
                Toast.makeText(this, R.string.note_memory_not, Toast.LENGTH_LONG).show();
                finish();
                return;
            } else {
                uriPath += "/" + System.currentTimeMillis() + ".jpg";
            }
            BitmapWriter.writeToFile(bmp, uriPath);
            File out = new File(uriPath);
            if (!out.exists() || out.length() == 0) {
                Toast.makeText(this, R.string.camera_qietu_fail, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            EventBus.getDefault().post(new PathHolder(uriPath));
            finish();
        }
    }
}
