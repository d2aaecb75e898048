// Stand-in for every server the app calls (news backend, news feed, search, live-show backends,
// image hosts), reached as an HTTP proxy on 127.0.0.1; not the real services.
package com.ixvavel.stubs.server;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;

/**
 * One server on 127.0.0.1 (a free port) that the app's unchanged clients reach as their HTTP
 * proxy: plain HTTP comes as absolute-form requests, https as CONNECT host:443, answered with 200
 * and then TLS on the same socket with a self-signed key made at start. Requests are dispatched by
 * host name to the stand-ins' route tables; nothing is ever forwarded to a real host.
 *
 * <pre>
 *   StandInServer server = StandInServer.start(new File("stubs/server/data"));
 *   server.useAsProxy();           // http(s).proxyHost/Port and javax.net.ssl.trustStore
 *   ...
 *   server.stop();                 // also restores the properties useAsProxy changed
 * </pre>
 */
public final class StandInServer {
    private final ServerSocket socket;
    private final ExecutorService pool;
    private final Routes routes = new Routes();
    private final Tls tls;
    private final SmsBox sms = new SmsBox();
    private final NewsBackend news;
    private final FeedProvider feed;
    private final SearchProvider search;
    private final LiveShowBackend live;
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> savedProperties = new HashMap<>();
    private javax.net.ssl.SSLSocketFactory savedHttpsFactory;
    private final java.util.Set<Socket> open = java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<>());
    private volatile boolean running = true;

    private StandInServer(File dataDir) throws Exception {
        Seed seed = new Seed(dataDir);
        news = new NewsBackend(seed, sms);
        feed = new FeedProvider(seed, news);
        search = new SearchProvider(seed);
        live = new LiveShowBackend(seed, sms);
        news.register(routes);
        feed.register(routes);
        search.register(routes);
        live.register(routes);
        new ShellEndpoints(seed, live).register(routes);
        new ProfileShopEndpoints(seed, live).register(routes);
        new HallEndpoints(seed, live).register(routes);
        new LiveExtrasEndpoints(seed, live.state).register(routes);
        Images.register(routes);
        AppUpdateEndpoints.register(routes, seed);
        tls = Tls.forNames(routes.certificateNames());
        socket = new ServerSocket();
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        pool.execute(this::acceptLoop);
    }

    /** Loads the seed data from {@code dataDir} and starts listening on 127.0.0.1, port chosen now. */
    public static StandInServer start(File dataDir) {
        if (!new File(dataDir, "articles.json").isFile()) {
            throw new IllegalArgumentException("no stand-in seed data in " + dataDir.getAbsolutePath());
        }
        try {
            return new StandInServer(dataDir);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    /**
     * Makes this JVM's clients use the server: sets http.proxyHost/http.proxyPort,
     * https.proxyHost/https.proxyPort, javax.net.ssl.trustStore (a PKCS12 file holding only the
     * server's certificate) with its password and type, and the default HttpsURLConnection socket
     * factory (in case the default SSL context was made before the properties were set).
     */
    public StandInServer useAsProxy() {
        String port = String.valueOf(port());
        setProperty("http.proxyHost", "127.0.0.1");
        setProperty("http.proxyPort", port);
        setProperty("https.proxyHost", "127.0.0.1");
        setProperty("https.proxyPort", port);
        setProperty("javax.net.ssl.trustStore", tls.trustStore.getAbsolutePath());
        setProperty("javax.net.ssl.trustStorePassword", Tls.PASSWORD);
        setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        if (savedHttpsFactory == null) {
            savedHttpsFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.clientContext.getSocketFactory());
        return this;
    }

    /** Stops listening, closes open connections' threads, and restores what useAsProxy changed. */
    public void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        pool.shutdownNow();
        synchronized (savedProperties) {
            for (Map.Entry<String, String> e : savedProperties.entrySet()) {
                if (e.getValue() == null) {
                    System.clearProperty(e.getKey());
                } else {
                    System.setProperty(e.getKey(), e.getValue());
                }
            }
            savedProperties.clear();
        }
        if (savedHttpsFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(savedHttpsFactory);
            savedHttpsFactory = null;
        }
    }

    /** The trust store file (PKCS12, password "standin") holding the server's certificate. */
    public File trustStore() {
        return tls.trustStore;
    }

    /** An SSLContext that trusts only this server's certificate (for clients built by hand). */
    public javax.net.ssl.SSLContext clientSslContext() {
        return tls.clientContext;
    }

    // ---- for runs and tests ----

    /** The last SMS code "sent" to a phone by either backend, or null. */
    public String lastSmsCode(String phone) {
        return sms.lastCode(phone);
    }

    /** Adds to a live-show account's balance (九币); purchases fail as unpaid without it. */
    public void giveBalance(long uid, long amount) {
        live.state.giveBalance(uid, amount);
    }

    /** A live-show account's balance, or -1 when there is no such uid. */
    public long balance(long uid) {
        return live.state.balance(uid);
    }

    /**
     * Marks a token as expired, whichever kind it is: a news login token, a feed access_token or
     * a live-show token. Returns false when no such token was issued.
     */
    public boolean expireToken(String token) {
        boolean a = news.expireToken(token);
        boolean b = live.state.expireToken(token);
        return a || b;
    }

    /** Creates a news account (phone, password) as if registered; returns its uid. */
    public String addNewsUser(String phone, String password) {
        return news.addUser(phone, password);
    }

    /** Creates a live-show account (login name, password); returns its uid. */
    public long addLiveUser(String accountName, String password) {
        return live.state.addUser(accountName, password).uid;
    }

    /** The uid of a live-show account by login name, or -1. */
    public long liveUid(String accountName) {
        LiveState.User u = live.state.byAccountName(accountName);
        return u == null ? -1 : u.uid;
    }

    /** The client events (play logs) posted to the feed provider, each as its JSON text. */
    public List<String> clientEvents() {
        return feed.events();
    }

    /** The requests served (the last 10000), as "METHOD scheme://host/path?query" or "CONNECT host". */
    public List<String> requests() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    /** Starts every feed and video list over from its first page. */
    public void resetFeeds() {
        feed.resetCursors();
        news.resetCursors();
    }

    /** The host/path table, for adding endpoints. */
    public Routes routes() {
        return routes;
    }

    /** The live-show backends' shared state (users, tokens, balances). */
    public LiveState liveState() {
        return live.state;
    }

    // ---- serving ----

    private void setProperty(String name, String value) {
        synchronized (savedProperties) {
            if (!savedProperties.containsKey(name)) {
                savedProperties.put(name, System.getProperty(name));
            }
        }
        System.setProperty(name, value);
    }

    private void log(String line) {
        synchronized (requestLog) {
            if (requestLog.size() >= 10_000) {
                requestLog.remove(0);
            }
            requestLog.add(line);
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            } catch (java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        open.add(s);
        try (Socket sock = s) {
            sock.setSoTimeout(120_000);
            InputStream in = sock.getInputStream();
            OutputStream out = new BufferedOutputStream(sock.getOutputStream());
            HttpRequest first = HttpRequest.read(in, out, null, "http");
            if (first == null) {
                return;
            }
            if ("CONNECT".equals(first.method)) {
                log("CONNECT " + first.host);
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls.serverContext.getSocketFactory()
                        .createSocket(sock, first.host, sock.getPort(), false);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                try {
                    exchange(ssl.getInputStream(), new BufferedOutputStream(ssl.getOutputStream()), first.host,
                            "https", null);
                } finally {
                    ssl.close();
                }
            } else {
                exchange(in, out, null, "http", first);
            }
        } catch (SocketException | javax.net.ssl.SSLException | java.net.SocketTimeoutException e) {
            // the client went away or gave up on the certificate
        } catch (IOException e) {
            if (running) {
                System.err.println("stand-in server: " + e);
            }
        } finally {
            open.remove(s);
        }
    }

    /** Serves requests on one connection (plain or inside a tunnel) until it is closed. */
    private void exchange(InputStream in, OutputStream out, String tunnelHost, String scheme, HttpRequest req)
            throws IOException {
        while (running) {
            if (req == null) {
                req = HttpRequest.read(in, out, tunnelHost, scheme);
                if (req == null) {
                    return;
                }
            }
            if (req.host == null) {
                req.host = tunnelHost;
            }
            log(req.toString());
            HttpResponse resp = dispatch(req);
            String conn = req.header("Connection");
            boolean keepAlive = conn == null || !conn.toLowerCase(java.util.Locale.ROOT).contains("close");
            resp.write(out, "HEAD".equals(req.method), keepAlive);
            if (!keepAlive) {
                return;
            }
            req = null;
        }
    }

    HttpResponse dispatch(HttpRequest req) {
        Routes.Handler h = routes.find(req.host, req.path);
        if (h == null) {
            return HttpResponse.notFound(req);
        }
        try {
            HttpResponse r = h.handle(req);
            return r == null ? HttpResponse.notFound(req) : r;
        } catch (Routes.ApiError e) {
            return e.response;
        } catch (Exception | LinkageError e) {
            e.printStackTrace();
            return HttpResponse.json(500, Json.obj("code", 500, "status", 500, "message", "stand-in error: " + e));
        }
    }
}
