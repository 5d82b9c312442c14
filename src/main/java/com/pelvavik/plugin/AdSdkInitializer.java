/*
 * Initializes the ad stack and each third-party ad network. initSdk runs behind sdkInitialized. It
 * prepares the native layer and SdkInitializer, stores the channel and user ids, and separates
 * WebView data per process. It then runs initCore and initExtras, each behind its own flag, starts
 * the provider and event requests, and finally marks success and notifies the listener. initByType
 * maps a network type code to one per-network init method, and each of those methods catches
 * Throwable so a failing SDK does not propagate out. getAppId and getDeviceId read back the stored
 * channel id and a cached user-agent string.
 */
package com.pelvavik.plugin;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.huawei.openalliance.ad.inter.HiAd;
import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.JadYunSdkConfig;
import com.jd.ad.sdk.widget.JadCustomController;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.pelvavik.fusionsdk.FusionAdSDK;
import com.pelvavik.fusionsdk.FusionNative;
import com.pelvavik.fusionsdk.IFusionAdSDKListener;
import com.norvabex.sspsdk.QyClientInfo;
import com.norvabex.sspsdk.QySdk;
import com.norvabex.sspsdk.QySdkConfig;
import com.qq.e.comm.managers.GDTADManager;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.listener.InitializationListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdSdkInitializer {

    /**
     * Guards initCore; it is set only after ThreadUtils and AppIdentity are set up.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Guards initSdk. It is set only after every step, so a call that fails partway leaves it
     * false and the next call starts over.
     */
    public static final AtomicBoolean sdkInitialized = new AtomicBoolean(false);
    /**
     * Set only by the TouTiao success callback; until then each initTouTiao call runs TTAdSdk.init
     * again.
     */
    public static boolean ttInitialized = false;
    /**
     * Set after initExtras clears the cache, so later calls skip the clear.
     */
    public static final AtomicBoolean configured = new AtomicBoolean(false);
    /**
     * Set only by the Klevin onSuccess callback; initKlevin skips init once it is true.
     */
    public static boolean klevinInitialized = false;

    /**
     * Never assigned in this class, so it stays 0 unless set from outside; initSdk passes it to
     * AdSdkHelper.getAnnotatedTypes to choose the provider types for NetworkStarter.
     */
    public static int enabledProviders;

    /**
     * Returns early with no callback if already initialized. A failure caught by the outer
     * handlers also ends without any callback, because only onSdkInitSuccess is ever called here.
     */
    public static void initSdk(Application application, String channelId, String userId, final IFusionAdSDKListener fusionAdSDKListener) {
        try {
            if (sdkInitialized.get()) {
                return;
            }
            try {
                long currentTimeMillis = System.currentTimeMillis();
                Context applicationContext = application.getApplicationContext();
                try {
                    // Each guard skips a layer that is already set up; failures in this block are
                    // swallowed and initialization continues.
                    if (FusionNative.getContext() == null && applicationContext != null) {
                        FusionNative.init(applicationContext);
                    }
                    if (!SdkInitializer.initialized && applicationContext != null) {
                        SdkInitializer.init(applicationContext);
                    }
                } catch (Exception unused) {
                }
                // Null or empty ids are skipped, so DeviceInfoManager keeps whatever it already
                // holds.
                if (!TextUtils.isEmpty(channelId)) {
                    DeviceInfoManager.channelId = channelId;
                }
                if (!TextUtils.isEmpty(userId)) {
                    DeviceInfoManager.setUserId(userId);
                }
                Context appContext = application.getApplicationContext();
                // From API 28 a WebView data directory can't be shared between processes. A
                // process whose name differs from the package name therefore gets its own suffix,
                // and this must happen before any WebView is created in that process.
                if (Build.VERSION.SDK_INT >= 28) {
                    try {
                        String processName = AdSdkHelper.getProcessName(appContext);
                        String packageNameSafe = AdSdkHelper.getPackageNameSafe(appContext);
                        if (packageNameSafe != null && !packageNameSafe.equals(processName)) {
                            WebView.setDataDirectorySuffix(processName);
                        }
                    } catch (Exception unused) {
                    }
                }
                // initCore and initExtras each do their work only once per process flag, so
                // calling them here after an earlier direct call repeats nothing.
                initCore(application.getApplicationContext());
                CrashReporter.getInstance().init(application);
                initExtras(application.getApplicationContext());
                NoticeCardPresenter.getInstance().init(application);
                Context providerContext = application.getApplicationContext();
                Set<Integer> providerTypes = AdSdkHelper.getAnnotatedTypes(enabledProviders);
                AppListParser appListParser = new AppListParser(providerContext);
                // Both runRequest calls pair a request with a second object built from the same
                // application context; the first request carries the provider type set.
                AdSdkHelper.runRequest(new NetworkStarter(providerTypes, providerContext), appListParser);
                Context reportContext = application.getApplicationContext();
                AdSdkHelper.runRequest(new EventReporter(reportContext), new InstalledAppsCheck(reportContext));
                // Throwable, not just Exception, is caught so that a failure in SystemUtils still
                // lets the success flag and callback follow.
                try {
                    SystemUtils.initialize(application);
                } catch (Throwable th) {
                }
                sdkInitialized.set(true);
                if (fusionAdSDKListener != null) {
                    fusionAdSDKListener.onSdkInitSuccess();
                }
            } catch (Exception unused3) {
            }
        } catch (Exception unused4) {
        }
    }

    /**
     * Expects "appId,appKey".
     */
    public static void initSigmob(Context context, String sigmobAppId) {
        String appId;
        String appKey;
        try {
            if (TextUtils.isEmpty(sigmobAppId) || !sigmobAppId.contains(",")) {
                return;
            }
            // Trimmed parts are used, so " id , key " gives appId "id" and appKey "key". With
            // "a,b,c" the "c" is ignored. "id," yields a single part, so split[1] throws; the
            // Throwable catch swallows it and nothing starts.
            String[] split = sigmobAppId.split(",");
            appId = split[0].trim();
            appKey = split[1].trim();
            WindAds.sharedAds().startWithOptions(context.getApplicationContext(), (WindAdOptions) createWindAdOptions(appId, appKey));
        } catch (Throwable th) {
        }
    }

    /**
     * Tries the (String, String, boolean) constructor with false first, then the (String, String)
     * one; returns null when both fail, and initSigmob passes that null on.
     */
    public static Object createWindAdOptions(String appId, String appKey) {
        Object options = null;
        try {
            Class aClass = Class.forName("com.sigmob.windad.WindAdOptions");
            try {
                Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class, String.class, Boolean.TYPE);
                if (declaredConstructor != null) {
                    return declaredConstructor.newInstance(appId, appKey, false);
                }
            } catch (Exception e4) {
            }
            // fall back to the two-argument constructor
            options = aClass.getDeclaredConstructor(String.class, String.class).newInstance(appId, appKey);
        } catch (Throwable th) {
        }
        return options;
    }

    /**
     * Clears the cache only on the first call, using the application context; an exception leaves
     * configured false so a later call tries again.
     */
    public static void initExtras(Context context) {
        try {
            if (!configured.get()) {
                CacheFileHelper.clearCache(context.getApplicationContext());
                configured.set(true);
            }
        } catch (Exception unused) {
        }
    }

    public static void initCore(Context context) {
        try {
            if (!initialized.get()) {
                ThreadUtils.init(context);
                // AppIdentity keeps only a weak reference to the context.
                AppIdentity.getInstance().contextRef = new WeakReference<>(context);
                initialized.set(true);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Codes: 3 TouTiao, 2 GDT, 8 Baidu, 10 Kuaishou, 12 Sigmob, 13 Qy, 14 Jd, 15 Huawei; any other
     * code does nothing. For 10 and 13 appKey becomes the appName. For 12 appKey is dropped and
     * appId itself must be "appId,appKey". initKlevin has no case here.
     */
    public static void initByType(Context context, String appId, String appKey, int adType) {
        switch (adType) {
            case 3:
                initTouTiao(context, appId, appKey);
                break;
            case 2:
                initGdt(context, appId);
                break;
            case 8:
                initBaidu(context, appId);
                break;
            case 10:
                initKuaishou(context, appId, appKey);
                break;
            case 12:
                initSigmob(context, appId);
                break;
            case 13:
                initQy(context, appId, appKey);
                break;
            case 14:
                initJd(context, appId);
                break;
            case 15:
                initHuawei(context);
                break;
            default:
                break;
        }
    }

    public static void initHuawei(Context context) {
        try {
            // Getting the instance is the whole initialization step for Huawei.
            HiAd.getInstance(context);
        } catch (Throwable th) {

        }
    }

    public static void initGdt(Context context, String appId) {
        try {
            GDTADManager.getInstance().initWith(context.getApplicationContext(), appId);
        } catch (Throwable th) {

        }
    }

    /**
     * klevinInitialized turns true only in onSuccess, so calls made before that callback run
     * KlevinManager.init again; errors leave it false.
     */
    public static void initKlevin(Context context,String appId) {
        try {
            if (!klevinInitialized) {
                final KlevinConfig.Builder builder = new KlevinConfig.Builder().appId(appId);
                KlevinManager.init(context.getApplicationContext(),builder.build(),new InitializationListener(){

                    @Override
                    public void onSuccess() {
                        setKlevinInitialized(true);
                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onIdentifier(boolean b, String s) {

                    }

                });
            }
        } catch (Throwable th) {

        }
    }

    public static void initKuaishou(Context context, String appId,String appName) {
        try {
            // Unlike most siblings it passes the given context as is rather than its application
            // context.
            KsAdSDK.init(context, new SdkConfig.Builder().appId(appId).appName(appName).showNotification(true).debug(false).build());
        } catch (Throwable th) {

        }
    }

    public static void initQy(Context context, String appId,String appName) {
        try {
            QySdk.init(context.getApplicationContext(), QySdkConfig.newAdConfig().appId(appId).appName(appName).debug(false).build());
            // The client info carries DeviceInfoManager.getDeviceId as the oaid; if init throws,
            // this step is skipped.
            QySdk.getAdClient().setClientInfo(QyClientInfo.newQyAdsClientInfo().oaid(DeviceInfoManager.getDeviceId()).build());
        } catch (Throwable th) {
        }
    }

    public static void initJd(Context context, String appId) {
        try {
            // The cast requires the application context to be an Application; otherwise the
            // ClassCastException is swallowed and Jd is not initialized.
            JadYunSdk.init((Application) context.getApplicationContext(), new JadYunSdkConfig.Builder().setAppId(appId).setEnableLog(false).setCustomController(new JadCustomController() {
                @Override
                public String getOaid() {
                    return DeviceInfoManager.getDeviceId();
                }
            }).build());
        } catch (Throwable th) {
        }
    }

    public static void initBaidu(Context context,String appId) {
        try {
            new BDAdConfig.Builder().setAppsid(appId).build(context).init();
        } catch (Throwable th) {
        }
    }

    public static void initTouTiao(Context context,String touTiaoAppId,String touTiaoAppName) {
        try {
            if (!ttInitialized) {
                boolean secondaryConfirm = false;
                try {
                    // sSecondaryConfirm is read only when getSdkVersion() is at least 29107; below
                    // that, or if reading throws, it stays false and the single value 4 is used.
                    if (FusionAdSDK.getSdkVersion() >= 29107) {
                        secondaryConfirm = FusionNative.sSecondaryConfirm;
                    }
                } catch (Throwable th) {
                }
                TTAdConfig.Builder builder=new TTAdConfig.Builder().appId(touTiaoAppId).useTextureView(true).appName(touTiaoAppName);
                if (secondaryConfirm){
                    builder.directDownloadNetworkType((int[]) null);
                }else{
                    builder.directDownloadNetworkType(4);
                }
                // ttInitialized turns true only in success; a failure leaves it false so a later
                // call retries.
                TTAdSdk.init(context,builder.build(), new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        setTtInitialized(true);
                    }

                    @Override
                    public void fail(int i, String s) {

                    }

                });
            }
        } catch (Throwable th) {

        }
    }

    /**
     * Returns its argument, so a caller can set and test in one expression.
     */
    public static boolean setKlevinInitialized(boolean isInitialized) {
        klevinInitialized = isInitialized;
        return isInitialized;
    }

    public static boolean setTtInitialized(boolean isInitialized) {
        ttInitialized = isInitialized;
        return isInitialized;
    }

    /**
     * Prefers a non-empty DeviceInfoManager.channelId. Otherwise it uses FusionNative.sTempAppId
     * when the SDK version is 274 or above and that value is non-empty, and else returns null.
     * Example: channelId "" and sTempAppId "abc" at version 300 returns "abc"; the same at version
     * 200 returns null.
     */
    public static String getAppId() {
        try {
            String channelId = DeviceInfoManager.channelId;
            String str = null;
            if (!TextUtils.isEmpty(channelId)) {
                return channelId;
            }
            String tempAppId = null;
            try {
                if (FusionAdSDK.getSdkVersion() >= 274) {
                    tempAppId = FusionNative.sTempAppId;
                }
            } catch (Exception unused) {
            } catch (Throwable th) {
            }
            return !TextUtils.isEmpty(tempAppId) ? tempAppId : str;
        } catch (Exception unused2) {
            return null;
        }
    }

    /**
     * Returns SdkInitializer.appCode when it is set, and otherwise computes
     * DeviceUtils.getUserAgent under the class lock.
     */
    public static String getDeviceId(Context context) {
        String userAgent = null;
        try {
            if (!TextUtils.isEmpty(SdkInitializer.appCode)) {
                userAgent = SdkInitializer.appCode;
            } else {
                synchronized (AdSdkInitializer.class) {
                    userAgent = DeviceUtils.getUserAgent(context);
                    // The condition reduces to appCode still null and userAgent non-empty, so the
                    // first non-empty value computed is cached and later ones are not stored.
                    if (!(SdkInitializer.appCode != null || TextUtils.isEmpty(userAgent) || SdkInitializer.appCode != null)) {
                        SdkInitializer.appCode = userAgent;
                    }
                }
            }
        } catch (Exception unused) {
        }
        // An empty or null userAgent is still returned but not cached, so the next call computes
        // it again.
        return userAgent;
    }

}
