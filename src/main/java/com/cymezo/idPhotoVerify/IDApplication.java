/*
 * Sets up process-wide services once in onCreate, before any screen of the app runs. The
 * application context is kept in a static field and in a weak reference. Then come MMKV storage,
 * logging, Koin with the app module, the crash handler, and the CC component bus with two
 * components registered by hand. Last, it creates the WeChat API held in wxApi, starts Fresco over
 * OkHttp with a size-capped disk cache, and sets up Umeng sharing and Universal Image Loader.
 */
package com.cymezo.idPhotoVerify;

import android.app.Application;
import android.content.Context;

import com.billy.cc.core.component.CC;
import com.cymezo.baselibrary.utils.LogHelper;
import com.cymezo.idPhotoVerify.di.AppModelKt;
import com.cymezo.groupphoto.GroupComponent;
import com.cymezo.invoice.InvoiceComponent;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.cymezo.idPhotoVerify.config.AppConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import kotlin.Unit;
import okhttp3.OkHttpClient;

import java.io.File;
import java.lang.ref.WeakReference;

import static org.koin.android.ext.koin.KoinExtKt.androidContext;
import static org.koin.core.context.DefaultContextExtKt.startKoin;

public class IDApplication extends Application {
    /**
     * Null until onCreate has run, and it holds the application context rather than an Activity.
     */
    public static Context appContext;

    /**
     * Starts as an empty reference rather than null, so get() can be called before onCreate and
     * returns null.
     */
    public static WeakReference<Context> appContextRef = new WeakReference<>(null);

    /**
     * 微信相关api
     */
    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        appContextRef = new WeakReference<>(appContext);
        // MmkvStore reads the default instance when first used, so MMKV starts before anything else.
        MMKV.initialize(this);
        LogHelper.INSTANCE.init(this);
        // Koin has to be running before any class resolves dependencies from it, and
        // androidContext gives the module's definitions this Application as their Context.
        startKoin(app -> {
            androidContext(app, this);
            app.modules(AppModelKt.getAppModule());
            return Unit.INSTANCE;
        });
        CrashCollectHandler.Companion.getInstance().init(this);
        // Components that a build plug-in would register with the CC bus
        CC.init(this);
        CC.registerComponent(new InvoiceComponent());
        CC.registerComponent(new GroupComponent());

        com.umeng.b.c_2.b(true);
        // 初始化微信
        initWeChat();
        initFresco();

        // 友盟的配置
        Config.DEBUG = true;
        UMShareAPI.get(this);
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        initUmengShare();
    }

    private void initFresco() {
        // The caps are in bytes, for example 100 * 1024 * 1024 = 104,857,600, and Fresco moves to
        // the lower caps as free disk space runs short.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(new File(AppConfig.storagePath))
                .setBaseDirectoryName("cacheFile")
                .setMaxCacheSize(100 * 1024 * 1024)//最大缓存100MB
                .setMaxCacheSizeOnLowDiskSpace(50 * 1024 * 1024)//低磁盘空间缓存 50MB
                .setMaxCacheSizeOnVeryLowDiskSpace(30 * 1024 * 1024)//极低磁盘空间缓存 30MB
                .build();

        // Fresco fetches images through a new OkHttpClient and uses the cache above as its main
        // disk cache; CameraActivity's SimpleDraweeView needs this to have run before it is
        // inflated.
        Fresco.initialize(this, OkHttpImagePipelineConfigFactory.newBuilder(this, new OkHttpClient())
                .setMainDiskCacheConfig(diskCacheConfig)
                .build());
    }

    /**
     * Creates the API with signature checking off, then registers the same app id with WeChat;
     * wxApi stays null until this runs.
     */
    private void initWeChat() {
        //第二个参数是指你应用在微信开放平台上的AppID
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // 将应用的appId注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Initialises the Universal Image Loader singleton with debug logging on, so
     * ImageLoader.getInstance() is ready for later callers.
     */
    private void initUmengShare() {
        ImageLoaderConfiguration universalImageLoaderConfig = new ImageLoaderConfiguration.Builder(this)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(universalImageLoaderConfig);
    }
}
