package com.ixvavel.readnews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.ixvavel.sixninexiu.common.OkHttpStreamFetcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class OkHttpStreamFetcherTest {
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/a.png")
                    && "yes".equals(exchange.getRequestHeaders().getFirst("X-Token"));
            exchange.sendResponseHeaders(found ? 200 : 404, found ? IMAGE.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) out.write(IMAGE);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Object fetch(String path) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        GlideUrl url = new GlideUrl("http://127.0.0.1:" + server.getAddress().getPort() + path,
                () -> java.util.Collections.singletonMap("X-Token", "yes"));
        OkHttpStreamFetcher fetcher = new OkHttpStreamFetcher(new OkHttpClient(), url);
        fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
            @Override public void onDataReady(InputStream data) {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    for (int b; (b = data.read()) != -1; ) bytes.write(b);
                    result.complete(bytes.toByteArray());
                } catch (Exception e) {
                    result.complete(e);
                }
            }
            @Override public void onLoadFailed(Exception e) {
                result.complete(e);
            }
        });
        Object value = result.get(10, TimeUnit.SECONDS);
        fetcher.cleanup();
        return value;
    }

    @Test
    public void loadsTheImageWithItsHeaders() throws Exception {
        assertArrayEquals(IMAGE, (byte[]) fetch("/a.png"));
    }

    @Test
    public void reportsAnHttpErrorWithItsCode() throws Exception {
        assertEquals(404, ((HttpException) fetch("/missing.png")).getStatusCode());
    }
}
