/*
 * Loads bitmaps by URL, first from an in-memory LRU cache and otherwise by downloading to a file
 * through HttpHandler on a dedicated HandlerThread. On a download it decodes a downsampled copy at
 * the requested size and caches it. Results come back through a Callback, synchronously on a cache
 * hit and otherwise after the download and decode. release() empties the cache and ends the loader
 * thread.
 */
package com.tencent.ticsaas.common.bitmap;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.http.HttpHandler;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.util.BitmapUtils;

/**
 * bitmap加载器，集成内存Lru cache。
 */
public class BitmapLoader {

    final String TAG = getClass().getSimpleName();

    private Handler loaderHandler;
    LruCache<String, Bitmap> bitmapLruCache;

    public BitmapLoader() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        loaderHandler = new Handler(handlerThread.getLooper());

        // The cache budget in bytes is one eighth of the heap limit, in the same unit as sizeOf.
        // For example, a 256 MiB limit gives 33554432 bytes, which holds about four 1080x1920
        // ARGB_8888 bitmaps at 8294400 bytes each.
        final int cacheSize = ((int) Runtime.getRuntime().maxMemory()) / 8;
        bitmapLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(@NonNull String key, @NonNull Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public void release() {
        bitmapLruCache.evictAll();
        // quitSafely still delivers messages that are already due, then drops later ones and lets
        // the thread end.
        if (loaderHandler.getLooper() != null) {
            loaderHandler.getLooper().quitSafely();
        }
    }

    public void getBitmap(final String url, final int width, final int height, final Callback<Bitmap> callback) {
        // The cache key is the URL alone; width and height only shape the decode on a miss.
        Bitmap bitmap = bitmapLruCache.get(url);
        if (bitmap != null) {
            callback.onSuccess(bitmap);
            return;
        }

        loaderHandler.post(() -> HttpHandler.getInstance().downloadFile(url, new Callback<String>() {
            @Override
            public void onSuccess(String filePath) {
                Logger.i(TAG, "downloadFile##onSuccess: " + filePath);
                Bitmap bitmap = BitmapUtils.decodeSampleBitmapFromFilePath(width, height, filePath);
                // A failed decode reports code -1 with TAG as the module and leaves the cache
                // unchanged.
                if (bitmap == null) {
                    callback.onError(TAG, -1, "load bitmap failed.");
                    return;
                }
                bitmapLruCache.put(url, bitmap);
                callback.onSuccess(bitmap);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                callback.onError(module, errCode, errMsg);
            }
        }));
    }
}
