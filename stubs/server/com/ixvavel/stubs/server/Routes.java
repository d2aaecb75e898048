// Part of the stand-in for the app's servers (see StandInServer): the host and path table; not the
// real services.
package com.ixvavel.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Host name to a small route table per host. A host is an exact name ("api.liveshow.example"), a
 * prefix pattern ("upload.*") or a suffix pattern ("*.example"). Paths match exactly
 * (case-insensitively, trailing slash ignored) or, for routes added with {@link Table#prefix},
 * by prefix. Any HTTP method is accepted, as the app's clients use GET and POST loosely.
 */
public final class Routes {

    /** Answers one request. May throw {@link ApiError} to answer with an error. */
    public interface Handler {
        HttpResponse handle(HttpRequest req) throws Exception;
    }

    /** Thrown by a handler to answer at once with a ready response (an error body). */
    public static final class ApiError extends RuntimeException {
        public final HttpResponse response;

        public ApiError(HttpResponse response) {
            super(response.bodyText(), null, false, false);
            this.response = response;
        }
    }

    /** The routes of one host. */
    public static final class Table {
        final Map<String, Handler> exact = new LinkedHashMap<>();
        final List<Object[]> prefixes = new ArrayList<>();

        /** Adds a handler for one path, e.g. "/oAuth/regLogin/login". */
        public Table on(String path, Handler h) {
            exact.put(norm(path), h);
            return this;
        }

        /** Adds a handler for every path under a prefix, e.g. "/openiflow/openapi/v3/channel/". */
        public Table prefix(String pathPrefix, Handler h) {
            prefixes.add(new Object[] {pathPrefix.toLowerCase(Locale.ROOT), h});
            return this;
        }

        Handler find(String path) {
            Handler h = exact.get(norm(path));
            if (h != null) {
                return h;
            }
            String lower = path.toLowerCase(Locale.ROOT);
            for (Object[] p : prefixes) {
                if (lower.startsWith((String) p[0])) {
                    return (Handler) p[1];
                }
            }
            return null;
        }
    }

    private final Map<String, Table> tables = new LinkedHashMap<>();

    /** The table of a host (or host pattern), made on first use. */
    public synchronized Table host(String hostOrPattern) {
        return tables.computeIfAbsent(hostOrPattern.toLowerCase(Locale.ROOT), k -> new Table());
    }

    /** The same handler for one path on several hosts. */
    public void onHosts(String path, Handler h, String... hosts) {
        for (String host : hosts) {
            host(host).on(path, h);
        }
    }

    /** The handler for a request, or null (the server then answers 404). */
    synchronized Handler find(String host, String path) {
        if (host == null) {
            return null;
        }
        Table t = tables.get(host);
        Handler h = t == null ? null : t.find(path);
        if (h != null) {
            return h;
        }
        for (Map.Entry<String, Table> e : tables.entrySet()) {
            String p = e.getKey();
            boolean match = p.endsWith(".*") ? host.startsWith(p.substring(0, p.length() - 1))
                    : p.startsWith("*.") && host.endsWith(p.substring(1));
            if (match) {
                h = e.getValue().find(path);
                if (h != null) {
                    return h;
                }
            }
        }
        return null;
    }

    /** Names for the certificate: every exact host, and a wildcard for each host's parent domain. */
    synchronized Set<String> certificateNames() {
        Set<String> names = new TreeSet<>();
        for (String h : tables.keySet()) {
            if (h.contains("*")) {
                continue;
            }
            names.add(h);
            int dot = h.indexOf('.');
            if (dot > 0 && h.indexOf('.', dot + 1) > 0) {
                names.add("*" + h.substring(dot));
            }
        }
        return names;
    }

    static String norm(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.startsWith("/") ? p : "/" + p;
    }
}
