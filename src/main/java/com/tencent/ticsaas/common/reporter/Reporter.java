/*
 * Sends report items to a logging endpoint from one background thread. init stores the business
 * and dcid, reads the device ID and starts a worker that takes items from a bounded queue, POSTs
 * each as JSON with its MD5 sign in the URL, and stops on an Exit item. report builds the
 * key-value string and queues it; uninit drops queued items, queues Exit and waits for the worker
 * to end. The running flag lets init start one worker at a time.
 */
package com.tencent.ticsaas.common.reporter;

import android.content.Context;
import android.os.Build;

import com.tencent.ticsaas.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class Reporter {
    private static String TAG = "Reporter";

    private final int MAX_QUEUE_SIZE = 1000;
    private final String BASE_URL = "https://ilivelog.qcloud.com/log/report?sign=";
    private Context context;
    private AtomicBoolean running = new AtomicBoolean(false);
    private String business;
    private String dcid;
    private String guid;
    private Thread worker;
    private BlockingQueue<ReportData> cache = new ArrayBlockingQueue<>(MAX_QUEUE_SIZE);

    public Reporter() {
    }

    public void init(Context context, String business, String dcid) {
        // compareAndSet makes a second init a no-op while a worker runs; running goes false only
        // after the worker reads Exit.
        if (running.compareAndSet(false, true)) {
            this.business = business;
            this.dcid = dcid;
            this.guid = DeviceUtil.getDid(context);
            this.context = context;
            worker = new Thread(() -> {
                HttpURLConnection conn = null;
                while (true) {
                    try {
                        // take blocks while the queue is empty, so an idle worker just waits here.
                        ReportData data = cache.take();
                        if (data.getType() == ReportData.DataType.Exit) {
                            running.set(false);
                            break;
                        }
                        // The sign is computed over the same JSON that is written as the body
                        // below.
                        String url = BASE_URL + data.genSign();
                        URL reportUrl = new URL(url);
                        conn = (HttpURLConnection) reportUrl.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setReadTimeout(5000);
                        conn.setConnectTimeout(10000);
                        // 设置是否向HttpURLConnection输出，post请求参数在这传递
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json");

                        // 获取URLConnection对象对应的输出流
                        OutputStream out = conn.getOutputStream();
                        // 发送请求参数
                        out.write(data.genJsonReq().getBytes());
                        // flush输出流的缓冲
                        out.flush();
                        out.close();

                        // getResponseCode sends the request and waits; non-200 codes are only
                        // logged, and the item is not retried.
                        int responseCode = conn.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            InputStream is = conn.getInputStream();
                            // The response body is read to the end and discarded.
                            getStringFromInputStream(is);
                        } else
                            Logger.e(TAG, "response error, code " + responseCode);

                        conn.disconnect();
                    } catch (InterruptedException e) {
                        // Only an interrupt ends the worker. A failed upload below is printed and
                        // the next item is taken.
                        e.printStackTrace();
                        break;
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (conn != null)
                            conn.disconnect();
                    }
                }
            });
            worker.start();
        } else
            Logger.w(TAG, "already init");
    }

    public void uninit() {
        if (running.get()) {
            ReportData data = new ReportData(ReportData.DataType.Exit);
            try {
                // Pending items are dropped so Exit is next in line and the join does not wait on
                // queued uploads.
                cache.clear();
                cache.put(data);
                // Waits until the worker has read Exit and set running to false.
                worker.join();
                Logger.i(TAG, "uninit");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs init first, since it reads the context and device ID stored there.
     */
    public void report(String kv, boolean isLog) {
        // For kv "a=1" with Wi-Fi on, the item ends as
        // "a=1&dev_name=android&net_type=wifi&sys_verion=<release>&dev_id=<id>&report_type=event".
        kv = kv + "&dev_name=" + "android" + "&";
        // Only whether Wi-Fi is enabled is checked, so "wifi" is reported even when traffic goes
        // over mobile data.
        String net_type = DeviceUtil.getWifiEnabled(context) ? "wifi" : "mobile";
        kv = kv + "net_type=" + net_type;
        kv = kv + "&sys_verion=" + Build.VERSION.RELEASE;
        kv = kv + "&dev_id=" + guid;
        kv = kv + "&report_type=" + (isLog ? "log" : "event");
        ReportData data = new ReportData(business, 1, dcid, kv);
        try {
            // put blocks while 1000 items wait; an interrupt drops this item.
            cache.put(data);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static String getStringFromInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1)
            outputStream.write(buffer, 0, len);
        inputStream.close();
        // toString decodes with the platform default charset.
        String result = outputStream.toString();
        outputStream.close();
        return result;
    }
}
