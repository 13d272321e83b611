/*
 * Shows the pickup code and photo for one order fetched from the server, and lets the user copy
 * the code, open the pickup site, retake a photo of the same spec, or download the photo files to
 * the gallery. onCreate reads the order, spec and page extras, then requests the order's final
 * picture. A "200" reply is stored in finalPic and drawn by showExtractInfo, and the copy and save
 * handlers stop with a failure toast while that reply is absent. Each download is a Retrofit call
 * whose body is written to disk on a new thread, and each outcome is posted to downloadHandler,
 * which closes the progress dialog and shows a toast. Back navigation reads the page extra to
 * decide between simply finishing and opening MainActivity first.
 */
package com.cymezo.YicunIDPhoto.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.cymezo.YicunIDPhoto.R;
import com.cymezo.YicunIDPhoto.activity.base.BaseActivity;
import com.cymezo.idPhotoVerify.config.AppConfig;
import com.cymezo.YicunIDPhoto.databinding.ActivityExtractPicBinding;
import com.cymezo.YicunIDPhoto.databinding.DataBindingUtil;
import com.cymezo.YicunIDPhoto.network.ApiClient;
import com.cymezo.YicunIDPhoto.network.ApiService;
import com.cymezo.YicunIDPhoto.domain.bean.FinalPicBean;
import com.cymezo.YicunIDPhoto.domain.bean.SignSpecBean;
import com.cymezo.YicunIDPhoto.util.Logger;
import com.cymezo.idPhotoVerify.main.CameraActivity;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 名称   提取页面
 * 功能   用于初始展示提取信息
 */
public class ExtractPicActivity extends BaseActivity {

    /**
     * Generated layout binding, set once in onCreate; every view access in this class goes through
     * it.
     */
    private ActivityExtractPicBinding binding;
    /**
     * Shared by the initial request and the download flow; saveIdPhoto replaces it with a new
     * instance, so later dismiss calls act on whichever dialog is current.
     */
    private ProgressDialog progressDialog;
    private String dialogTitle = "提示";      //提示对话框标题
    private String dialogMessage = "正在获取提取信息";     //提示对话框内容
    private String failMessage = "获取信息失败";     //Toast提示

    private String copySuccessMessage = "复制成功";
    /**
     * Set only when the extract request returns code "200"; the copy and save handlers read it,
     * and show failMessage while it is null.
     */
    private FinalPicBean finalPic;
    private String orderId;        //订单Id
    private String specId;        //规格ID
    /**
     * Compared with "local" in navigateBack; LocalPicActivity passes exactly that value when it
     * opens this page.
     */
    private String page;        //页面名称

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //layout中绑定数据
        binding = DataBindingUtil.setContentView(this, R.layout.activity_extract_pic);

        // Html.fromHtml colours only the leading label of the save hint; the rest of the text
        // keeps the view's default colour.
        binding.saveHintText.setText(Html.fromHtml("<font color=\"#6E41FE\">方法二：</font>直接保存到系统相册"));
        // The order matters: the extras must be read before requestExtractInfo sends orderId, and
        // the dialog must exist before the request shows it.
        readIntentExtras();
        initProgressDialog();
        requestExtractInfo();
    }

    /**
     * 从Intent中读取订单ID、规格ID和页面信息
     */
    private void readIntentExtras() {

        // A missing extra leaves its field null, and orderId is sent to the server as it stands.
        orderId = getIntent().getStringExtra("order_id");
        specId = getIntent().getStringExtra("spec_id");
        page = getIntent().getStringExtra("page");
    }

    /**
     * 初始化对话框
     */
    private void initProgressDialog() {

        progressDialog = new ProgressDialog(ExtractPicActivity.this);
        progressDialog.setTitle(dialogTitle);
        progressDialog.setMessage(dialogMessage);
    }

    /**
     * 关闭对话框
     */
    private void dismissProgressDialog() {

        // Guarded so that callbacks can call it after the dialog has already been closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 向服务器请求提取码和照片
     */
    private void requestExtractInfo() {

        // The dialog stays up until one of the two Retrofit callbacks below dismisses it.
        progressDialog.show();
        final ApiService apiService = ApiClient.getInstance().create(ApiService.class);

        // Falls back to 1 if the package lookup fails; the value is sent as a string together with
        // the order ID.
        int versionCode = 1;
        PackageManager packageManager = getPackageManager();
        try {
            versionCode = packageManager.getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // enqueue runs the request off the main thread, and on Android Retrofit delivers the
        // callbacks on the main thread, so the toasts and view updates inside them are allowed.
        Call<FinalPicBean> call = apiService.getFinalPic(orderId, versionCode + "");
        call.enqueue(new Callback<FinalPicBean>() {
            @Override
            public void onResponse(Call<FinalPicBean> call, Response<FinalPicBean> response) {
                dismissProgressDialog();
                // A null body, which Retrofit gives for a non-2xx reply or an empty one, gets the
                // same failure toast as a reply whose code is not "200".
                if (response.body() == null) {
                    Toast.makeText(ExtractPicActivity.this, failMessage, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!response.body().getCode().equals("200")) {
                    Toast.makeText(ExtractPicActivity.this, failMessage, Toast.LENGTH_SHORT).show();
                } else {       //获取信息成功
                    // finalPic is assigned only here, so after any failure it stays null and the
                    // copy and save handlers refuse to run.
                    finalPic = response.body();
                    showExtractInfo();
                }
            }

            @Override
            public void onFailure(Call<FinalPicBean> call, Throwable t) {
                // A network failure only closes the dialog; no toast is shown and finalPic stays
                // null.
                dismissProgressDialog();
            }
        });
    }

    /**
     * 在页面中显示提取信息
     */
    private void showExtractInfo() {

        binding.extractCodeText.setText(finalPic.getExtract_code());        //提取码

        // The server returns a relative path that is appended to a fixed file host; the download
        // calls use the same prefix.
        Uri imageUri = Uri.parse("http://files.service.example/" + finalPic.getUrl());
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {

                if (imageInfo == null) {
                    return;
                }

                //控制提取照片的显示样式
                ViewGroup.LayoutParams params = binding.extractImage.getLayoutParams();
                // Keeps the layout height and derives the width from the image's aspect ratio,
                // truncated to int: a 300x400 image in a view 200 pixels high gives 300/400*200 =
                // 150 pixels wide.
                params.width = (int) ((float) imageInfo.getWidth() / imageInfo.getHeight() * params.height);
                binding.extractImage.setLayoutParams(params);
            }
        };
        // Fresco loads the URI asynchronously; the listener above resizes the view once the final
        // image has been set.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(imageUri)
                .build();
        binding.extractImage.setController(controller);
    }

    /**
     * 提取信息未获取到时提示失败（请求未返回或已失败）
     */
    private boolean extractInfoMissing() {

        // The failure toast is a side effect, so callers only need to return when the result is
        // true.
        if (finalPic == null) Toast.makeText(ExtractPicActivity.this, failMessage, Toast.LENGTH_SHORT).show();
        return finalPic == null;
    }

    /**
     * 点击复制按钮事件
     */
    public void copyExtractInfo(View view) {

        if (extractInfoMissing()) return;
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies a two-line text holding the pickup site and the code; the first argument is only
        // the clip's label.
        ClipData clipData = ClipData.newPlainText("url&code", "提取地址：www.service.example/t\n提取码：" + finalPic.getExtract_code());
        cm.setPrimaryClip(clipData);

        Toast.makeText(ExtractPicActivity.this, copySuccessMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * 点击再拍一张按钮事件
     */
    public void takePicAgain(View view) {

        // The spec is looked up by specId on every tap, so a retake uses the server's current
        // spec; finalPic is not needed here.
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        Call<SignSpecBean> call = apiService.getSpec(specId);     //根据规格id获取规格信息

        call.enqueue(new Callback<SignSpecBean>() {
            @Override
            public void onResponse(Call<SignSpecBean> call, Response<SignSpecBean> response) {
                if (response.body() == null) {
                    Toast.makeText(ExtractPicActivity.this, "获取规格信息失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (response.body().getCode().equals("200")) {         //获取规格成功
                    Intent intent = new Intent(ExtractPicActivity.this, CameraActivity.class);
                    // The spec result is passed to CameraActivity under the "spec" key, and this
                    // activity is not finished, so it stays on the back stack.
                    intent.putExtra("spec", response.body().getResult());
                    startActivity(intent);
                } else {             //获取规格失败
                    Toast.makeText(ExtractPicActivity.this, "获取规格信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignSpecBean> call, Throwable t) {
                Toast.makeText(ExtractPicActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 工具栏点击事件（后退 etc）
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // After navigateBack the event still falls through to the base class's handler.
        switch (item.getItemId()) {
            case android.R.id.home:   // 后退
                navigateBack();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 手机后退按钮被点击
     */
    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called; navigateBack alone decides where the user goes.
        navigateBack();
    }

    /**
     * 后退按钮点击 响应函数 main or local
     */
    private void navigateBack() {

        // Only the value "local" just finishes and returns to the previous screen; any other value
        // opens MainActivity and then finishes this page.
        if (page.equals("local")) {
            finish();
        } else {
            startActivity(new Intent(ExtractPicActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * 点击打开提取地址按钮
     */
    public void goToExtract(View view) {

        Uri uri = Uri.parse("http://www.service.example/t");
        // Opens the pickup site in whichever app handles a view intent for this URI.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * 点击复制提取码按钮
     */
    public void copyCode(View view) {

        if (extractInfoMissing()) return;
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies only the code, whereas copyExtractInfo also includes the pickup site text.
        ClipData clipData = ClipData.newPlainText("code", finalPic.getExtract_code());
        cm.setPrimaryClip(clipData);

        Toast.makeText(ExtractPicActivity.this, copySuccessMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * 点击保存按钮
     */
    public void saveIdPhoto(View view) {

        if (extractInfoMissing()) return;
        //展示提示框
        {
            // Any visible dialog is closed before the field is replaced, since the old instance
            // would otherwise stay on screen with no reference left to dismiss it.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("下载中");
            progressDialog.setMessage("正在下载证件照");
            progressDialog.show();
        }

        final ApiService apiService =
                ApiClient.getInstance().create(ApiService.class);

        // The AsyncTask only enqueues the call, which returns at once; the actual transfer runs on
        // Retrofit's threads and on the thread started in onResponse.
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Long, Void> task = new AsyncTask<Void, Long, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                Logger.debug("url: " + finalPic.getUrl());

                // Downloads the standard photo, saved under the order's time value plus ".jpg".
                apiService.downloadFile("http://files.service.example/" + finalPic.getUrl()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        // A non-successful HTTP status reports a failed download.
                        if (response.isSuccessful()) {
                            Log.d("download", "success");
                            // Copying the stream is blocking network and disk IO, so it runs on
                            // its own thread rather than on the callback thread.
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean writtenSuccess = writeResponseToFile(response.body(),
                                            finalPic.getTime() + ".jpg");
                                    Logger.debug("file download was a success? " + writtenSuccess);
                                    if (writtenSuccess) {
                                        // The result goes through the Handler because this code
                                        // runs off the main thread; what 1 reports is success and
                                        // 0 is failure.
                                        downloadHandler.sendEmptyMessage(1);
                                    } else {
                                        downloadHandler.sendEmptyMessage(0);
                                    }
                                }
                            });
                            t.start();
                        } else {
                            downloadHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d(TAG, "server contact failed" + t.toString());
                        downloadHandler.sendEmptyMessage(0);
                    }
                });

                return null;
            }
        };
        task.execute();

        // The print-layout file is downloaded only when its URL is non-null and non-empty; the
        // "Composing" prefix on its name keeps it apart from the standard photo saved under the
        // same time value.
        if (finalPic.getUrl_print() != null && !"".equals(finalPic.getUrl_print()))
            new AsyncTask<Void, Long, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    apiService.downloadFile("http://files.service.example/" + finalPic.getUrl_print()).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull final Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                Log.d("download", "success");
                                Thread t = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean writtenSuccess = writeResponseToFile(response.body(),
                                                "Composing" + finalPic.getTime() + ".jpg");
                                        Log.d(TAG, "file download was a success? " + writtenSuccess);
                                        if (writtenSuccess) {
                                            downloadHandler.sendEmptyMessage(1);
                                        } else {
                                            downloadHandler.sendEmptyMessage(0);
                                        }
                                    }
                                });
                                t.start();
                            } else {
                                downloadHandler.sendEmptyMessage(0);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                            downloadHandler.sendEmptyMessage(0);
                        }
                    });
                    return null;
                }
            }.execute();

    }

    /**
     * 处理下载结果
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each download posts exactly one message, so when a print file exists the first
            // result closes the dialog and both results show a toast.
            progressDialog.dismiss();
            switch (msg.what) {
                case 0:
                    Logger.toast("下载失败");
                    break;
                case 1:
                    Logger.toast("下载完成");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Streams the body in 1 KB chunks into a file under AppConfig.SAVE_DIR, then asks the media
     * scanner to index it; it returns true only when the copy, the flush and both closes all
     * succeed.
     */
    private boolean writeResponseToFile(ResponseBody body, String filename) {
        try {
            File file = new File(AppConfig.SAVE_DIR + File.separator + filename);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[1024];

                // OkHttp gives -1 when the length is unknown; the value is used only in the
                // progress log line.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    // read returns -1 at end of stream, which is the loop's only exit apart from
                    // an exception.
                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Logger.debug("file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                // Runs before the scan request, so the scanner is asked only after all bytes have
                // been written.
                outputStream.flush();

                //扫描文件
                scanMediaFile(file);
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // Both streams are closed whether or not the copy succeeded; an IOException thrown
                // here reaches the outer catch, which returns false even after a complete copy.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    private void scanMediaFile(File photo) {
        // The scan broadcast makes the saved file visible to gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

}
