/*
 * Performs HTTP over HttpURLConnection. asyncGet and asyncPost hand each request to the executor
 * built by init, which opens the connection and applies the JSON content type, timeouts and caller
 * headers. It then sends any body and reports, through CallbackHandler, either the response text
 * or ERR_HTTP_ERROR with MODULE_HTTP. downloadFile instead runs on the calling thread and streams
 * the response into a file. init must come before asyncGet or asyncPost, because the executor is
 * created there.
 */
package com.tencent.ticsaas.common.http;

import androidx.annotation.NonNull;

import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.callback.CallbackHandler;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.tencent.ticsaas.common.Error.ERR_HTTP_ERROR;
import static com.tencent.ticsaas.common.Error.ERR_MSG_HTTP_ERROR;
import static com.tencent.ticsaas.common.Error.MODULE_HTTP;

/**
 * http请求真正处理类。
 */
public class HttpThinClient implements HttpEngine {

    private final String TAG = HttpThinClient.class.getSimpleName();
    private static final int HTTP_OK = 200;

    private ExecutorService mThreadPool = null;

    private Config config;

    @Override
    public void init(Config config) {
        // A null config falls back to defaults, so init(null) gives two threads and 10000 ms
        // timeouts.
        if (null == config) {
            config = new Config();
        }
        this.config = config;

        if (config.getThreadNumbers() > 1) {
            Logger.i(TAG, "init->multi-thread threads: " + config.getThreadNumbers());
            mThreadPool = Executors.newFixedThreadPool(config.getThreadNumbers());
        } else {
            Logger.i(TAG, "init->single");
            mThreadPool = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public void asyncGet(HttpRequest request, Callback<String> callback) {
        // Returns at once; a worker thread runs the request, and a request waits in the executor's
        // queue while all workers are busy.
        mThreadPool.execute(() -> doGetRequest(request, callback));
    }

    @Override
    public void asyncPost(HttpRequest request, Callback<String> callback) {
        mThreadPool.execute(() -> doPostRequest(request, callback));
    }

    /**
     * This blocks the calling thread for the whole transfer; BitmapLoader reaches it through
     * HttpHandler from its own HandlerThread.
     */
    public void downloadFile(final String downloadUrl, final String toSaveFile,
                             final Callback<String> callback) {
        // This is the same non-empty-file shortcut as in HttpHandler, so a direct call also reuses
        // an earlier download without making a request.
        File file = new File(toSaveFile);
        if (file.exists() && FileUtils.getFileLength(file) > 0) {
            callback.onSuccess(toSaveFile);
            return;
        }

        // create file
        FileUtils.createFileByDeleteOldFile(toSaveFile);

        InputStream is = null;
        FileOutputStream os = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            // A 3000 ms connect timeout, and the Config read timeout so a stalled server ends the
            // download instead of blocking the loader thread.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(config.getReadTimeout());
            is = connection.getInputStream();
            // The output file opens only after getInputStream returns. An error status such as 404
            // makes getInputStream throw, which lands in the catch before any bytes are written.
            os = new FileOutputStream(toSaveFile);
            int len;
            byte[] buffer = new byte[1024];
            // Copies the body in 1024-byte chunks until read returns -1 at the end of the stream;
            // a zero-byte body still reports success with an empty file.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            // 写入文件成功，在主线程回调保存路径
            CallbackHandler.notifyMainSuccess(callback, toSaveFile);
            os.close();
            is.close();
            connection.disconnect();
        } catch (IOException e) {
            // Download errors use TAG as the module and -1 as the code, not the Error constants.
            // The partial file is removed so that it does not count as a finished download.
            file.delete();
            CallbackHandler.notifyError(callback, TAG, -1, e.toString());
        } finally {
            // This runs on every path, and repeating close after the closes inside try has no
            // effect under the Closeable contract.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                // A failure while closing is only printed and never reaches the callback.
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 发送GET请求。
     */
    private void doGetRequest(HttpRequest request, Callback<String> callback) {
        HttpURLConnection connection = null;
        try {
            // Any exception is reported as ERR_HTTP_ERROR with MODULE_HTTP, including a malformed
            // URL or a non-HTTP scheme that fails the cast.
            URL url = new URL(request.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            requestGet(request, connection, callback);
        } catch (Exception e) {
            CallbackHandler.notifyError(callback, MODULE_HTTP, ERR_HTTP_ERROR, ERR_MSG_HTTP_ERROR + ": " + e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void requestGet(@NonNull HttpRequest request, @NonNull HttpURLConnection connection, Callback<String> callback) throws IOException {
        connection.setRequestProperty("Content-Type", "application/json");
        // Config is read on each request, so timeout changes made after init apply to the next
        // call.
        connection.setConnectTimeout(config.getConnectTimeout());
        connection.setReadTimeout(config.getReadTimeout());

        // Caller headers are applied after the default, so a Content-Type header in the request
        // replaces application/json, because setRequestProperty overwrites an existing key.
        if (request.getHeaders() != null) {
            for (String key : request.getHeaders().keySet()) {
                connection.setRequestProperty(key, request.getHeaders().get(key));
            }
        }

        // get response
        int respCode = connection.getResponseCode();
        // Only status 200 counts as success. Any other code, such as 204 or 404, is reported as
        // "http error: 404" without reading the body.
        if (respCode == HTTP_OK) {
            BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
            byte[] bytes = readStream(bis);
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android,
            // whatever charset the response declares.
            String respData = new String(bytes);
            CallbackHandler.notifySuccess(callback, respData);
        } else {
            CallbackHandler.notifyError(callback, MODULE_HTTP, ERR_HTTP_ERROR, "http error: " + respCode);
        }
    }

    /**
     * 发送POST请求。
     *
     * @param request  请求对象
     * @param callback 请求回调
     */
    private void doPostRequest(HttpRequest request, Callback<String> callback) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(request.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            request(request, connection, callback);
        } catch (Exception e) {
            CallbackHandler.notifyError(callback, MODULE_HTTP, ERR_HTTP_ERROR, ERR_MSG_HTTP_ERROR + ": " + e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void request(@NonNull HttpRequest request, @NonNull HttpURLConnection connection, Callback<String> callback) throws IOException {
        connection.setRequestProperty("Content-Type", "application/json");
        // setDoOutput(true) has to be set before getOutputStream can be used to send the body.
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setConnectTimeout(config.getConnectTimeout());
        connection.setReadTimeout(config.getReadTimeout());

        if (request.getHeaders() != null) {
            for (String key : request.getHeaders().keySet()) {
                connection.setRequestProperty(key, request.getHeaders().get(key));
            }
        }

        // A null body sends no data. Otherwise the bytes go out as given, and getResponseCode
        // below finishes the send and waits for the reply.
        if (request.getData() != null) {
            connection.getOutputStream().write(request.getData());
        }

        int respCode = connection.getResponseCode();
        if (respCode == HTTP_OK) {
            BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
            byte[] bytes = readStream(bis);
            String respData = new String(bytes);
            CallbackHandler.notifySuccess(callback, respData);
        } else {
            CallbackHandler.notifyError(callback, MODULE_HTTP, ERR_HTTP_ERROR, "http error: " + respCode);
        }
    }

    private byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int len;
        byte[] buffer = new byte[1024];
        // Reads the whole body into memory; an empty body yields an empty array and so an empty
        // string.
        while ((len = is.read(buffer)) != -1) {
            bo.write(buffer, 0, len);
        }
        bo.close();
        // This also closes the stream it was given, so the response stream is finished when this
        // returns.
        is.close();
        return bo.toByteArray();
    }
}
