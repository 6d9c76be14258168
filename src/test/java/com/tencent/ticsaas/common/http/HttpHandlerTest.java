package com.tencent.ticsaas.common.http;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ticsaas.common.Error;
import com.tencent.ticsaas.common.callback.Callback;

import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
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
