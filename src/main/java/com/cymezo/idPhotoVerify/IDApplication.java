package com.cymezo.YicunIDPhoto;

import android.app.Application;
import android.content.Context;

import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.cymezo.YicunIDPhoto.config.AppConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import okhttp3.OkHttpClient;

import java.io.File;

/**
 * Application entry point. The static fields are set once in onCreate and read through the class
 * from elsewhere.
 */
public class DetectionApplication extends Application {
    public static Context appContext;

    /**
     * 微信相关api
     */
    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is the application context, not an activity, so keeping it in a static field keeps
        // no screen alive.
        appContext = getApplicationContext();

        com.umeng.b.c_2.b(true);
        // 初始化微信
        initWeChat();
        // Fresco must be initialized before any SimpleDraweeView is inflated, such as the camera
        // screen's switch button.
        initFresco();

        // 友盟的配置
        Config.DEBUG = true;
        UMShareAPI.get(this);
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        initUmengShare();
    }

    private void initFresco() {
        // The cache lives in AppConfig.storagePath/cacheFile and shrinks from 100 to 50 to 30 MB
        // as free disk space runs low; 100 * 1024 * 1024 = 104857600 bytes.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(new File(AppConfig.storagePath))
                .setBaseDirectoryName("cacheFile")
                .setMaxCacheSize(100 * 1024 * 1024)//最大缓存100MB
                .setMaxCacheSizeOnLowDiskSpace(50 * 1024 * 1024)//低磁盘空间缓存 50MB
                .setMaxCacheSizeOnVeryLowDiskSpace(30 * 1024 * 1024)//极低磁盘空间缓存 30MB
                .build();

        Fresco.initialize(this, OkHttpImagePipelineConfigFactory.newBuilder(this, new OkHttpClient())
                .setMainDiskCacheConfig(diskCacheConfig)
                .build());
    }

    private void initWeChat() {
        //第二个参数是指你应用在微信开放平台上的AppID
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // 将应用的appId注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initUmengShare() {
        e_2 universalImageLoaderConfig = new e_2.a_2(this)
                .b()
                .c();
        d_2.a().a(universalImageLoaderConfig);
    }
}
