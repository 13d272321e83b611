/*
 * Runs the capture screen around one Camera field whose lifetime follows the preview surface.
 * surfaceCreated opens and configures the camera, surfaceChanged attaches the holder and starts
 * preview, and surfaceDestroyed releases it, while the switch button drives the same steps by
 * hand. A shot or a gallery file starts a ProcessTask, which decodes, rotates and shrinks the
 * image on AsyncTask's worker thread, re-encodes it and counts faces with FaceModule. On a failure
 * code its UI-thread step shows a message, closes the progress dialog and restarts preview;
 * otherwise the bytes go to uploadImageBytes.
 */
package com.cymezo.idPhotoVerify.main;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.idphoto.FaceModule;
import com.cymezo.baselibrary.utils.FileBytesReader;
import com.cymezo.baselibrary.utils.LogHelper;
import com.cymezo.idPhotoVerify.R;
import com.cymezo.idPhotoVerify.util.BitmapUtils;
import com.cymezo.idPhotoVerify.view.CustomToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Capture screen. A camera shot or gallery pick is decoded and scaled, then checked for exactly
 * one face. It is then handed to uploadImageBytes, which the screen built on this one implements.
 */
public class CameraActivity extends AppCompatActivity implements Camera.PreviewCallback,
        SurfaceHolder.Callback, View.OnTouchListener {
    private FrameLayout frameLayout;
    private ImageView backgroundImage, eyeLineImage, eyeLineWithoutCircleImage;
    private SimpleDraweeView turnCameraButton;
    private Toolbar toolbar;
    /**
     * Native face detector; processBitmap creates a fresh handle with LQ_Init for every photo and
     * frees it again with LQ_Uninit.
     */
    private FaceModule faceModule;

    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    /**
     * Null whenever no camera is open; surfaceCreated opens one only in that case, and
     * releaseCamera sets the field back to null.
     */
    protected Camera camera;
    private Camera.Parameters parameters;
    /**
     * Fixed at 640x480 and used to size the preview callback buffer, independent of the preview
     * size actually chosen.
     */
    private int previewWidth = 640;
    private int previewHeight = 480;
    /**
     * Holds 0 or 1; the switch button toggles it, and configureCamera treats 0
     * (CAMERA_FACING_BACK) as the back camera.
     */
    private int cameraId = 0;

    private ProgressDialog progressDialog;

    /**
     * Set for each check in processBitmap, where 0 means LQ_Init could not start the detector.
     */
    private long faceHandle;
    /**
     * Sensor angle in degrees of the camera last configured, recorded by applyDisplayOrientation
     * and used by scaleBitmap to turn camera shots upright.
     */
    private int cameraOrientation;

    /**
     * 输出拍摄环境检测的各项结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj must be an int[] with at least seven entries, else the cast or the indexing
            // below throws.
            int environmentResults[] = (int[]) msg.obj;
            LogHelper.INSTANCE.toast("人脸姿态"+ environmentResults[0]
                            + "\n--眼睛视线" + environmentResults[1]
                            + "--双眼水平" + environmentResults[2]
                            + "--肩膀水平" + environmentResults[3]
                            + "--光线充足" + environmentResults[4]
                            + "\n--光线均匀" + environmentResults[5]
                            + "--服装突出" + environmentResults[6]
            );


        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 请求全屏
        requestFullScreen();

        // Comes after requestFullScreen because window features can no longer be requested once
        // content has been set.
        setContentView(R.layout.activity_camera);

        bindViews();
        initStatusBar();
        initProgressDialog();
        setupToolbar();

        // With one camera or none the toggle is refused. Otherwise the id flips (1 becomes 0,
        // anything else becomes 1), the open camera is released and surfaceCreated is called
        // directly to open the other one. Preview is then restarted on the same holder, since the
        // surface itself has not changed and surfaceChanged will not fire.
        turnCameraButton.setOnClickListener(v -> {
            if (Camera.getNumberOfCameras() <= 1) {
                LogHelper.INSTANCE.toast("未发现前置摄像头");
            } else {
                cameraId = (cameraId == 1) ? 0 : 1;
                releaseCamera();
                surfaceCreated(surfaceHolder);
                // A camera that can't be opened is left null, and surfaceCreated closes the screen.
                if (camera == null) return;
                try {
                    camera.setPreviewDisplay(surfaceHolder);
                    camera.startPreview();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogHelper.INSTANCE.toast("允许我访问相机，才可以帮你拍证件照哦");
                    finish();
                }
            }
        });

        // After this the camera is opened only from the surface callbacks, once the surface
        // exists.
        initPreviewSurface();

        // Set before any ProcessTask can use it, because takePic and useGallery are only reachable
        // after onCreate returns.
        faceModule = new FaceModule();
    }

    private void initPreviewSurface() {
        // 最终宽度为屏幕的宽度，高度为屏幕宽度的4/3
        int screenHeight = (int) ((getWindowManager().getDefaultDisplay().getWidth()) * (4.0 / 3));

        // 设置辅助线位置
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) eyeLineImage.getLayoutParams();
        // Example: on a 1080-pixel-wide screen the preview height is 1440, so the circled eye line
        // sits 806 px down and the plain line below sits at 475 px.
        layoutParams.setMargins(0, (int) (screenHeight * 0.56), 0, 0);
        eyeLineImage.setLayoutParams(layoutParams);

        layoutParams = (ViewGroup.MarginLayoutParams) eyeLineWithoutCircleImage.getLayoutParams();
        layoutParams.setMargins(0, (int) (screenHeight * 0.33), 0, 0);
        eyeLineWithoutCircleImage.setLayoutParams(layoutParams);

        surfaceView.setOnTouchListener(this);
        surfaceHolder = surfaceView.getHolder();//获取holder
        // The push-buffer type is needed for camera preview on old Android versions and is ignored
        // on newer ones, which set it automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // This does nothing while a camera is already open. If open() itself threw, camera is
        // still null, and the inner catch absorbs the failed release. A failed camera is not kept.
        if (camera == null) {
            try {
                // Camera.open throws when the camera is busy or permission is missing, which lands
                // in the catch below.
                camera = Camera.open(cameraId);
                parameters = camera.getParameters();
                configureCamera(cameraId);
            } catch (Exception e) {
                LogHelper.INSTANCE.toast("允许我访问相机，才可以帮你拍证件照哦");
                try {
                    camera.release();
                } catch (Exception e2) {
                    Log.d("Error", e2.toString());
                }
                camera = null;
                // The screen closes with no retry, so the user has to open it again.
                finish();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Runs after surfaceCreated and on every size change. Each call reattaches the holder,
        // restarts preview and starts one focus pass; autoFocus is only valid while preview runs,
        // so it has to follow startPreview.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                camera.autoFocus(null);
            } catch (IOException ie) {
                LogHelper.INSTANCE.toast("允许我访问相机，才可以帮你拍证件照哦");
                finish();
            }
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released on the UI thread, so the field is null before the next
        // surfaceCreated, which opens a fresh camera.
        releaseCamera();
    }

    /**
     * Expects parameters to hold the settings just read from the newly opened camera. Every choice
     * is applied in a single setParameters call; the display orientation and the preview callback
     * come after it.
     */
    private void configureCamera(int cameraId) {
        // 闪光灯
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        // 白平衡
        parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        // 场景模式
        parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        parameters.set("orientation", "portrait");
        // Only camera 0 gets auto focus; the other id has its zoom reset where zoom is supported.
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // 自动聚焦模式
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else {
            if (parameters.isZoomSupported()) {
                // 变焦数值
                parameters.setZoom(0);
            }
        }

        // 选择合适的预览大小
        Camera.Size previewSize = chooseClosestPreviewSize(surfaceView.getWidth(), surfaceView.getHeight(), parameters.getSupportedPreviewSizes());

        Log.d("Camera", "width=" + previewSize.width + "; height=" + previewSize.height);
        // chooseClosestPreviewSize receives the surface width first and its height second, so it
        // compares against height/width. For a 1080x1440 surface that is 1440/1080 = 1.333, which
        // a landscape 640x480 camera size matches.
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        // 1280x720 where the camera lists it, else the listed size closest to it.
        Camera.Size pictureSize = chooseOptimalPreviewSize(parameters.getSupportedPictureSizes(), 720, 1280);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        // The camera throws here if it rejects any value, and surfaceCreated's catch turns that
        // into closing the screen.
        camera.setParameters(parameters);

        // Set before surfaceChanged starts preview, so the first frame already shows upright.
        applyDisplayOrientation(camera, cameraId);

        // 设置预览帧回调及其缓冲区
        byte[] imageCallbackBuffer = new byte[previewWidth * previewHeight * 3 / 2];
        // 640 * 480 * 3 / 2 = 460,800 bytes, the size of one 640x480 frame in the default NV21
        // preview format at 12 bits per pixel.
        camera.addCallbackBuffer(imageCallbackBuffer);
        // Frames are delivered to onPreviewFrame below.
        camera.setPreviewCallback(this);
    }

    private void applyDisplayOrientation(Camera camera, int id) {
        int result;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        int rotation = getDisplayRotation();
        // The front camera's preview is mirrored, so the angle is negated. With sensor 270 and
        // rotation 0: (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90. For the back camera with
        // sensor 90 and rotation 90: (90 - 90 + 360) % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + rotation) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - rotation + 360) % 360;
        }
        // The raw sensor angle, not the display result, is kept for rotating captured pictures.
        cameraOrientation = info.orientation;
        camera.setDisplayOrientation(result);
    }

    /**
     * Maps the Surface.ROTATION_* constant to degrees, and any unexpected value to 0.
     */
    private int getDisplayRotation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
            default:
                rotation = 0;
                break;
        }
        return rotation;
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
    }

    private void releaseCameraAsync() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (camera != null) {
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            }
        }.start();

    }

    /**
     * The preview callback is cleared before stopPreview and release so that no frame arrives for
     * a released camera. Nulling the field lets surfaceCreated open a camera again, and the method
     * does nothing when camera is already null.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The dialog shown here is dismissed by ProcessTask or the upload. Taking a picture stops the
     * preview, and only showResult and the upload restart it.
     */
    public void takePic(View view) {
        // Shown before takePicture, so it covers the shutter, the capture and the check that
        // follows.
        progressDialog.show();

        // The arguments are shutter, raw and JPEG. Only the JPEG bytes reach
        // CaptureCallback; the camera calls back on the thread that opened it.
        camera.takePicture(null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                try {
                    // Only pauses the callback thread for 100 ms; the raw bytes are not used.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, new CaptureCallback());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch-down on the preview starts a focus pass, and returning true consumes the
        // rest of the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 手动聚焦
            camera.autoFocus(null);
        }
        return true;
    }

    /**
     * 对于拍摄的照片，进行缩放。
     *
     * @param orientation 为0时按相机方向旋转照片
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int maxEdge, int orientation) {
        // Rotation and scaling share one matrix, so createBitmap applies both in one pass. The
        // scale factors come from the sizes before rotation, which is correct because the rotation
        // is applied first.
        Matrix matrix = new Matrix();

        if (orientation == 0) {
            matrix.postRotate(cameraOrientation);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth;
        int newHeight;
        // 长宽大于maxEdge，就开始缩放
        if (width > maxEdge || height > maxEdge) {
            // 希望大边为maxEdge，小边按比例随着缩放
            if (height > width) {
                // Example with maxEdge 2500: a 3000x4000 portrait image gets newHeight 2500 and
                // newWidth 3000 * 2500 / 4000 = 1875.
                newHeight = maxEdge;
                newWidth = width * newHeight / height;
            } else {
                // Example: a 4000x3000 shot gets newWidth 2500 and newHeight 3000 * 2500 / 4000 =
                // 1875, a scale of 0.625 both ways.
                newWidth = maxEdge;
                newHeight = height * newWidth / width;
            }

            // The two factors differ only by the integer truncation above, so the aspect ratio is
            // kept.
            float scaleWidth = (float) newWidth / width;
            float scaleHeight = (float) newHeight / height;

            matrix.postScale(scaleWidth, scaleHeight);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return bitmap;
        } else {
            // Images within maxEdge are not resized, only rotated when orientation is 0.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return bitmap;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, and the item is still passed on to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the checked photo as JPEG bytes, on the worker thread of the check.
     */
    protected void uploadImageBytes(byte[] data) {
    }

    /**
     * Turns the JPEG bytes into a ProcessTask with rotation 0, so the picture is turned by the
     * sensor angle.
     */
    private class CaptureCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            // execute() runs tasks on AsyncTask's serial executor, so checks are handled one at a
            // time in the order they start.
            new ProcessTask(data, 0).execute();
        }
    }

    /**
     * 对照片做人脸及拍摄环境检测
     */
    private class ProcessTask extends AsyncTask<Bitmap, Integer, String> {
        private byte[] imageBytes;
        /**
         * Passed to scaleBitmap as its orientation, so only camera shots are rotated and gallery
         * images keep their stored orientation.
         */
        private int rotation = 0; // 0:相机拍摄的图片/1:相册选取的

        ProcessTask(byte[] bytes, int rotation) {
            imageBytes = bytes;
            this.rotation = rotation;
        }

        @Override
        protected String doInBackground(Bitmap[] params) {
            // Runs on the worker thread; the result is a status code string, or null on success.
            return processBitmap(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The text changes only when the dialog is already up, as takePic and useGallery show
            // it before starting a task.
            if (progressDialog.isShowing()) {
                // 图片处理过程中将进度条显示信息更改为更详细的信息
                progressDialog.setMessage("正在排队处理中，马上就好");
            }

        }

        /**
         * Returns "100001" when the detector fails to start, "100002" when it finds no face,
         * "100003" when it finds more than one, and null once exactly one face is found and the
         * bytes have been handed to uploadImageBytes.
         */
        protected String processBitmap(Bitmap... params) {
            LogHelper.INSTANCE.debug("data.length=" + imageBytes.length);

            // 解码JPG编码的图片文件
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

            // Caps the longer side at 2500 px; camera shots (rotation 0) are also turned by the
            // sensor angle.
            bitmap = scaleBitmap(bitmap, 2500, rotation);

            // 压缩后的数据用于最后上传
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Encoded at quality 100 before detection and before the bitmap is recycled; this
            // stream, not the input bytes, is what gets passed on.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            // 初始化人脸识别的句柄
            faceHandle = faceModule.LQ_Init(CameraActivity.this);
            // The bitmap is freed and the method returns without calling LQ_Uninit.
            if (faceHandle == 0) {
                bitmap.recycle();
                return "100001";
            } else {
                // 人脸识别计算人脸个数
                int faceCount = faceModule.LQ_GetFaceNumber(faceHandle, bitmap);

                // 图片不再使用，回收
                bitmap.recycle();

                // Each of the three face-count branches frees the handle exactly once before it
                // finishes.
                if (faceCount == 0) {
                    // 如果没有人脸，释放句柄
                    faceModule.LQ_Uninit(faceHandle);
                    return "100002";

                } else if (faceCount > 1) {
                    // 如果人脸数量大于1也是有问题的
                    faceModule.LQ_Uninit(faceHandle);
                    return "100003";
                } else {
                    // 释放句柄
                    faceModule.LQ_Uninit(faceHandle);

                    // Runs on the worker thread while the dialog is still showing and the preview
                    // is still stopped.
                    uploadImageBytes(stream.toByteArray());
                }
            }
            return null;
        }

        protected void showResult(String result) {
            super.onPostExecute(result);

            // A null result means success and leaves the dialog and the preview as they are. Any
            // code shows a message, closes the dialog and restarts preview so the user can try
            // again.
            if (result != null) {
                switch (result) {
                    case "100001":
                        LogHelper.INSTANCE.toast("未知异常");

                        break;

                    case "100002":
                    case "100003":
                        CustomToast.Companion.makeText(CameraActivity.this,
                                "没有检测到人脸或人脸过多",
                                Html.fromHtml("请<font color='#beaaff'>一个人</font>端正的站在摄像头前面哦"),
                                Toast.LENGTH_SHORT)
                                .show();

                        break;
                }

                dismissProgressDialog();
                // The camera is gone if the screen left while the photo was checked.
                if (camera != null) camera.startPreview();
            }
        }
    }


    /**
     * Looks first for an exact match with width equal to the second argument and height equal to
     * the first, then for the closest width/height ratio. With an empty list it returns null.
     * Example for a 1080x1440 surface: among 1920x1080 (1.778) and 1440x1080 (1.333), the target
     * 1.333 picks 1440x1080.
     */
    private Camera.Size chooseClosestPreviewSize(int screenHeight, int screenWidth, List<Camera.Size> sizes) {
        for (Camera.Size size : sizes) {
            // 寻找刚好和屏幕分辨率匹配的
            if (size.width == screenWidth && size.height == screenHeight)
                return size;
        }

        final float screenRatio = (float) screenWidth / screenHeight;
        float smallestDiff = Float.MAX_VALUE;
        Camera.Size closestSize = null;
        // 倒序遍历，比例相同时取靠后的尺寸
        Collections.reverse(sizes);
        for (Camera.Size size : sizes) {
            float ratio = (float) size.width / size.height;
            float diff = Math.abs(screenRatio - ratio);
            if (diff <= smallestDiff) {
                smallestDiff = diff;
                closestSize = size;
            }
        }
        return closestSize;
    }


    /**
     * Called with 720 and 1280, giving targetRatio 0.5625, and compares it with height/width of
     * each size. Among ratio matches, the width closest to 1280 wins: 1280x720 (diff 0) beats
     * 1920x1080 (diff 640). A strict < keeps the first of equal candidates, and a null list
     * returns null.
     */
    private Camera.Size chooseOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        final double ASPECT_TOLERANCE = 0.05;
        double targetRatio = (double) width / height;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = height;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.height / size.width;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.width - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.width - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.width - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.width - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * 请求全屏
     */
    private void requestFullScreen() {
        // Must run before setContentView, as onCreate does, because window features are fixed once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // 绑定视图
    private void bindViews() {
        frameLayout = findViewById(R.id.camera_frame_layout);
        backgroundImage = findViewById(R.id.camera_background);
        eyeLineImage = findViewById(R.id.camera_eye_line);
        eyeLineWithoutCircleImage = findViewById(R.id.camera_eye_line_without_circle);
        turnCameraButton = findViewById(R.id.camera_turn_camera);
        toolbar = findViewById(R.id.toolbar);
    }

    // 初始化状态栏
    private void initStatusBar() {
        getWindow().setStatusBarColor(Color.parseColor("#35353a"));

        // Bound here rather than in bindViews, and it must be set before initPreviewSurface reads
        // it.
        surfaceView = findViewById(R.id.camera_surface_view);
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("提示");
        progressDialog.setMessage("正在处理，请稍等...");
        // 进度条不可以取消
        progressDialog.setCancelable(false);
    }

    /**
     * Shows the dialog only when it is not already on screen, and does nothing when the dialog
     * does not exist yet.
     */
    protected void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The isShowing check lets this be called after the dialog has already been closed.
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // Works because setSupportActionBar has just installed the toolbar; the window itself was
        // requested without a title bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setAlpha(0.5f);
    }

    /**
     * Only the first picked photo is used. Files over 3 * 1024 * 1024 = 3,145,728 bytes are
     * refused before they are read; smaller ones are read whole and checked with rotation 1, so
     * they stay unrotated.
     */
    public void useGallery(View v) {
        BitmapUtils.INSTANCE.pickPhoto(this, new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                progressDialog.show();
                File file = new File(photos.get(0).path);
                if (file.length() > 3 * 1024 * 1024) {
                    LogHelper.INSTANCE.toast("图片文件过大，无法进行正常检测，请换其他相片");
                    dismissProgressDialog();
                } else {
                    LogHelper.INSTANCE.debug("文件大小： " + file.length());

                    byte[] imageBytes = FileBytesReader.INSTANCE.readBytes(file.getAbsolutePath());
                    new  ProcessTask(imageBytes, 1).execute();
                }
            }
        });
    }
}
