// Part of the stand-in for the app's servers (see StandInServer): the self-signed TLS key made at
// start, so https through CONNECT works offline; not the real services' certificates.
package com.ixvavel.stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Makes a key pair and a self-signed certificate naming the served hosts with the JDK's keytool
 * (offline), and from it an SSLContext for the server side, a trust store file holding only the
 * certificate, and an SSLContext for clients that trusts only it.
 */
final class Tls {
    static final String PASSWORD = "standin";

    final SSLContext serverContext;
    final SSLContext clientContext;
    final File trustStore;

    private static Tls cached;
    private static Set<String> cachedNames;

    /** One key per JVM for the same set of names (keytool takes about half a second). */
    static synchronized Tls forNames(Set<String> names) throws Exception {
        if (cached == null || !cachedNames.equals(names)) {
            cached = new Tls(names);
            cachedNames = names;
        }
        return cached;
    }

    private Tls(Set<String> names) throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("standin-tls").toFile();
        dir.deleteOnExit();
        File keyFile = new File(dir, "server.p12");
        StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
        for (String n : names) {
            san.append(",dns:").append(n);
        }
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        List<String> cmd = new ArrayList<>();
        String[] args = {keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=stand-in server, O=stand-in", "-storetype", "PKCS12",
                "-keystore", keyFile.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD,
                "-ext", san.toString(), "-ext", "BC=ca:false"};
        for (String a : args) {
            cmd.add(a);
        }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] out = readAll(p.getInputStream());
        if (p.waitFor() != 0 || !keyFile.isFile()) {
            throw new IOException("keytool failed: " + new String(out, StandardCharsets.UTF_8));
        }
        keyFile.deleteOnExit();

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);

        Certificate cert = keys.getCertificate("standin");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standin", cert);
        trustStore = new File(dir, "trust.p12");
        try (OutputStream o = new FileOutputStream(trustStore)) {
            trust.store(o, PASSWORD.toCharArray());
        }
        trustStore.deleteOnExit();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
