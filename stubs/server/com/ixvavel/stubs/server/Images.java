// Stand-in for the image hosts (img.*) that seed data points at; not the real services. The
// pictures are generated here (solid colours), no art is downloaded.
package com.ixvavel.stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Answers any path on a host named img.* with a PNG: a solid colour picked from the path, with a
 * lighter band, sized by the query's w/width and h/height (default 160x120, avatars 120x120).
 */
final class Images {
    private static final Map<String, byte[]> CACHE = new HashMap<>();

    private Images() {
    }

    static void register(Routes routes) {
        routes.host("img.*").prefix("/", Images::png);
    }

    static HttpResponse png(HttpRequest req) throws IOException {
        boolean avatar = req.path.contains("avatar") || req.path.contains("head");
        int w = clamp(req.intParam("width", req.intParam("w", avatar ? 120 : 160)));
        int h = clamp(req.intParam("height", req.intParam("h", avatar ? 120 : w * 3 / 4)));
        String key = req.host + req.path + "|" + w + "x" + h;
        byte[] bytes;
        synchronized (CACHE) {
            bytes = CACHE.get(key);
        }
        if (bytes == null) {
            bytes = draw(req.host + req.path, w, h);
            synchronized (CACHE) {
                CACHE.put(key, bytes);
            }
        }
        HttpResponse r = HttpResponse.bytes("image/png", bytes);
        r.headers.put("Cache-Control", "max-age=86400");
        return r;
    }

    private static int clamp(int v) {
        return Math.max(1, Math.min(1024, v));
    }

    static byte[] draw(String seed, int w, int h) throws IOException {
        int hash = seed.hashCode();
        Color base = Color.getHSBColor(((hash >>> 8) % 360) / 360f, 0.45f, 0.85f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(base);
        g.fillRect(0, 0, w, h);
        g.setColor(base.brighter());
        g.fillRect(0, h * 2 / 3, w, Math.max(1, h / 6));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
