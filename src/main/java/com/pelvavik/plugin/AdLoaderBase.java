/*
 * Holds the shared state of one ad loader: the host activity, its request config, the typed
 * listener, an optional download callback and a main-thread handler. The constructor decides
 * whether loading is allowed by looking up each package name in config.imageUrls with the
 * PackageManager. If any one is installed, allowed becomes false and config.enabled is cleared.
 * Subclasses supply load(). Callers can go through loadSafely(), which turns any throw from load()
 * into one delayed onError call on the listener.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelvavik.fusionsdk.ads.CommonListener;

import java.util.List;

/**
 * 广告加载基类（模板方法/策略模式基部）。
 * <p>
 * 子类通常复写以下方法完成具体渠道加载、展示与销毁：
 * <ul>
 *   <li>{@link #load()} 发起广告加载（必须实现）。</li>
 *   <li>{@link #setDownloadListener(DownloadCallback)} 可选的下载监听注入。</li>
 *   <li>{@link #destroy()} 释放资源（可选复写）。</li>
 *   <li>{@link #getType()} 标识业务类型（可选复写）。</li>
 * </ul>
 */
public abstract class AdLoaderBase<T extends CommonListener> implements AdLoader {
    /** 宿主 Activity */
    public Activity activity;
    /** 广告请求配置 */
    public AdConfig config;
    /** 业务监听器 */
    public T listener;
    /** 下载监听器（可选，供需要下载交互的渠道使用） */
    public DownloadCallback downloadListener;
    /** 是否允许加载（配置列出的应用均未安装时为 true） */
    public boolean allowed = true;
    /** 主线程 Handler（需要在主线程回调时使用） */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 内部加载状态 */
    public LoadState loadState = LoadState.NONE;
    /** 错误计数，默认 0 */
    public int errorCount = 0;

    /**
     * 构造方法
     *
     * @param activity 上下文 Activity
     * @param config   广告配置
     * @param listener 业务监听器
     */
    public AdLoaderBase(Activity activity, AdConfig config, T listener) {
        this.config = config;
        this.activity = activity;
        this.listener = listener;
        // The fields are set before this check because it reads config and uses the activity as
        // its Context. A null list skips the check completely and leaves allowed at its default of
        // true.
        List<String> packages = config.imageUrls;
        if (packages != null) {
            Context ctx = this.activity;
            boolean installed;
            // The labelled block lets the loop jump out with installed already true. Falling out
            // of the block sets it false, so installed is definitely assigned on every path.
            block:
            {
                try {
                    for (int i = 0; i < packages.size(); ++i) {
                        String packageName = packages.get(i);
                        boolean exists = false;
                        try {
                            // getPackageInfo throws when the package is not installed, so reaching
                            // the next line means it exists. The empty catch counts any failure of
                            // the lookup as not installed.
                            ctx.getPackageManager().getPackageInfo(packageName, 0);
                            exists = true;
                        } catch (Exception exception) {
                        }
                        if (exists) {
                            installed = true;
                            break block;
                        }
                    }
                } catch (Exception exception) {
                }
                // An exception escaping the loop itself also ends up here, so any failure counts
                // as nothing installed.
                installed = false;
            }
            // Example: with the list [a, b] where only b is installed, the loop breaks at i = 1
            // with installed true. allowed then becomes false and config.enabled is set to false.
            this.allowed = !installed;
            if (!this.allowed) {
                AdConfig current = this.config;
                if (current != null) {
                    current.enabled = false;
                }
            }
        }
    }

    /**
     * 设置下载监听器
     *
     * @param downloadListener 下载回调
     */
    public void setDownloadListener(DownloadCallback downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * 获取当前广告配置
     *
     * @return 广告配置
     */
    public AdConfig getConfig() {
        return config;
    }

    /**
     * 子类需实现的真正加载逻辑
     */
    public abstract void load();

    /**
     * 判断是否加载失败
     *
     * @return true 表示失败状态
     */
    public boolean isError() {
        // This class only ever initializes loadState to NONE, so this is true only after something
        // else has set ERROR.
        return loadState == LoadState.ERROR;
    }

    /** 业务类型标识（子类自定义） */
    public int getType() {
        return 0;
    }

    /**
     * 安全加载包装，捕获子类抛出的异常并延迟 500ms 统一转发错误回调。
     */
    public void loadSafely() {
        try {
            load();
        } catch (final Throwable error) {
            Handler handler = this.mainHandler;
            if (handler != null) {
                // Removes every pending callback and message on this handler first, including
                // unrelated posts, so that only this error report stays queued.
                handler.removeCallbacksAndMessages(null);
                this.mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        // The report reaches the listener 500 ms later on the main thread. It
                        // carries getType(), which is 0 unless overridden, and the exception's
                        // message, which can be null.
                        if (listener != null && error != null) {
                            listener.onError(getType(), ErrorCode.AD_LOAD_THROW_ERROR.code, error.getMessage());
                        }
                    }
                }, 500L);
            }
        }
    }

    /** 资源释放回调（默认空实现，可由子类重写） */
    public void destroy() {
    }

    /**
     * 加载状态枚举
     */
    public enum LoadState {
        NONE,
        SUCCESS,
        ERROR
    }
}
