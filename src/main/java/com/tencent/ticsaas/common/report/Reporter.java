/*
 * Uploads report payloads over HTTP from one background thread fed by a queue of at most 1000
 * items. init starts the worker. report adds device fields to a payload, picks an endpoint by type
 * and queues the item. The worker posts each item with its MD5 sign in the URL. uninit drops
 * pending items, queues an Exit marker and waits for the worker to end. The running flag is
 * shared: init sets it and the worker clears it on Exit, so init can start a new worker
 * afterwards.
 */
package com.tencent.ticsaas.common.report;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.SaaSInitProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class Reporter {

    private static String TAG = "Reporter";

    private final int MAX_QUEUE_SIZE = 1000;

    private Thread worker;

    private AtomicBoolean running;
    /**
     * Holds at most MAX_QUEUE_SIZE items. When it is full, report's put blocks until the worker
     * takes an item.
     */
    private BlockingQueue<ReportItem> cache;

    private Context context;
    private String guid;

    /**
     * Both URLs end in a sign query parameter, so the worker appends the item's MD5 directly after
     * them.
     */
    private final String LV0_URL = "https://report-log-lv0.api.qcloud.com?sign=";
    private final String LV1_URL = "https://report-log-lv1.api.qcloud.com?sign=";

    private String business;

    public Reporter() {
        running = new AtomicBoolean(false);
        cache = new ArrayBlockingQueue<>(MAX_QUEUE_SIZE);
    }

    public void init(String business) {
        // compareAndSet lets only one caller start a worker. Later calls made while it runs only
        // log a warning.
        if (running.compareAndSet(false, true)) {
            this.business = business;
            this.context = SaaSInitProvider.context;
            // context and guid must be set before report is called, because report reads both.
            this.guid = DeviceUtil.getDid(context);
            worker = new Thread(() -> {
                while (true) {
                    HttpURLConnection connect = null;
                    try {
                        // take waits until an item is queued. The thread leaves the loop only on
                        // Exit; a failed upload is logged and the next item is taken.
                        ReportItem item = cache.take();
                        if (item.getType() == ReportInfo.ReportType.Exit) {
                            running.set(false);
                            break;
                        } else {
                            // The sign is the MD5 of the same JSON text that is written as the
                            // body below.
                            String urlWithSign = item.getUrl() + item.genSign();
                            URL url = new URL(urlWithSign);
                            connect = (HttpURLConnection) url.openConnection();
                            // 设置请求方式与超时
                            connect.setRequestMethod("POST");
                            // A read gives up after 5 s and a connect after 10 s. A timeout throws
                            // into the catch below, and that item is dropped.
                            connect.setReadTimeout(5000);
                            connect.setConnectTimeout(10000);
                            // 设置可以写东西
                            connect.setDoOutput(true);
                            connect.setRequestProperty("Content-Type", "application/json");
                            // 设置body
                            OutputStream out = connect.getOutputStream();
                            out.write(item.genJSONFormatString().getBytes());
                            out.flush();
                            out.close();

                            int statusCode = connect.getResponseCode();
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                // The body is read to drain the stream; the returned text is not
                                // used.
                                getStringFromInputStream(connect.getInputStream());
                            } else {
                                Logger.e(TAG, "response error, code " + statusCode);
                            }

                            connect.disconnect();
                        }
                    } catch (Exception e) {
                        // Any failure, including a malformed URL, drops only the current item, and
                        // the loop takes the next one.
                        Logger.e(TAG, "Reporter failed: " , e);
                    } finally {
                        if (connect != null) {
                            connect.disconnect();
                        }
                    }
                }
            });
            worker.start();

        } else {
            Logger.w(TAG, "already init");
        }
    }

    public void uninit() {
        // Does nothing before init or after the worker has stopped.
        if (running.get()) {
            ReportItem item = new ReportItem(ReportInfo.ReportType.Exit);
            try {
                // 来不及上传的数据就丢弃吧
                cache.clear();
                // Clearing the queue first makes room, so the Exit marker does not wait behind up
                // to 1000 uploads. join returns once the worker breaks out of its loop.
                cache.put(item);
                worker.join();
                Logger.i(TAG, "uninit");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void report(JSONObject object, ReportInfo.ReportType type) {

        try {
            // Changes the caller's object. net_type is "wifi" whenever Wi-Fi is switched on,
            // whatever network carries the upload. A JSONException is logged and the item is still
            // queued.
            object.put("dev_name", Build.MODEL);
            object.put("net_type", DeviceUtil.getWifiEnabled(context) ? "wifi" : "mobile");
            object.put("dev_id", guid);
        } catch (JSONException e) {
            Log.e(TAG, "report failed: ", e);
        }

        String url;
        // Event and Statistics use LV1. Log, Exit and any other type use LV0.
        switch (type) {
            case Event:
            case Statistics:
                url = LV1_URL;
                break;
            default:
                url = LV0_URL;
                break;
        }
        ReportItem item = new ReportItem(url, business, object);
        try {
            cache.put(item);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then decodes the bytes with the
     * platform default charset.
     */
    private static String getStringFromInputStream(InputStream is)
            throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // 读取数据
        while ((len = is.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        // 关闭流
        is.close();
        String body = baos.toString(); // 把流中的数据按平台默认编码转换成字符串
        baos.close();
        return body;
    }

}
