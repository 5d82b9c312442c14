/*
 * Static helpers for an ad-mediation plugin: cached device and location values, placeholder
 * substitution in tracking URLs, APK download and install through the system DownloadManager,
 * reflection probes for which ad SDKs are on the classpath, event reporting through task queues,
 * and wrapping ad views in a touch-intercepting layout. Geo values come from getGeoInfo, which
 * fills the static geoCache once. getLatitude, getLongitude and loadGeoConfig copy them into
 * static fields and shared preferences. requestAd gathers the slot type, timeout and the versions
 * of the available SDKs into a params map and runs three tasks through a ParallelTaskRunner. State
 * lives in static fields, and only diskCache creation is locked; most methods catch their own
 * exceptions and return null, false, 0, -1 or an empty string instead.
 */
package com.pelvavik.plugin;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.AdSettings;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.pelvavik.fusionsdk.FusionAdSDK;
import com.pelvavik.fusionsdk.ads.nativ.NativeAd;
import com.pelvavik.fusionsdk.ads.splash.SplashAd;
import com.pelvavik.fusionsdk.content.FusionFileProvider;
import com.sigmob.windad.WindAds;
import com.tencent.klevin.KlevinManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSdkHelper {
    // 当前设备的经度
    public static String longitude;
    /**
     * Latitude text, filled lazily by getLatitude from index 1 of the geo array and also written
     * to preferences under "lat".
     */
    public static String latitude;
    /**
     * Filled by loadGeoConfig from index 2 of the geo array, and only while it is still null or
     * empty.
     */
    public static String channelId;
    /**
     * Filled by loadGeoConfig from index 3 of the geo array, and only while it is still null or
     * empty.
     */
    public static String appId;
    /**
     * Shared four-slot array read by index: 0 longitude, 1 latitude, 2 channelId, 3 appId. Once
     * assigned it is never refreshed, so every later getGeoInfo call returns the same array.
     */
    public static String[] geoCache;
    /**
     * Opened once by initDiskCache and used by getCachedFile; it stays null if opening fails,
     * which makes getCachedFile return null.
     */
    public static DiskLruCache diskCache;
    /**
     * Wall-clock milliseconds, reset by markStartTime at the start of every requestAd call.
     */
    public static long startTime;
    /**
     * Listener lookup keyed by tag. This class never assigns the map; while it is null, getAdInfo
     * returns null and removeCachedAd does nothing.
     */
    public static LinkedHashMap<String, RewardVideoListener> adInfoMap;
    /**
     * Metadata lookup keyed by the same tags as adInfoMap, read by getAdMeta and cleared by
     * removeCachedAd.
     */
    public static LinkedHashMap<String, AdData> adMetaMap;

    /**
     * Counters that buildStatsJson serializes; this class reads them but never changes them.
     */
    public static long requestCount;
    public static long successCount;
    public static int errorCount;
    public static int timeoutCount;
    public static int cacheHitCount;
    public static int fillCount;
    /**
     * Duration in milliseconds, reported as-is by buildStatsJson.
     */
    public static long durationMs;
    public static int clickCount;
    public static int exposureCount;

    // 获取纬度
    public static String getLatitude(Context context) {
        // A null or empty cached value triggers a lookup. If the geo array holds null here, the
        // lookup and the preference write repeat on every call, because the cached array is
        // returned unchanged.
        if (TextUtils.isEmpty(latitude)) {
            latitude = getGeoInfo(context)[1];
            // The preference file is the one SpUtils selects for an empty name; the same store
            // receives "lng" in getLongitude.
            SpUtils spUtils = SpUtils.getInstance(context, "");
            SystemUtils.putString(spUtils.preferences, "lat", latitude);
        }
        return latitude;
    }

    // 获取经度
    public static String getLongitude(Context context) {
        // Same lazy pattern as getLatitude, reading index 0 of the geo array and storing it under
        // "lng".
        if (TextUtils.isEmpty(longitude)) {
            longitude = getGeoInfo(context)[0];
            SpUtils spUtils = SpUtils.getInstance(context, "");
            SystemUtils.putString(spUtils.preferences, "lng", longitude);
        }

        return longitude;
    }

    public static RewardVideoListener getAdInfo(String tag) {
        // The null, empty-tag and containsKey checks mean a missing map, tag or entry all give
        // null instead of an exception.
        if (adInfoMap != null && !TextUtils.isEmpty(tag) && adInfoMap.containsKey(tag)) {
            return adInfoMap.get(tag);
        }
        return null;
    }

    /**
     * Returns the MD5 digest of the string's bytes as lowercase hex. It returns an empty string if
     * hashing fails, including a NullPointerException for a null input.
     */
    public static String md5(String str) {
        String hash = "";
        try {
            // The bytes come from getBytes() with the platform default charset, so non-ASCII text
            // hashes according to that charset.
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(str.getBytes());
            // BigInteger(1, ...) reads the digest as a positive number, and %032x pads it with
            // leading zeros to 32 hex digits; a digest whose first byte is 0x0a still yields
            // "0a..." and not a 31-digit string.
            hash = String.format("%1$032x", new Object[]{new BigInteger(1, messagedigest.digest())});
        } catch (Exception ignored) {
        }
        return hash;
    }

    /**
     * Any exception from the context, such as a null context, turns into a null result.
     */
    public static String getPackageNameSafe(Context context) {
        try {
            return context.getPackageName();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fills all four geo-related static fields in one pass. Longitude and latitude go through
     * their getters, so they are also persisted. channelId and appId are only taken from the geo
     * array when still empty, so values set earlier are kept. Failures are printed and leave the
     * fields as they were.
     */
    public static void loadGeoConfig(Context context) {
        try {
            longitude = getLongitude(context);
            latitude = getLatitude(context);
            if (TextUtils.isEmpty(channelId)) {
                channelId = getGeoInfo(context)[2];
            }
            channelId = channelId;
            if (TextUtils.isEmpty(appId)) {
                appId = getGeoInfo(context)[3];
            }
            appId = appId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the current time in startTime; requestAd calls it before probing SDK versions.
     */
    public static void markStartTime() {
        startTime = System.currentTimeMillis();
    }

    // 获取当前进程名
    public static String getProcessName(Context context) {
        String processName = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            }
            if (TextUtils.isEmpty(processName)) {
                try {
                    // Loading with initialize=false avoids running the class's static initializer
                    // just to look up the method.
                    java.lang.reflect.Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader())
                            .getDeclaredMethod("currentProcessName", new Class[0]);
                    declaredMethod.setAccessible(true);
                    Object invoke = declaredMethod.invoke(null, new Object[0]);
                    // A non-String result counts as no name, so the ThreadUtils fallback still
                    // runs.
                    if (invoke instanceof String) {
                        processName = (String) invoke;
                    } else {
                        processName = null;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    processName = null;
                }
                // Reached when the API 28 call and reflection both gave nothing, including on
                // older devices where the first branch is skipped.
                if (TextUtils.isEmpty(processName)) {
                    processName = ThreadUtils.getCurrentProcessName();
                }
            }
        } catch (Exception e) {
        }
        return processName;
    }

    public static void initSdk(Context context) {
        try {
            // Any exception during SdkInitializer.init is swallowed, so callers cannot tell
            // whether initialization worked.
            SdkInitializer.init(context);
        } catch (Exception ignored) {
        }
    }

    /**
     * Only the interfaces declared directly on the runtime class are searched, not those of
     * superclasses. Raw types are compared by name, so an interface of the same name from another
     * class loader also matches. Example: for a class implementing Task<String>,
     * getTypeArgument(obj, Task.class, 0) returns String.class. A type argument that is not a
     * plain Class, such as a type variable, or an index out of range, is caught and gives null.
     */
    public static Class getTypeArgument(Object instance, Class targetInterface, int typeIndex) {
        Class result = null;

        try {
            Type[] interfaces = instance.getClass().getGenericInterfaces();

            for (int i = 0; i < interfaces.length; ++i) {
                Type type = interfaces[i];
                if (type instanceof ParameterizedType) {
                    ParameterizedType parameterizedType = (ParameterizedType) type;
                    Class rawType = (Class) parameterizedType.getRawType();

                    if (targetInterface.getName().equals(rawType.getName())) {
                        result = (Class) parameterizedType.getActualTypeArguments()[typeIndex];
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 1 when external storage is mounted and write permission is held, 0 when it is
     * mounted without permission on API 19 or later, and -1 otherwise. downloadApk uses these
     * codes to pick the download destination.
     */
    public static byte getStorageState(Context context) {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                return 1;
            }
            // From API 19 the app's own external files directory can be written without the
            // storage permission, which is why mounted storage still counts as usable here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Fills the coordinate and size placeholders from the ClickInfo, then the time placeholders.
     * Each value is written as its decimal text. Example: downX of 120 turns "__DOWN_X__" into
     * "120". A null url or adRequest throws, since nothing here catches it.
     */
    public static String fillClickTemplate(String url, ClickInfo adRequest) {
        url = url.replace("__WIDTH__", StringBuilderFactory.create("").append(adRequest.width).toString())
                .replace("__HEIGHT__", StringBuilderFactory.create("").append(adRequest.height).toString())
                .replace("__DOWN_X__", StringBuilderFactory.create("").append(adRequest.downX).toString())
                .replace("__DOWN_Y__", StringBuilderFactory.create("").append(adRequest.downY).toString())
                .replace("__UP_X__", StringBuilderFactory.create("").append(adRequest.upX).toString())
                .replace("__UP_Y__", StringBuilderFactory.create("").append(adRequest.upY).toString())
                .replace("__RE_DOWN_X__", StringBuilderFactory.create("").append(adRequest.reDownX).toString())
                .replace("__RE_DOWN_Y__", StringBuilderFactory.create("").append(adRequest.reDownY).toString())
                .replace("__RE_UP_X__", StringBuilderFactory.create("").append(adRequest.reUpX).toString())
                .replace("__RE_UP_Y__", StringBuilderFactory.create("").append(adRequest.reUpY).toString());
        long timestamp = System.currentTimeMillis();

        // __TIME__ and __SECONDS__ both get whole seconds and __TS__ gets milliseconds; a clock of
        // 1234567 ms gives "1234" and "1234567".
        String state = url.replace("__TIME__", timestamp / 1000 + "");
        state = state.replace("__TS__", timestamp + "");
        state = state.replace("__SECONDS__", timestamp / 1000 + "");
        return state;
    }

    /**
     * The startTime parameter hides the static field of the same name, and the method substitutes
     * only its arguments. __OPERATE_TIME__ gets startTime in seconds, the timestamp and start
     * placeholders get startTime in milliseconds, and the end placeholders get endTime. Example:
     * startTime 5000 gives __OPERATE_TIME__ = "5" and __CLICK_START_TIME__ = "5000".
     */
    public static String replaceClickPlaceholders(String url, int x, int y, long startTime, long endTime) {
        return url.replace("__OPERATE_TIME__", String.valueOf(startTime / 1000))
                .replace("__TIME_STAMP__", String.valueOf(startTime))
                .replace("__EVENT_TIME_START__", String.valueOf(startTime))
                .replace("__EVENT_TIME_END__", String.valueOf(endTime))
                .replace("__CLICK_TIME_START__", String.valueOf(startTime))
                .replace("__CLICK_TIME_END__", String.valueOf(endTime))
                .replace("__CLICK_START_TIME__", String.valueOf(startTime))
                .replace("__CLICK_END_TIME__", String.valueOf(endTime))
                .replace("__CLICK_X__", String.valueOf(x))
                .replace("__CLICK_Y__", String.valueOf(y));
    }

    /**
     * The three values are inserted exactly as passed, with no unit conversion.
     */
    public static String replaceTimestamps(String url, long timestamp, long start, long end) {
        return url.replace("__TIMESTAMP__", "" + timestamp).replace("__START__", "" + start).replace("__END__", "" + end);
    }

    /**
     * Adds key/value to each non-null AdConfig's extraStrings across every group, without
     * overwriting a key that is already present. A null or empty groups list, key or value makes
     * this a no-op. Each inner list must be non-null, because it is iterated without a check.
     */
    public static void putExtraIntoAll(List<List<AdConfig>> groups, String key, String value) {
        if (groups != null && groups.size() > 0) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                Iterator firstIterator = groups.iterator();
                while (firstIterator.hasNext()) {
                    List<AdConfig> group = (List<AdConfig>) firstIterator.next();

                    for (AdConfig ac : group) {
                        if (ac != null) {
                            if (!ac.extraStrings.containsKey(key) && !TextUtils.isEmpty(value)) {
                                ac.extraStrings.put(key, value);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Queues an APK download through the system DownloadManager and returns its id, or -1 when the
     * service is unavailable or any step throws.
     */
    public static long downloadApk(Context context, String url, String title, String description) {
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService("download");
            if (downloadManager != null) {
                Uri uri = Uri.parse(url);
                // The file name is the title plus ".apk", or the current milliseconds plus ".apk"
                // when there is no title, for example "1234567.apk".
                String suffix = (TextUtils.isEmpty(title) ? String.valueOf(System.currentTimeMillis()) : title) + ".apk";
                DownloadManager.Request request = new DownloadManager.Request(uri);
                byte storageState = getStorageState(context);
                if (storageState == 1) {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, suffix);
                } else if (storageState == 0) {
                    request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, suffix);
                } else {
                    // With no usable external storage, the file goes to the directory returned by
                    // context.getDir, which lies in the app's private data area.
                    File dir = context.getDir("DOWNLOADS", 0);
                    Uri destUri = Uri.withAppendedPath(Uri.fromFile(dir), suffix);
                    request.setDestinationUri(destUri);
                }

                // The download may use mobile or Wi-Fi networks and shows a notification while
                // running and after it completes.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.allowScanningByMediaScanner();
                request.setMimeType("application/vnd.android.package-archive");
                // The title default is applied after the file name has been chosen, so an empty
                // title still yields a timestamp file name while the notification shows the
                // default text.
                if (TextUtils.isEmpty(title))
                    title = "下载";
                request.setTitle(title);
                if (TextUtils.isEmpty(description))
                    description = "下载";
                request.setDescription(description);

                // This id is the value that getDownloadedUri and getDownloadUri take later to find
                // the finished file.
                long id = downloadManager.enqueue(request);
                return id;
            }
        } catch (Exception ignored) {
        }

        return -1;
    }

    /**
     * Caps sdkType at 3 and falls back to 1 when the config is null or sdkType is not positive.
     * Examples: 5 gives 3, 2 gives 2, 0 gives 1.
     */
    public static int clampCount(AdConfig config) {
        int result = 1;
        if (config != null && config.sdkType > 0)
            result = Math.min(config.sdkType, 3);
        return result;
    }

    /**
     * Reads a static Integer field by reflection from a class that may not be on the classpath.
     * Any Throwable, including a missing class or field, gives 0.
     */
    public static int getPluginVersion() {
        try {
            Class pluginConstants = Class.forName("com.qq.e.comm.constants.Constants$PLUGIN");
            if (pluginConstants != null) {
                return (Integer) pluginConstants.getDeclaredField("ASSET_PLUGIN_VERSION").get(null);
            }
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /**
     * Returns a version string only when isClassAvailable confirms the SDK class for this type.
     * Type codes not listed here, or a missing class, give null. Types 13 and 15 return fixed
     * strings and type 14 an empty one, which requestAd then leaves out. Catching Throwable also
     * covers Errors raised when a directly referenced SDK class cannot be linked.
     */
    public static String getSdkVersion(int sdkType) {
        String packageVersion = null;
        try {
            if (isClassAvailable(sdkType)) {
                if (sdkType == 2) {
                    // The reflective lookup falls back to 0, so this type reports "0" in that
                    // case. That string is not empty, so it still enters the SDK list.
                    packageVersion = String.valueOf(getPluginVersion());
                } else if (sdkType == 3) {
                    packageVersion = TTAdSdk.getAdManager().getSDKVersion();
                } else if (sdkType == 8) {
                    packageVersion = AdSettings.getSDKVersion();
                } else if (sdkType == 10) {
                    packageVersion = KsAdSDK.getSDKVersion();
                } else if (sdkType == 17) {
                    packageVersion = KlevinManager.getVersion();
                } else if (sdkType == 12) {
                    packageVersion = WindAds.getVersion();
                } else if (sdkType == 13) {
                    packageVersion = "1.3.5";
                } else if (sdkType == 14) {
                    packageVersion = "";
                } else if (sdkType == 15) {
                    packageVersion = "13.4.40.302";
                }
            }
        } catch (Throwable ignored) {
            packageVersion = null;
        }
        return packageVersion;
    }

    /**
     * Builds the request parameters from the config, then hands three tasks sharing one adId to a
     * ParallelTaskRunner. Their results are merged by ChainResultMerger and delivered to the
     * listener through ListResultCallback. Nothing is returned; the outcome arrives only through
     * the listener. A null config throws at the first field access.
     */
    public static void requestAd(Context context, AdConfig config, AdGroupsListener listener) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(config.userId)) {
            // config.userId is sent under "ext", and config.sessionId under "userId" on the next
            // check; each is only added when non-empty.
            params.put("ext", config.userId);
        }
        if (!TextUtils.isEmpty(config.sessionId)) {
            params.put("userId", config.sessionId);
        }

        // A slot type of 0 or less leaves the type key out. A positive code that is not listed
        // below sends the literal text "null".
        if (config.adSlotType > 0) {
            String slotTypeName;
            switch (config.adSlotType) {
                case 1:
                    slotTypeName = "BANNER";
                    break;
                case 2:
                    slotTypeName = "INTERSTITIAL";
                    break;
                case 4:
                    slotTypeName = "VIDEO";
                    break;
                case 5:
                    slotTypeName = "OPEN_SCREEN";
                    break;
                case 6:
                    slotTypeName = "FEED";
                    break;
                case 7:
                    slotTypeName = "DRAW_VIDEO";
                    break;
                case 8:
                    slotTypeName = "FULL_SCREEN_VIDEO";
                    break;
                case 10:
                    slotTypeName = "VIDEO_CONTENT";
                    break;
                case 12:
                    slotTypeName = "NOTICE";
                    break;
                default:
                    slotTypeName = "null";
                    break;
            }
            params.put(StringConstants.KEY_AD_TYPE, slotTypeName);
        }

        if (config.timeoutMs > 0) {
            // A timeout of 0 or less is not sent, and the timeout key is absent from the params.
            params.put(StringConstants.KEY_TIMEOUT, config.timeoutMs);
        }

        JSONArray sdkVersionArray = null;
        try {
            markStartTime();
            // Mask 0 matches every annotated type. When no SDK class is present this returns null;
            // the loop then throws, the catch sets the array to null, and the SDK list key is left
            // out.
            Set<Integer> typeSet = AdSdkHelper.getAnnotatedTypes(0);
            JSONArray sdkArray = new JSONArray();
            for (Integer sdkType : typeSet) {
                String sdkVersion = AdSdkHelper.getSdkVersion(sdkType);
                // Types whose version is null or empty, such as type 14, get no entry.
                if (!TextUtils.isEmpty(sdkVersion)) {
                    JSONObject entry = new JSONObject();
                    entry.put(StringConstants.KEY_SDK_VERSION, sdkVersion);
                    entry.put(StringConstants.KEY_SDK_TYPE, sdkType);
                    sdkArray.put(entry);
                }
            }
            // An empty array becomes null, so the SDK list key is only added when at least one
            // version was found.
            sdkVersionArray = sdkArray.length() > 0 ? sdkArray : null;
        } catch (Throwable e) {
            sdkVersionArray = null;
        }
        if (sdkVersionArray != null && sdkVersionArray.length() > 0) {
            params.put(StringConstants.KEY_SDK_LIST, sdkVersionArray);
        }

        String adId = config.adId;
        ListAdLoadRequest loadRequest = new ListAdLoadRequest(context, adId, params);
        loadRequest.adConfig = config;
        // Task order sets each task's adType below: the load request comes first, then the two
        // parsers.
        Task[] tasks = new Task[]{
                loadRequest,
                new AdListParser(context, adId),
                new JsonArrayParser(context, adId, params)
        };

        ChainResultMerger merger = new ChainResultMerger();
        ListResultCallback resultCallback = new ListResultCallback(listener);

        ParallelTaskRunner taskRunner = ThreadPoolHolder.createTaskQueue();
        taskRunner.converter = merger;
        taskRunner.setCallback(resultCallback);
        int count = tasks.length;
        if (count > 0) {
            int typeIndex = 0;
            // typeIndex counts only non-null tasks. A task that implements AdLifecycleListener is
            // cast to ApiRequest and gets its position as adType; the load request, for example,
            // gets 0. Such a task must also be an ApiRequest, or the cast throws.
            for (int i = 0; i < count; i++) {
                Task task = tasks[i];
                if (task != null) {
                    if (task instanceof AdLifecycleListener) {
                        ((ApiRequest) task).adType = typeIndex;
                    }
                    taskRunner.addTask(task);
                    typeIndex++;
                }
            }

            // The executor is attached only after the converter, the callback and every task are
            // registered, and only when at least one task exists.
            taskRunner.setExecutor(ThreadPoolHolder.getExecutor());
        }
    }

    // 以密钥同时作为 IV 进行 AES/CBC 加解密
    public static byte[] aesCrypt(int mode, byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The same bytes act as key and IV, so the key must be exactly 16 bytes. AES keys may be
        // 16, 24 or 32 bytes, but a CBC IV must be 16, and any other length fails in cipher.init
        // with InvalidAlgorithmParameterException. mode is a Cipher mode constant such as
        // ENCRYPT_MODE or DECRYPT_MODE.
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, keySpec, ivSpec);
        return cipher.doFinal(data);
    }

    /**
     * Copies the current counter values into a JSON object under the StringConstants keys. Returns
     * null if building the JSON throws.
     */
    public static String buildStatsJson() {
        String result;
        try {
            JSONObject object = new JSONObject();
            object.put(StringConstants.KEY_REQUEST_COUNT, requestCount);
            object.put(StringConstants.KEY_SUCCESS_COUNT, successCount);
            object.put(StringConstants.KEY_ERROR_COUNT, errorCount);
            object.put(StringConstants.KEY_TIMEOUT_COUNT, timeoutCount);
            object.put(StringConstants.KEY_CACHE_HIT_COUNT, cacheHitCount);
            object.put(StringConstants.KEY_FILL_COUNT, fillCount);
            object.put(StringConstants.KEY_DURATION, durationMs);
            object.put(StringConstants.KEY_CLICK_COUNT, clickCount);
            object.put(StringConstants.KEY_EXPOSURE_COUNT, exposureCount);
            result = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static void reportEvent(Object... eventData) {
        // Each call builds a fresh invoker pair and passes the event arguments through unchanged.
        new MethodInvoker(new PluginViewInvoker()).invoke(2, 1, eventData);
    }

    /**
     * Same null-safe lookup as getAdInfo, over adMetaMap.
     */
    public static AdData getAdMeta(String tag) {
        if (adMetaMap != null && !TextUtils.isEmpty(tag) && adMetaMap.containsKey(tag)) {
            return adMetaMap.get(tag);
        }
        return null;
    }

    /**
     * Resolves the package's launcher activity with a MAIN/LAUNCHER intent, then starts it through
     * a new intent naming that exact component. Returns true only if an activity resolved and
     * startActivity did not throw. A package with no launcher activity, or a null argument, gives
     * false.
     */
    public static boolean launchApp(Context context, String packageName) {
        boolean success = false;
        try {
            if (context != null && packageName != null) {
                PackageManager packageManager = context.getPackageManager();
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setPackage(packageName);
                intent.addCategory("android.intent.category.LAUNCHER");
                ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
                if (resolveInfo != null) {
                    intent = new Intent();
                    intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    intent.addFlags(268435456);
                    context.startActivity(intent);
                    success = true;
                }
            }
        } catch (Exception ignored) {
        }
        return success;
    }

    /**
     * Below API 23 it asks DownloadManager directly. From API 23 it queries for a successful
     * download with this id and reads its "local_uri" column. A download that is unfinished,
     * failed or unknown, an empty column, or any exception gives null.
     */
    public static Uri getDownloadedUri(Context context, long id) {
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService("download");
            if (downloadManager != null) {
                if (Build.VERSION.SDK_INT < 23) {
                    return downloadManager.getUriForDownloadedFile(id);
                } else {
                    Cursor cursor = null;
                    try {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(id);
                        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
                        cursor = downloadManager.query(query);
                        if (cursor != null && cursor.moveToFirst()) {
                            String path = cursor.getString(cursor.getColumnIndex("local_uri"));
                            if (!TextUtils.isEmpty(path)) {
                                Uri uri = Uri.parse(path);
                                return uri;
                            }
                        }
                    } finally {
                        // The cursor is closed even when the uri is returned from inside the try,
                        // so no cursor leaks on the success path.
                        if (cursor != null)
                            cursor.close();
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * On API 24 and later, the finished download's file path is turned into a content Uri from
     * FusionFileProvider, with authority packageName + ".AdxFileProvider". Returns null if that
     * file no longer exists. Below API 24 the Uri from getDownloadedUri is returned unchanged. A
     * null Uri from that call throws inside the try and ends as null.
     */
    public static Uri getDownloadUri(Context context, long id) {
        Uri uri = null;
        try {
            Uri downloadedUri = getDownloadedUri(context, id);
            if (downloadedUri != null && downloadedUri.getPath() != null && Build.VERSION.SDK_INT >= 24 && downloadedUri.getPath() != null) {
                File file = new File(downloadedUri.getPath());
                if (!file.exists()) {
                    return uri;
                }
                downloadedUri = FusionFileProvider.getUriForFile(context, context.getPackageName() + ".AdxFileProvider", file);
            }
            downloadedUri.getPath();
            uri = downloadedUri;
        } catch (Exception ignored) {
        }
        return uri;
    }

    /**
     * Starts the system package installer with a VIEW intent of the APK MIME type. Returns false
     * for a null context or uri, or when startActivity throws, for example when no activity can
     * handle it.
     */
    public static boolean installApk(Context context, Uri uri) {
        boolean result = true;
        if (context != null && uri != null) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.addFlags(1);
                }
                intent.addFlags(268435456);
                intent.addFlags(67108864);
                context.startActivity(intent);
            } catch (Exception e) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Returns false only when the SDK reports a version below 2900. If the version call throws,
     * the method still returns true.
     */
    public static boolean isFusionSdkReady() {
        try {
            int sdkVersion = FusionAdSDK.getSdkVersion();
            if (sdkVersion < 2900)
                return false;
        } catch (Throwable ignored) {
        }
        return true;
    }

    /**
     * Parses the archive at filePath without installing it and returns its package name, or null
     * when the file cannot be parsed or the call throws.
     */
    public static String getApkPackageName(Context context, String filePath) {
        String pkgName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(filePath, 0);
            if (packageInfo != null)
                pkgName = packageInfo.packageName;
        } catch (Exception ignored) {
        }

        return pkgName;
    }

    /**
     * True only if the string parses as an intent URI and some activity can handle the result.
     * Null, empty or unparsable input gives false.
     */
    public static boolean canResolveUri(Context context, String uri) {
        boolean success = false;

        boolean isEmpty = uri == null || TextUtils.isEmpty(uri);
        if (!isEmpty) {
            try {
                Intent intent = Intent.parseUri(uri, 0);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    success = true;
                }
            } catch (Exception ignored) {
            }

        }

        return success;
    }

    /**
     * True only when the SDK version is at least 2905, the config's extras map for group 3000
     * holds the flag key, and its value is the Integer 1. A value of another type throws a
     * ClassCastException, which is caught and gives false.
     */
    public static boolean isFlagEnabled(AdConfig config) {
        try {
            int sdkVersion = FusionAdSDK.getSdkVersion();
            if (sdkVersion >= 2905 && config != null) {
                HashMap<String, Object> flagMap = config.getOrCreateMap(3000);
                if (flagMap != null && flagMap.containsKey(StringConstants.KEY_FLAG)) {
                    int flagValue = (Integer) flagMap.get(StringConstants.KEY_FLAG);
                    if (flagValue == 1)
                        return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Drops the tag from both lookup maps; a null map or an absent key is skipped.
     */
    public static void removeCachedAd(String str) {
        if (adInfoMap != null && adInfoMap.containsKey(str))
            adInfoMap.remove(str);
        if (adMetaMap != null && adMetaMap.containsKey(str))
            adMetaMap.remove(str);
    }

    /**
     * Creates a fresh queue per call, registers the listener, which may be null, and sets the task
     * only if the queue has none yet. The executor is set last, after the callback and task.
     * createQueue must return an AsyncTaskRunner, because the cast is not guarded.
     */
    public static <T, R> void runRequest(ResultListener<R> resultListener, Task<T> callable) {
        CallSetup caller = ThreadPoolHolder.createQueue();
        caller.setCallback(resultListener);

        AsyncTaskRunner executor = (AsyncTaskRunner) caller;
        if (executor.task == null) {
            executor.task = (Task<TaskResult>) callable;
        }
        caller.setExecutor(ThreadPoolHolder.getExecutor());
    }

    public static <T> void submitRequest(Task<T> callable) {
        // Fire-and-forget form of runRequest with no result listener.
        runRequest(null, callable);
    }

    /**
     * 返回指定类型插件的类加载器与对应条目
     */
    public static Object[] findAdWithType(int type, int index) {
        // PluginJarLoader.getPlugin(type) must be non-null, or this throws. A missing item at
        // index gives null. Otherwise the result holds the plugin's class loader at [0] and the
        // entry at [1].
        PluginEntry entry = PluginJarLoader.getPlugin(type).getAdItem(index);
        if (entry != null) {
            return new Object[]{PluginJarLoader.getClassLoader(type), entry};
        }
        return null;
    }

    // 加载指定类，创建实例并以反射调用其接收 Object[] 参数的方法
    public static boolean invokeLoadedMethod(ClassLoader loader, String className, String methodName, Object[] args) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The class needs an accessible no-argument constructor, and the method must be declared
        // on that class itself, since getDeclaredMethod does not search superclasses, with a
        // single Object[] parameter. It returns true whenever the call completes; every failure is
        // thrown to the caller.
        Class<?> clazz = loader.loadClass(className);
        Object instance = clazz.newInstance();
        java.lang.reflect.Method method = clazz.getDeclaredMethod(methodName, Object[].class);
        method.setAccessible(true);
        // args is wrapped in another array so that reflection passes it as the single Object[]
        // argument instead of spreading its elements as separate parameters.
        method.invoke(instance, new Object[]{args});
        return true;
    }

    /**
     * Adds the failure code and message under "reqFailCode" and "reqFailMsg" and sends them as an
     * event. A null context or config silently sends nothing.
     */
    public static void sendFailEvent(Context context, int eventType, AdConfig config, String code, String msg) {
        if ((context != null) && (config != null)) {
            Map<String, Object> params = new HashMap<>();
            params.put("reqFailCode", code);
            params.put("reqFailMsg", msg);
            sendEventWithMap(context, eventType, config, params);
        }
    }

    /**
     * Wraps the event in a ReportDataBuilder and submits it without a listener, so delivery
     * failures are not reported back.
     */
    public static void sendEventWithMap(Context context, int eventType, AdConfig config, Map<String, Object> data) {
        if ((context != null) && (config != null))
            submitRequest(new ReportDataBuilder(context, eventType, config, data));
    }

    public static void sendEvent(Context context, int eventType, AdConfig config) {
        if ((context != null) && (config != null))
            submitRequest(new ReportDataBuilder(context, eventType, config));
    }

    /**
     * 判断广告实例是否有效
     */
    public static boolean checkAdValid(int type, Object... paras) {
        boolean result = false;
        try {
            AdConfig config = (AdConfig) paras[1];
            boolean adLoaded = PluginJarLoader.getClassLoader(type) != null &&
                    PluginJarLoader.getPlugin(type) != null &&
                    config != null && config.enabled;
            AdResult adResult;
            // The response is assigned inside the condition so that it is read once and
            // null-checked before hasAnyOperation is called.
            boolean adInfoExist = config != null && (adResult = config.response) != null && adResult.hasAnyOperation();
            result = adLoaded && adInfoExist;
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Loads plugins for the slots with id 2, calls the listener only if the type-2 plugin is
     * loaded, and always runs releaseTrackers in the finally block, even when loading or invoking
     * throws.
     */
    public static void runTrackedAction(Object... paras) {
        MethodInvoker.InvokeCallback plugin = new PluginListenerInvoker();
        try {
            sendTrackers(2, paras);
            boolean adValid = PluginJarLoader.getClassLoader(2) != null && PluginJarLoader.getPlugin(2) != null;

            if (adValid) {
                plugin.invoke(2, 3, paras);
            }
        } catch (Exception ignored) {
        } finally {
            releaseTrackers(paras);
        }
    }

    /**
     * Reports every entry in paras[1].adList, without the slot and item filter that sendTrackers
     * applies. paras[0] must be a Context and paras[1] an AdConfig; any failure is swallowed.
     */
    public static void releaseTrackers(Object... paras) {
        try {
            Context context = (Context) paras[0];
            AdConfig adConfig = (AdConfig) paras[1];
            List<AdSlotConfig> adList = adConfig.adList;
            if (adList != null && !adList.isEmpty()) {
                for (AdSlotConfig adSlotConfig : adList) {
                    PluginJarLoader.reportPlugin(context, adSlotConfig);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads a plugin for each slot whose slotId matches and that has a first ad item. Returns true
     * once the loop completes, even if no slot matched. Returns false only when something throws,
     * such as missing or wrongly typed paras or a null adConfig.
     */
    public static boolean sendTrackers(int slotId, Object... paras) {
        boolean success = false;
        try {
            Context context = (Context) paras[0];
            AdConfig adConfig = (AdConfig) paras[1];
            List<AdSlotConfig> adList = adConfig.adList;
            if (adList != null && !adList.isEmpty()) {
                for (AdSlotConfig adSlotConfig : adList) {
                    if (adSlotConfig != null && adSlotConfig.slotId == slotId && adSlotConfig.getFirstAdItem() != null) {
                        PluginJarLoader.loadPlugin(context, adSlotConfig);
                    }
                }
            }
            success = true;
        } catch (Exception ignored) {
        }
        return success;
    }

    /**
     * Asks LocationHelper only while the cache is null. A null answer is replaced by an empty
     * four-slot array, so callers can always index 0 to 3, and LocationHelper is not asked again.
     */
    public static String[] getGeoInfo(Context context) {
        if (geoCache == null)
            geoCache = LocationHelper.getInstance(context).getLocation();
        if (geoCache == null)
            geoCache = new String[4];
        return geoCache;
    }

    /**
     * Needs both network permissions, then returns the first address listed on an interface named
     * "tun0" or "ppp0". It may be IPv4 or IPv6, whichever is listed first. Without the
     * permissions, without such an interface, or on an exception it returns an empty string.
     */
    public static String getVpnIp(Context context)
    {
        try
        {
            if ((SystemUtils.hasPermission(context, "android.permission.INTERNET")) && (SystemUtils.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")))
            {
                Iterator<NetworkInterface> iterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
                while (iterator.hasNext())
                {
                    NetworkInterface ni = iterator.next();
                    String name = ni.getName();
                    if ((name.equals("tun0")) || (name.equals("ppp0")))
                    {
                        Iterator<InterfaceAddress> addresses = ni.getInterfaceAddresses().iterator();
                        if (addresses.hasNext())
                        {
                            return addresses.next().getAddress().getHostAddress();
                        }
                    }
                }
            }
            return "";
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Streams the file through MD5 in 1024-byte chunks and formats the digest the same way as md5.
     * Returns null if the file cannot be read or hashing fails.
     */
    public static String fileMd5(File file) {
        String result = null;
        try {
            byte[] buffer = new byte[1024];
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            FileInputStream inputStream = new FileInputStream(file);
            // read may return fewer bytes than the buffer holds, so only the first read bytes are
            // fed to the digest.
            while (true) {
                int read = inputStream.read(buffer, 0, 1024);
                if (read == -1) {
                    break;
                }
                messagedigest.update(buffer, 0, read);
            }
            inputStream.close();
            return String.format("%1$032x", new BigInteger(1, messagedigest.digest()));
        } catch (Exception ignored) {
        }

        return result;
    }

    // 优先从磁盘缓存取文件，缺失时下载到缓存后再取
    public static File getCachedFile(Context context, String url, String key) {
        File file = null;
        DiskLruCache.Snapshot value;
        try {
            // The cache must be opened first, because a null diskCache makes the get below throw,
            // which returns null.
            initDiskCache(context);
            DiskLruCache cache = diskCache;
            value = cache.get(key);
            if (value == null) {
                HttpRequest request = null;
                DiskLruCache.Editor editor = null;
                java.io.FileOutputStream out = null;
                try {
                    // On a cache miss the URL is fetched. Only a successful response is written
                    // into value slot 0 of the entry, committed, flushed and read back. A failed
                    // response leaves the snapshot null, so the method returns null.
                    request = HttpRequest.create((CharSequence) url);
                    if (request.isSuccessful()) {
                        editor = cache.edit(key, -1L);
                        out = new java.io.FileOutputStream(editor.getFile(0));
                        request.writeTo(out);
                        editor.commit();
                        cache.flush();
                        value = cache.get(key);
                    } else {
                        request.getStatusCode();
                    }
                } catch (Exception ignored) {
                    // A failed write closes its file and aborts the edit, so a later call can edit
                    // the entry again.
                    try {
                        if (out != null) out.close();
                        if (editor != null) editor.abortUnlessCommitted();
                    } catch (Exception e) {
                    }
                } finally {
                    // The HTTP request is closed on every path, whether the download succeeded,
                    // failed or threw.
                    if (request != null) {
                        request.close();
                    }
                }
            }
        } catch (Exception e) {
            return file;
        }
        try {
            // The file comes from the snapshot's slot 0, which is the only slot written above.
            if (value != null) {
                file = value.getFile(0);
            }
        } catch (Exception ignored) {
        }
        return file;
    }

    /**
     * Double-checked creation under a lock on ImageDiskCache.class, so concurrent first calls open
     * the cache only once. The cache uses arguments 2 and 1 and a size limit of 10 × 1024 × 1024 =
     * 10,485,760 bytes. A null context or a failure to open leaves diskCache null.
     */
    public static void initDiskCache(Context context) {
        try {
            if (context != null && diskCache == null) {
                synchronized (ImageDiskCache.class) {
                    if (diskCache == null)
                        diskCache = DiskLruCache.open(CacheFileHelper.getCacheDir(context), 2, 1, 10 * 1024 * 1024L);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs "ip route list table 0", splits the first output line on whitespace and returns the
     * third token; a first line "a b c d" returns "c". With no output the three empty defaults
     * remain and "" is returned. A line with fewer than three tokens, or a failure to run the
     * command, gives "error".
     */
    public static String getRouteGateway() {
        String[] strs = {"", "", ""};
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ip route list table 0");
            BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = in.readLine();
            if (!TextUtils.isEmpty(line))
                strs = line.split("\\s+");
            String ip = strs[2];
            return ip;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) process.destroy();
        }
        return "error";
    }

    /**
     * True only when the system brightness mode setting reads as automatic. A manual mode, or a
     * failure to read the setting, gives false.
     */
    public static boolean isAutoBrightness(ContentResolver resolver) {
        try {
            int mode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Maps each supported type code to an SDK entry class name in StringConstants and reports
     * whether that class can be loaded. Unknown codes give false without any lookup, and a
     * ClassNotFoundException also gives false.
     */
    public static boolean isClassAvailable(int type) {
        boolean available = false;
        Class clazz = null;
        try {
            switch (type) {
                case 2:
                    clazz = Class.forName(StringConstants.GDT_SDK_CLASS);
                    break;
                case 3:
                    clazz = Class.forName(StringConstants.CSJ_SDK_CLASS);
                    break;
                case 8:
                    clazz = Class.forName(StringConstants.BAIDU_SDK_CLASS);
                    break;
                case 10:
                    clazz = Class.forName(StringConstants.KS_SDK_CLASS);
                    break;
                case 12:
                    clazz = Class.forName(StringConstants.SIGMOB_SDK_CLASS);
                    break;
                case 13:
                    clazz = Class.forName(StringConstants.PLATFORM_13_SDK_CLASS);
                    break;
                case 14:
                    clazz = Class.forName(StringConstants.JD_SDK_CLASS);
                    break;
                case 15:
                    clazz = Class.forName(StringConstants.HUAWEI_SDK_CLASS);
                    break;
                case 17:
                    clazz = Class.forName(StringConstants.KLEVIN_SDK_CLASS);
                    break;
                default:
                    break;
            }
            if (clazz != null) available = true;
        } catch (Exception e) {
            return available;
        }
        return available;
    }

    public static final Set<Integer> getAnnotatedTypes(int annotationMask) {
        try {
            HashSet<Integer> typeSet = new HashSet<>();
            Field[] fields = AdTypeConstants.class.getDeclaredFields();
            for (Field field : fields) {
                boolean matchMask = ((int) field.get(null) & annotationMask) != 0 || annotationMask == 0;
                if (matchMask && field.isAnnotationPresent(TypeId.class)) {
                    TypeId annotation = field.getAnnotation(TypeId.class);
                    int type = annotation.value();
                    if (AdSdkHelper.isClassAvailable(type)) {
                        typeSet.add(type);
                    }
                }
            }
            if (!typeSet.isEmpty()) {
                return typeSet;
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    public static Bitmap getPlaceholderBitmap(AdConfig config) {
        Bitmap bitmap = null;
        if (config != null) {
            int priority = config.priority;
            int templateType = config.templateType;
            // A positive templateType takes precedence; otherwise priority chooses the image.
            if (templateType <= 0) {
                templateType = priority;
            }
            // Types 2, 3 and 8 each decode their own embedded encoded image string; any other
            // type, or a null config, returns null.
            if (templateType == 2) {
                bitmap = ThreadUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAB4AAAAPCAYAAADzun+cAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyZpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNi1jMTM4IDc5LjE1OTgyNCwgMjAxNi8wOS8xNC0wMTowOTowMSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIDIwMTcgKFdpbmRvd3MpIiB4bXBNTTpJbnN0YW5jZUlEPSJ4bXAuaWlkOjY2NUQ2NjQ4MkIwNDExRUM4NEFGRjJENTYyOUZGNjRGIiB4bXBNTTpEb2N1bWVudElEPSJ4bXAuZGlkOjY2NUQ2NjQ5MkIwNDExRUM4NEFGRjJENTYyOUZGNjRGIj4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6NjY1RDY2NDYyQjA0MTFFQzg0QUZGMkQ1NjI5RkY2NEYiIHN0UmVmOmRvY3VtZW50SUQ9InhtcC5kaWQ6NjY1RDY2NDcyQjA0MTFFQzg0QUZGMkQ1NjI5RkY2NEYiLz4gPC9yZGY6RGVzY3JpcHRpb24+IDwvcmRmOlJERj4gPC94OnhtcG1ldGE+IDw/eHBhY2tldCBlbmQ9InIiPz4ck8UDAAACyUlEQVR42qRVS2hTQRR9L///p0JiskgghuJCEDFYRBChFKK40BbahRsRQYRqabEKihQU6x+7ELUVFHGjUmyFighaUBS6SHERcJMfAaMtxpgEm5jm57kyLwwP2yQ4cHJn7p17z5t75r2I9XpdEEVRaDZCodAIzAXgB9AXCARCUqxQKARhTgFfgRGDwZBeqw7x0VAJLQyQ9sPcZEsjcA44yEi7YF4AGhbPASea1VS0QLoV5qHM/Z2RumBmOVIallYOo2hCuoGdxsC5l4AxkGphZ4CNXKwA3PgvYpCSDNOAl3OvUouh77dcLjebyWS6yuUyn3YE+obxUJuAQWDbWvXX0/gssEfmOw7ShWg0+iSVStGFEtLptOD3+wWFQnEZpE9BtgXuj6zlNax3wb/QTquDsvVtkD5IJBIncdoByVmpVIRisfgB0/Mg6WDSWLj6u9vV+CU3fwMMJ5PJndls9pb0StBQq9WrWPey5TPAx+WRDnNtEeN0l2C6ASq63+l02vL5/NtqtdrIQXvrZrO5z+Fw0C2/zvbzYxBt/ryuxmgTfUWu0QUBwsAAkualGE67WCqV9HyyxWIZ9/l8c2j/BDCkUqkEl8slkMW4i/wp5O7A/BFgA04DjykoSl8ubDiD9RWu7hgS6UslRCKRV9A1KCOd7+zs7I7FYkfR/vtS+202m+B2u99j2gM46AUBnCwtr9frrY1Wg3QvzLisGyv0E4/HR+WkeKCUVqvtQWwz2j/Ja16r1Sivn9We4UgbNXmN78n0DjMf3dhRnlSj0fzW6XTbvV5vDTf6qkxzAbHDeLBlLI/RVZFrLifu4IIZ4ACSV1ixn1JAqVTWTSZTELou/9VJFL/wVdHmCY/HM/2PmjQuouZzOTGd6hf7d+nFhjh3wn1Go/ETfEmr1XoIpO+4d3gIWr9GbMlut99BbJgjmgQWaRswRXeGf4o/AgwAIy0TuBDChMMAAAAASUVORK5CYII=");
            } else if (templateType == 3) {
                bitmap = ThreadUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAB4AAAAPCAYAAADzun+cAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyZpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNi1jMTM4IDc5LjE1OTgyNCwgMjAxNi8wOS8xNC0wMTowOTowMSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIDIwMTcgKFdpbmRvd3MpIiB4bXBNTTpJbnN0YW5jZUlEPSJ4bXAuaWlkOjQwRDA3NzQ3MkIyQzExRUM5NjgzRDQxNjhFNzJCNkExIiB4bXBNTTpEb2N1bWVudElEPSJ4bXAuZGlkOjQwRDA3NzQ4MkIyQzExRUM5NjgzRDQxNjhFNzJCNkExIj4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6NDBEMDc3NDUyQjJDMTFFQzk2ODNENDE2OEU3MkI2QTEiIHN0UmVmOmRvY3VtZW50SUQ9InhtcC5kaWQ6NDBEMDc3NDYyQjJDMTFFQzk2ODNENDE2OEU3MkI2QTEiLz4gPC9yZGY6RGVzY3JpcHRpb24+IDwvcmRmOlJERj4gPC94OnhtcG1ldGE+IDw/eHBhY2tldCBlbmQ9InIiPz57WBZFAAABA0lEQVR42mL8//8/w0AAlrNnzw6IxUxk6rMH4v1Q9nwg5qK1xTALDwCxA1QsAYhPArE2LS1GthAZ6ADxKagjqGaxAhBvJEIdFzTYBYDYjhKL2YC4BoivAbEfCaHCB8QHgXgfNGqwp2oc4m5APAWIVSlIuI5QzEiMj2WBeDUQ76TQUnQAiip5bBaDgrUMGqwhNMi2oKi6DsSVULvAFoOC4zwQdwIxDw3LDE4gbgPii0DsBLL4AhDbALEQNM4ZcWBkcBDqYAYs6p4AcS4Qf0JSjyxvDPIoyOL3SPgvAVfDLHSA5mls4B80YWrjyIbfQHaxkBhcDiSoBfk8AJck40DVTgABBgBwxjCfIWv6YQAAAABJRU5ErkJggg==");
            } else if (templateType == 8) {
                bitmap = ThreadUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAB4AAAAPCAYAAADzun+cAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAA4RpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNi1jMTM4IDc5LjE1OTgyNCwgMjAxNi8wOS8xNC0wMTowOTowMSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wTU09Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9tbS8iIHhtbG5zOnN0UmVmPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvc1R5cGUvUmVzb3VyY2VSZWYjIiB4bWxuczp4bXA9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC8iIHhtcE1NOk9yaWdpbmFsRG9jdW1lbnRJRD0ieG1wLmRpZDpmMGViMzIyZS04NGQ1LTIzNDctODJjZC05MzllYTdjNDA4ODYiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6MzAwQ0I0RjQzMTdDMTFFQ0I3MUJGQ0M3QkNDQTgyNDciIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6MzAwQ0I0RjMzMTdDMTFFQ0I3MUJGQ0M3QkNDQTgyNDciIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIDIwMTcgKFdpbmRvd3MpIj4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6YjdkZGM4MjQtZDU1Zi02YzQxLWI1OWItZmRhYjdlN2U3NWI1IiBzdFJlZjpkb2N1bWVudElEPSJhZG9iZTpkb2NpZDpwaG90b3Nob3A6ZTkyYmMwODUtMzE3YS0xMWVjLWFjMjctZTNkMGFhMDk0NDFhIi8+IDwvcmRmOkRlc2NyaXB0aW9uPiA8L3JkZjpSREY+IDwveDp4bXBtZXRhPiA8P3hwYWNrZXQgZW5kPSJyIj8+QeCcAwAAAVBJREFUeNq81M0rhEEAx/FdLQelvJU2uS7JZaNwcUKKi4sb5UQb5bYO/gSl5OLkIk5cSHJwctmDE+3JifW2CjnI++M79Xvq8RQ90zOZ+jTPPs/M/GaenXmSnuclLMokCigmYpakZfA+WtCJlzjBFZbts2jH/H+v+A2VeEC96Y9W1KIk0YoJtlDAI2Ywi5L3sxxjIMpYtsFNqMaGgg4wjkFNpohPTLkKrkMfqjCn0AVNItiuAVv4QFfc4ByeFdav12tWmsIp9rCIdayiBnfYjBt8jUPk0aEJTOjZSug/HtP9NfX7ddxUhP2XDlz3qr7192ao7bvqG+16Z+f4UnWb6p7Q827V5ohduAw+xwmm9QV7Qh7DuteIjH7vujzHxhC+sK2NFHyW0ZEqo/mvcWy/XH7JYRn32EFZKx3RWxjFkesV+7I6Mld4xRmWkI7S/1uAAQApDsbQ2GMF0gAAAABJRU5ErkJggg==");
            }
        }
        return bitmap;
    }

    public static boolean isInstanceOfAdType(Object ad, AdConfig config) {
        try {
            int priority = config.priority;
            int adSlotType = config.adSlotType;
            // Only priority 17 is checked, with slot types 2, 4 and 5 mapped to their adapter
            // classes. Every other combination, or a null ad, returns false.
            if (ad != null && priority == 17) {
                if (adSlotType == 2) {
                    return ad instanceof KlevinInterstitialAd;
                }
                if (adSlotType == 4) {
                    return ad instanceof KlevinVideoAdapter;
                }
                if (adSlotType == 5) {
                    return ad instanceof KlevinSplashAdapter;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Applies only when priority is not 17 and the response's cdSeconds equals 1. Priorities 1, 2,
     * 3 and 10 then qualify directly; others qualify only when the slot, cast to AdContainerView,
     * was not touched. A SplashAdHandle gets an ActivityStateChecker posted after its timeoutMs,
     * or 8500 ms when that is 0 or less. The method returns true once these conditions hold, even
     * if nothing was posted.
     */
    public static boolean scheduleSplashTimeout(AdConfig config, SplashAd splashAd, SplashAdSlot splashAdSlot) {
        boolean result = false;

        try {
            if (config.priority != 17 && config.response != null && config.response.cdSeconds == 1) {
                int networkType = config.priority;
                // Short-circuit evaluation means the AdContainerView cast is only attempted for
                // priorities outside 1, 2, 3 and 10.
                if ((networkType == 2) || (networkType == 1) || (networkType == 3) || (networkType == 10) || !((AdContainerView) splashAdSlot).touched) {
                    if (splashAd != null && splashAd instanceof SplashAdHandle) {
                        // If the handle is not also an OverlayAdBase, the cast throws into the
                        // outer catch before result is set, so the method returns false.
                        OverlayAdBase plugin = (OverlayAdBase) splashAd;
                        try {
                            plugin.handler.postDelayed(new ActivityStateChecker(plugin), plugin.timeoutMs <= 0 ? 8500L : plugin.timeoutMs);
                        } catch (Exception ignored) {
                        }
                    }
                    result = true;
                }
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * The callback must be a ViewSizeHolder. The first touch point is recorded only when both
     * firstX and firstY are non-zero. The point, width and height go into extras group 3000, and
     * the second point is added only for an AdContainerView. Any failure leaves the config partly
     * or fully unchanged.
     */
    public static void reportCallback(Callback callback, AdConfig config) {
        if (config != null && callback != null) {
            try {
                ViewSizeHolder plugin = (ViewSizeHolder) callback;
                PointF[] points = plugin.firstX != 0.0F && plugin.firstY != 0.0F
                        ? new PointF[]{new PointF(plugin.firstX, plugin.firstY), new PointF(plugin.secondX, plugin.secondY)} : null;

                if (points != null && points.length > 0) {
                    config.putExtra(3000, StringConstants.KEY_POINT_X, Float.valueOf(points[0].x));
                    config.putExtra(3000, StringConstants.KEY_POINT_Y, Float.valueOf(points[0].y));
                    config.putExtra(3000, StringConstants.KEY_WIDTH, Integer.valueOf(((ViewSizeHolder) callback).width));
                    config.putExtra(3000, StringConstants.KEY_HEIGHT, Integer.valueOf(((ViewSizeHolder) callback).height));

                    if (callback instanceof AdContainerView) {
                        config.putExtra(3000, StringConstants.KEY_SECOND_POINT_X, Float.valueOf(points[1].x));
                        config.putExtra(3000, StringConstants.KEY_SECOND_POINT_Y, Float.valueOf(points[1].y));
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Puts the view inside a TouchInterceptLayout in the same place in its parent, or reuses one
     * that already wraps it, then routes touch dispatch to the tracker. A null marker or a
     * detached view returns the view itself. A failure while wrapping also returns the view
     * itself, which may already have been removed from its parent by then. The returned group is
     * what the caller should treat as the ad's container.
     */
    public static ViewGroup wrapWithInterceptor(TouchRecorder marker, ViewGroup view) {
        if (marker != null) {
            TouchTracker tracker = (TouchTracker) marker;
            TouchInterceptLayout interceptLayout = null;
            try {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent == null) {
                    return view;
                }

                if (parent instanceof TouchInterceptLayout) {
                    interceptLayout = (TouchInterceptLayout) parent;
                } else {
                    // view 在父布局中的位置，未找到时为子 View 数量
                    int count = parent.getChildCount();
                    int position = 0;
                    while ((position < count)) {
                        if (parent.getChildAt(position) == view) {
                            break;
                        }
                        position++;
                    }

                    // 获取原View的LayoutParams，用于处理完成后重新赋值
                    ViewGroup.LayoutParams oldParams = view.getLayoutParams();
                    // A view can have only one parent, so it must be removed before it can be
                    // added to the new layout.
                    parent.removeView(view);

                    interceptLayout = new TouchInterceptLayout(view.getContext());
                    interceptLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Reinserting at the saved index with the saved layout params keeps sibling
                    // order and the original sizing; the wrapped view fills the wrapper.
                    parent.addView(interceptLayout, position, oldParams);
                }

                // view 包装成功之后，重新设置手势监听
                interceptLayout.setDispatchListener(tracker);
            } catch (Exception e) {
                return view;
            }
            try {
                // After wrapping, the first child that is the configured ad view class or a
                // ViewLifeCycleView is passed to ThreadUtils.handleAdView, and the search stops
                // there. Failures still return the wrapper.
                if (interceptLayout.getChildCount() > 0) {
                    for (int i = 0; i < interceptLayout.getChildCount(); i++) {
                        View child = interceptLayout.getChildAt(i);
                        Class requestClass = null;
                        try {
                            // If the ad view class cannot be loaded, requestClass stays null and
                            // only the ViewLifeCycleView check applies.
                            requestClass = Class.forName(StringConstants.AD_VIEW_CLASS);
                        } catch (Exception ignored) {
                        }
                        // && binds tighter than ||, so this reads as (requestClass matches) or
                        // (child is a ViewLifeCycleView).
                        if (requestClass != null && requestClass.isAssignableFrom(child.getClass())
                                || ViewLifeCycleView.class.isAssignableFrom(child.getClass())) {
                            ThreadUtils.handleAdView(child);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                return interceptLayout;
            }

            return interceptLayout;
        } else {
            return view;
        }
    }

    /**
     * Unlike wrapWithInterceptor, this only wraps a view that has no parent yet, and the caller
     * must attach the returned wrapper. An existing TouchInterceptLayout parent is reused. A view
     * under any other parent is returned unchanged, with no listener set.
     */
    public static View wrapViewInterceptor(TouchRecorder marker, View view) {
        if (marker != null) {
            TouchTracker tracker = (TouchTracker) marker;
            try {
                if (view != null) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    TouchInterceptLayout touch = null;
                    if (parent != null) {
                        if (parent instanceof TouchInterceptLayout) {
                            touch = (TouchInterceptLayout) parent;
                        }
                    } else {
                        touch = new TouchInterceptLayout(view.getContext());
                        // Only a newly created wrapper gets the tracker as hierarchy-change
                        // listener; a reused parent gets just the dispatch listener.
                        touch.setOnHierarchyChangeListener(tracker);
                        ViewGroup.LayoutParams oldParams = view.getLayoutParams();
                        // The wrapper takes over the view's own layout params so it can be placed
                        // where the view would have gone.
                        if (oldParams != null)
                            touch.setLayoutParams(oldParams);
                        touch.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    if (touch != null) {
                        touch.setDispatchListener(tracker);
                        return touch;
                    }
                }
            } catch (Exception ignored) {
            }
            return view;
        }
        return view;
    }

    /**
     * Returns false when startActivity throws, for example when no app handles the URL, and also
     * for a null url, which Uri.parse rejects.
     */
    public static boolean openUrl(Context context, String url) {
        boolean result = true;
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setFlags(268435456);
            context.startActivity(intent);
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Reads cpu0's cpuinfo_max_freq through a cat process in 24-byte chunks and returns the
     * trimmed text. Any failure returns "N/A". The process is destroyed in every case.
     */
    public static String readMaxCpuFreq() {
        String cpuInfo = "";
        java.lang.Process process = null;
        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                cpuInfo += new String(re);
            }
            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            cpuInfo = "N/A";
        } finally {
            if (process != null) process.destroy();
        }

        return cpuInfo.trim();
    }

    /**
     * Reads all of /proc/cpuinfo, then takes the text after the first occurrence of field, after
     * the next colon, up to the newline. Example: "Hardware\t: X\n" with field "Hardware" returns
     * " X", leading space included. field is used as a regular expression by split. An absent
     * field or a failure gives an empty string.
     */
    public static String readCpuInfoField(String field) {
        String pCore = "";
        java.lang.Process process = null;
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[1024];
            String line = "";
            int read;
            while ((read = in.read(re)) != -1) {
                line += new String(re, 0, read);
            }
            if (line.contains(field)) {
                String[] array = line.split(field);
                array = array[1].split(":");
                array = array[1].split("\n");
                pCore = array[0];
            }
            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (process != null) process.destroy();
        }
        return pCore;
    }

    /**
     * The seven listed codes all become 4; every other value is returned unchanged.
     */
    public static int normalizeAdType(int adMode) {
        int result = adMode == 16777220
                || adMode == 33554434
                || adMode == 50331653
                || adMode == 167772161
                || adMode == 251658246
                || adMode == 251658249
                || adMode == 251658346 ? 4 : adMode;
        return result;
    }

    /**
     * A positive templateType overrides priority. Codes 1, 2, 3, 8, 10, 14 and 15 map to their
     * UnionType constants. Any other code, or a null config that leaves the code at 0, gives
     * UNKNOWN.
     */
    public static NativeAd.UnionType toUnionType(AdConfig config) {
        int adMode = 0;
        if (config != null) {
            adMode = config.priority;
            int templateType = config.templateType;
            if (templateType > 0) adMode = templateType;
        }
        NativeAd.UnionType unionType = NativeAd.UnionType.UNKNOWN;
        switch (adMode) {
            case 3:
                unionType = NativeAd.UnionType.CSJ;
                break;
            case 2:
                unionType = NativeAd.UnionType.GDT;
                break;
            case 10:
                unionType = NativeAd.UnionType.KS;
                break;
            case 8:
                unionType = NativeAd.UnionType.BAIDU;
                break;
            case 15:
                unionType = NativeAd.UnionType.HUAWEI;
                break;
            case 14:
                unionType = NativeAd.UnionType.JD;
                break;
            case 1:
                unionType = NativeAd.UnionType.ADX;
                break;
        }

        return unionType;
    }
}
