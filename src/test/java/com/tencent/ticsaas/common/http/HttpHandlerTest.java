/*
 * Tests HttpHandler against a real HttpServer on a free loopback port, started before each test
 * and stopped after it. The server has three paths: /missing answers 404 with no body, /img sends
 * a 3-byte body, and /stall promises 100 bytes, sends 3, then blocks on the release latch. Each
 * test passes a Result as the callback and reads either the success value or an "error <code>
 * <msg>" string from it, waiting at most 10 seconds. stopServer counts the latch down before
 * stopping, so a parked /stall handler can return.
 */
package com.tencent.ticsaas.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ticsaas.common.Error;
import com.tencent.ticsaas.common.callback.Callback;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * Count of 1, so the single countDown in stopServer frees every /stall handler still waiting;
     * a fresh latch comes with each test instance.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back into base below; backlog 0 asks for
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/missing", exchange -> {
            // A length of -1 means no response body is sent.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.createContext("/img", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("img".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        // Promises 100 bytes, sends 3 and then nothing until the test ends.
        server.createContext("/stall", exchange -> {
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write("img".getBytes(StandardCharsets.UTF_8));
            exchange.getResponseBody().flush();
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        // A cached pool gives a blocked /stall handler its own thread instead of the server's
        // default dispatching thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
    }

    @Test
    public void statusOtherThan200IsAnHttpError() throws Exception {
        HttpRequest request = new HttpRequest();
        request.setUrl(base + "/missing");
        Result result = new Result();
        HttpHandler.getInstance().sendGetRequest(request, result);
        String error = result.get();
        assertTrue(error, error.startsWith("error " + Error.ERR_HTTP_ERROR + " "));
        assertTrue(error, error.contains("404"));
    }

    @Test
    public void downloadNamesTheCacheFileFromTheLastPathSegment() throws Exception {
        HttpHandler.getInstance().init(RuntimeEnvironment.getApplication());
        String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath() + "/tisaas/";
        // Each case pairs a URL path with the expected file extension: "/img" has none in its last
        // segment and expects ".png", while "/img/pic.jpg?v=1.2" expects ".jpg", so the query and
        // its dot are ignored. The expected name is the full URL's hashCode plus that extension,
        // inside the cache dir's "tisaas" folder.
        String[][] cases = {{"/img", ".png"}, {"/img/pic.jpg?v=1.2", ".jpg"}};
        for (String[] c : cases) {
            Result result = new Result();
            HttpHandler.getInstance().downloadFile(base + c[0], result);
            // Runs the tasks queued on the Robolectric main looper, where the result is expected
            // to arrive, before result.get() waits for it.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(dir + (base + c[0]).hashCode() + c[1], result.get());
        }
    }

    @Test
    public void stalledDownloadTimesOutAndLeavesNoPartialFile() throws Exception {
        File file = new File(temp.getRoot(), "stall.png");
        Result result = new Result();
        // Runs on its own thread so a download that blocks shows up as a failed join timeout
        // instead of hanging the test; this overload takes the target path explicitly.
        Thread download = new Thread(() -> HttpHandler.getInstance().downloadFile(base + "/stall", file.getPath(), result));
        download.start();
        download.join(20000);
        assertFalse("download still blocked", download.isAlive());
        // A stall must end as error code -1, and the partly written file must be gone.
        assertTrue(result.get(), result.get().startsWith("error -1 "));
        assertFalse(file.exists());
    }

    /**
     * Turns callback results into a future; only the first onSuccess or onError counts, since
     * complete() ignores later calls, and get() throws a TimeoutException after 10 seconds.
     */
    private static class Result implements Callback<String> {
        private final CompletableFuture<String> future = new CompletableFuture<>();

        @Override
        public void onSuccess(String data) {
            future.complete(data);
        }

        @Override
        public void onError(String module, int errCode, String errMsg) {
            future.complete("error " + errCode + " " + errMsg);
        }

        String get() throws Exception {
            return future.get(10, TimeUnit.SECONDS);
        }
    }
}
