/*
 * Process-wide entry point for HTTP work that wraps one HttpThinClient and forwards GET and POST
 * to its thread pool. For a download it derives a file name from the URL and skips the network
 * when a non-empty file already sits at that path; otherwise it recreates the file and lets the
 * client fetch it. init(Context) must run before the first download, because the cache folder path
 * comes from the context.
 */
package com.tencent.ticsaas.common.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.util.FileUtils;

import java.io.File;

/**
 * http代码，定义{@link #sendGetRequest(HttpRequest, com.tencent.ticsaas.common.callback.Callback)}、{@link #sendPostRequest(HttpRequest, com.tencent.ticsaas.common.callback.Callback)}
 * {@link #downloadFile(String, Callback)}等接口。
 */
public class HttpHandler {
    private static final String TAG = "HttpHandler";
    private HttpThinClient httpThinClient;
    private static volatile HttpHandler INSTANCE;
    private static final byte[] SYNC = new byte[1];
    private Context context;
    private String defaultFileDir;

    /**
     * Double-checked locking: reading the volatile INSTANCE skips the lock once the object exists,
     * and the second null check under SYNC keeps two threads from both creating one.
     */
    public static HttpHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (SYNC) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpHandler();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        this.defaultFileDir = context.getCacheDir().getPath() + "/tisaas/";
    }

    /**
     * The constructor is public, so other instances, each with its own client and thread pool, can
     * exist beside the singleton.
     */
    public HttpHandler() {
        this.httpThinClient = new HttpThinClient();
        this.httpThinClient.init(new Config());
    }

    public void sendGetRequest(HttpRequest request, Callback<String> callback) {
        httpThinClient.asyncGet(request, callback);
    }

    public void sendPostRequest(HttpRequest request, Callback<String> callback) {
        httpThinClient.asyncPost(request, callback);
    }

    public void downloadFile(final String downloadUrl, final Callback callback) {
        // Bad input is dropped with a warning and the callback is never called.
        if (callback == null || TextUtils.isEmpty(downloadUrl)) {
            Log.w(TAG, "downloadFile: invalid params");
            return;
        }

        // When the folder path is empty, it is rebuilt from the context and the folder is made to
        // exist.
        if (TextUtils.isEmpty(defaultFileDir)) {
            defaultFileDir = context.getCacheDir().getPath() + "/tisaas/";
            FileUtils.createOrExistsDir(defaultFileDir);
        }
        // The suffix keeps the dot and comes from the path's last segment only. For example,
        // ".../pic.jpg?v=2" gives ".jpg", and a segment with no dot gives the ".png" default.
        String path = Uri.parse(downloadUrl).getEncodedPath();
        String name = path == null ? "" : path.substring(path.lastIndexOf("/") + 1);
        String suffix = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
        if (TextUtils.isEmpty(suffix)) {
            suffix = ".png";
        }

        // The file name is the URL's String.hashCode plus the suffix, so the same URL always maps
        // to the same cached file. The hash can be negative, which gives a name such as "-42.jpg".
        downloadFile(downloadUrl, defaultFileDir + downloadUrl.hashCode() + suffix, callback);
    }

    public void downloadFile(final String downloadUrl, final String toSaveFile,
                             final Callback<String> callback) {
        File file = new File(toSaveFile);
        // A non-empty file counts as a finished download, and its path is returned synchronously
        // on the caller's thread; an empty file is replaced.
        if (file.exists() && FileUtils.getFileLength(file) > 0) {
            Logger.i(TAG, "downloadFile: found in cache, use cache file instead.");
            callback.onSuccess(toSaveFile);
            return;
        }

        // create file
        FileUtils.createFileByDeleteOldFile(toSaveFile);

        httpThinClient.downloadFile(downloadUrl, toSaveFile, callback);
    }

}
