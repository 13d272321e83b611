/*
 * Main screen of the app. onCreate binds the layout, attaches a ClickHandler, creates the cache
 * directory when it is missing and starts an UpdateCheckTask with the installed version code. The
 * ClickHandler methods open the search screen in one of two modes, the local-picture screen or the
 * pay-rule page. onStart connects to the Chrome Custom Tabs service to warm it up for that page.
 * onDestroy cancels an unfinished update check and releases the binding.
 */
package com.cymezo.YicunIDPhoto.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.cymezo.YicunIDPhoto.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.cymezo.YicunIDPhoto.R;
import com.cymezo.YicunIDPhoto.activity.base.BaseActivity;
import com.cymezo.idPhotoVerify.config.AppConfig;
import com.cymezo.YicunIDPhoto.databinding.MainActivityBinding;
import com.cymezo.YicunIDPhoto.util.Logger;
import com.cymezo.YicunIDPhoto.view.UpdateDialog;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {
    /**
     * Intent extra that carries the search mode; SearchActivity reads it with default 0 and
     * forwards it to SpecInfoActivity under the same key.
     */
    public static final String ACTIVITY_SWITCH_KEY = "activity_switch";
    private static final int SWITCH_MODE_ZERO = 0;
    private static final int SWITCH_MODE_ONE  = 1;

    MainActivityBinding binding;
    UpdateDialog updateDialog;
    private UpdateCheckTask updateTask;
    /**
     * Filled by checkUpdate from the tips field only when the installed version is at or below the
     * minimum.
     */
    private String updateTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before the click handler is attached; it is released with unbind
        // in onDestroy.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        binding.setClickHandler(new ClickHandler());

        com.umeng.c.a_2.a().a(this);
        // 创建cache目录
        createCacheDirectory();
        // If the package lookup throws NameNotFoundException, the stack trace is printed and no
        // update check is started.
        PackageManager pm = getPackageManager();
        updateTask = new UpdateCheckTask();
        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            int versionCode = info.versionCode;
            updateTask.execute(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 预热browser内核
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 连接 Custom Tabs Service
        CustomTabsClient.connectAndInitialize(this, "com.android.chrome");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a pending or running task is cancelled; cancel(true) may interrupt the worker
        // thread, and a cancelled AsyncTask calls onCancelled instead of onPostExecute.
        if (updateTask != null && updateTask.getStatus() != AsyncTask.Status.FINISHED) {
            updateTask.cancel(true);
        }
        binding.unbind();
    }

    /**
     * 创建证件多存储目录
     */
    private void createCacheDirectory() {
        // mkdir creates only the last directory of CACHE_PATH, so its parent must already exist;
        // an existing directory is left as it is.
        String cachePath = AppConfig.CACHE_PATH;
        File fileCache = new File(cachePath);
        if (!fileCache.exists()) {
            fileCache.mkdir();
        }
    }

    /**
     * Target of the layout's click bindings, set through binding.setClickHandler; each method
     * starts another screen from this activity.
     */
    public class ClickHandler {
        public void openSearchModeOne() {
            Intent intent = new Intent(MainActivity.this, SearchActivity.class);
            intent.putExtra(ACTIVITY_SWITCH_KEY, SWITCH_MODE_ONE);
            startActivity(intent);
        }

        public void openSearchModeZero() {
            Intent intent = new Intent(MainActivity.this, SearchActivity.class);
            intent.putExtra(ACTIVITY_SWITCH_KEY, SWITCH_MODE_ZERO);
            startActivity(intent);
        }

        public void openPayRule() {

            //使用自定义tab
            CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
            // 设置工具栏颜色
            intentBuilder.setToolbarColor(getResources().getColor(R.color.bg_brown));
            // 设置标题
            intentBuilder.setShowTitle(true);
            // 设置返回按钮图标
            intentBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.arrow_icon));
            intentBuilder.addDefaultShareMenuItem();
            // 创建 Custom Tabs Intent
            // 先检查是否有合适的 browser
            CustomTabsIntent customTabsIntent = intentBuilder.build();
            // resolveActivity returns null when no installed app can handle the tab's view intent;
            // the pay rules then open in PayRuleActivity, which loads the same address in a
            // WebView.
            if (customTabsIntent.intent.resolveActivity(getPackageManager()) != null ) {
                customTabsIntent.launchUrl(MainActivity.this, Uri.parse("https://www.app-service.example/payrule"));
            } else {
                Intent intent = new Intent(MainActivity.this, PayRuleActivity.class);
                startActivity(intent);
            }
        }

        public void openLocalPic() {
            Intent intent = new Intent(MainActivity.this, LocalPicActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Takes the installed version code as its single parameter and yields true when the remote
     * setting requires an update.
     */
    private class UpdateCheckTask extends AsyncTask<Integer, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Integer... params) {
            return checkUpdate(params);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            onUpdateChecked(success);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reads the string stored under check_update and parses it as JSON with minVCode, newVCode
         * and tips. For example, with minVCode 20, an installed code of 18 or 20 stores tips and
         * returns true, while 21 returns false. A missing key or malformed JSON raises
         * JSONException, which is printed, and the result is false.
         */
        protected Boolean checkUpdate(Integer... versionCode) {
            String value = com.umeng.c.a_2.a().a(MainActivity.this, "check_update");
            int currentCode = versionCode[0];

            Logger.debug("value:" + value);

                try {
                    JSONObject map = new JSONObject(value);
                    int minVersion = map.getInt("minVCode");
                    int newVersion = map.getInt("newVCode");
                    if (currentCode <= minVersion) {
                        updateTips = map.getString("tips");
                        return true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            if (isCancelled()) {
                return false;
            }

            return false;
        }

        protected void onUpdateChecked(Boolean isUpdate) {
            super.onPostExecute(isUpdate);
            if (isUpdate) {
            }
        }
    }
}
