package com.ixvavel.sixninexiu.common.util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The live streams' line nodes: checkSpeed() times an answer from each node (on a worker
 * thread), updateNode() makes the fastest one answered so far the node the rooms play from.
 */
public class IpNodeChecker {

    static final String[] NODES = {"line1.liveshow.example", "line2.liveshow.example", "line3.liveshow.example"};
    /**
     * Keys keep NODES order, so with equal times the earlier node wins the strict comparison.
     */
    private static final Map<String, Long> times = new LinkedHashMap<>();
    /**
     * volatile because updateNode() and getCurrentNode() may run on different threads; starts on
     * the first node.
     */
    private static volatile String currentNode = NODES[0];

    public static void checkSpeed() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Nodes are timed one after another.
                for (String node : NODES) {
                    long start = System.nanoTime();
                    // Long.MAX_VALUE marks a node that failed or did not answer 200, and is never
                    // picked.
                    long time = Long.MAX_VALUE;
                    try {
                        HttpURLConnection con = (HttpURLConnection) new URL("http://" + node + "/ping").openConnection();
                        // 3 s to connect plus 3 s to read: up to about 18 s for all three nodes.
                        con.setConnectTimeout(3000);
                        con.setReadTimeout(3000);
                        if (con.getResponseCode() == 200) {
                            time = System.nanoTime() - start;
                        }
                        con.disconnect();
                    } catch (Exception e) {
                        LogUtil.e("node " + node + ": " + e);
                    }
                    // Each time is published as soon as it is measured, so an updateNode() mid-run
                    // sees only some nodes.
                    synchronized (times) {
                        times.put(node, time);
                    }
                }
            }
        }, "ip-node-check").start();
    }

    public static void updateNode() {
        synchronized (times) {
            long best = Long.MAX_VALUE;
            for (Map.Entry<String, Long> e : times.entrySet()) {
                // With no times, or only failures, currentNode stays as it was.
                if (e.getValue() < best) {
                    best = e.getValue();
                    currentNode = e.getKey();
                }
            }
        }
    }

    public static String getCurrentNode() {
        return currentNode;
    }
}
